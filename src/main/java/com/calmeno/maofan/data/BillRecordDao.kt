package com.calmeno.maofan.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Lists are ordered by createTime newest first. Delete returns the number of rows removed. Insert
 * with REPLACE overwrites any row that has the same id and returns its rowid. Sums filter on the
 * stored type value 0 or 1. The monthly queries bound purchaseTime by the first and last day of
 * the current month.
 */
@Dao
interface BillRecordDao {

    //查询表
    @Query("select * from billrecord order by createTime desc")
    fun loadAllRecords() : Flow<List<BillRecord>>

    //删除记录
    @Query("delete from billrecord where id = :id")
    fun deleteUserById(id: Long) : Int

    //查询本月记录
    @Query("select * from billrecord where purchaseTime >= date('now', 'start of month', '-0 month') and purchaseTime <= date('now', 'start of month', '+1 month', '-1 day')  order by createTime desc")
    fun getMonthRecords() : Flow<List<BillRecord>>

    //插入数据
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRecord(billRecord: BillRecord) : Long

    //更新数据
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateRecord(newRecord : BillRecord)

    //本月支出
    @Query("select sum(amount) from billrecord where type is 0 and purchaseTime >= date('now', 'start of month', '-0 month') and purchaseTime <= date('now', 'start of month', '+1 month', '-1 day')")
    fun expend() : Flow<Double?>

    //本月收入
    @Query("select sum(amount) from billrecord where type is 1 and purchaseTime >= date('now', 'start of month', '-0 month') and purchaseTime <= date('now', 'start of month', '+1 month', '-1 day')")
    fun income() : Flow<Double?>

    //总支出
    @Query("select sum(amount) from billrecord where type is 0")
    fun allExpend() : Flow<Double?>

    //总收入
    @Query("select sum(amount) from billrecord where type is 1")
    fun allIncome() : Flow<Double?>

}
