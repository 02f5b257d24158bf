package com.calmeno.maofan.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Lists are ordered by createTime newest first. Delete returns the number of rows removed. Insert
 * with REPLACE overwrites any row that has the same id and returns its rowid. Sums filter on clazz,
 * 1 spending and 2 income. The monthly queries bound purchaseTime, in epoch milliseconds, by the
 * start of this month and of the next one in the device's time zone.
 */
@Dao
interface BillRecordDao {

    //查询表
    @Query("select * from billrecord order by createTime desc")
    fun loadAllRecords() : Flow<List<BillRecord>>

    //删除记录
    @Query("delete from billrecord where id = :id")
    fun deleteRecordById(id: Long) : Int

    //查询本月记录
    @Query("select * from billrecord where purchaseTime >= strftime('%s', 'now', 'localtime', 'start of month', 'utc') * 1000 and purchaseTime < strftime('%s', 'now', 'localtime', 'start of month', '+1 month', 'utc') * 1000  order by createTime desc")
    fun getMonthRecords() : Flow<List<BillRecord>>

    //插入数据
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRecord(billRecord: BillRecord) : Long

    //更新数据
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateRecord(newRecord : BillRecord)

    //本月支出
    @Query("select sum(amount) from billrecord where clazz is 1 and purchaseTime >= strftime('%s', 'now', 'localtime', 'start of month', 'utc') * 1000 and purchaseTime < strftime('%s', 'now', 'localtime', 'start of month', '+1 month', 'utc') * 1000")
    fun expend() : Flow<Double?>

    //本月收入
    @Query("select sum(amount) from billrecord where clazz is 2 and purchaseTime >= strftime('%s', 'now', 'localtime', 'start of month', 'utc') * 1000 and purchaseTime < strftime('%s', 'now', 'localtime', 'start of month', '+1 month', 'utc') * 1000")
    fun income() : Flow<Double?>

    //总支出
    @Query("select sum(amount) from billrecord where clazz is 1")
    fun allExpend() : Flow<Double?>

    //总收入
    @Query("select sum(amount) from billrecord where clazz is 2")
    fun allIncome() : Flow<Double?>

}
