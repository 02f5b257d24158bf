package com.calmeno.maofan.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room creates the table from the constructor fields, with id generated on insert.
 */
@Entity
data class BillRecord(
    var type: Type,             //类型 支出 or 收入
    var clazz: Int,             //种类
    var purchaseTime: Long,     //购买日期
    var amount: Double,         //金额
    var createTime: Long,       //插入数据库时间
    var remake: String          //备注
){
    /**
     * An id of 0 lets autoGenerate assign a new key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
}
