package com.calmeno.maofan.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calmeno.maofan.data.BillRecord
import com.calmeno.maofan.data.BillRecordDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class HomeViewModel(private val billRecordDao: BillRecordDao) : ViewModel() {
    fun allBillRecord(): Flow<MutableList<BillRecord>> {
        return billRecordDao.loadAllRecords()
    }

    fun addBill(billRecord: BillRecord) {
        // The write runs off the main thread, and its job is cancelled if the ViewModel is cleared
        // first.
        viewModelScope.launch(Dispatchers.IO) {
            billRecordDao.insertRecord(billRecord)
        }
    }

    fun delBill(id: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            billRecordDao.deleteUserById(id)
        }
    }

    fun getAllIncome(): Flow<Double> {
        return billRecordDao.allIncome()
    }

    fun getAllExpend(): Flow<Double> {
        return billRecordDao.allExpend()
    }

    fun getIncome(): Flow<Double> {
        return billRecordDao.income()
    }

    fun getExpend(): Flow<Double> {
        return billRecordDao.expend()
    }

    fun getMonthBill(): Flow<MutableList<BillRecord>> {
        return billRecordDao.monthRecords
    }

}
