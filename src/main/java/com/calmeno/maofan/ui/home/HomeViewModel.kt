/*
 * Gives the home screen access to bill data from BillRecordDao. Reads are returned as DAO Flows
 * that the caller collects, while inserts and deletes are launched on the IO dispatcher in
 * viewModelScope and are not awaited. HomeViewModelFactory supplies the DAO, because this
 * ViewModel needs a constructor argument.
 */
package com.calmeno.maofan.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.calmeno.maofan.data.BillRecord
import com.calmeno.maofan.data.BillRecordDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class HomeViewModel(private val billRecordDao: BillRecordDao) : ViewModel() {
    fun allBillRecord(): Flow<List<BillRecord>> {
        return billRecordDao.loadAllRecords()
    }

    fun addBill(billRecord: BillRecord) {
        // The caller gets no result or error back, and the job is cancelled if the ViewModel is
        // cleared before it finishes.
        viewModelScope.launch(Dispatchers.IO) {
            billRecordDao.insertRecord(billRecord)
        }
    }

    fun delBill(id: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            billRecordDao.deleteRecordById(id)
        }
    }

    /**
     * A custom getter builds a new Flow on each read, and a null total from the DAO becomes 0.0,
     * so collectors never see null.
     */
    val allIncome: Flow<Double> get() {
        return billRecordDao.allIncome().map { it ?: 0.0 }
    }

    val allExpend: Flow<Double> get() {
        return billRecordDao.allExpend().map { it ?: 0.0 }
    }

    val income: Flow<Double> get() {
        return billRecordDao.income().map { it ?: 0.0 }
    }

    val expend: Flow<Double> get() {
        return billRecordDao.expend().map { it ?: 0.0 }
    }

    val monthBill: Flow<List<BillRecord>> get() {
        return billRecordDao.getMonthRecords()
    }

}

class HomeViewModelFactory(private val billRecordDao: BillRecordDao) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of HomeViewModel, such as
        // ViewModel itself.
        if (modelClass.isAssignableFrom(HomeViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return HomeViewModel(billRecordDao) as T
        }
        // A request for any other class from this factory fails here.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
