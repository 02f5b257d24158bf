/*
 * Keeps a section index in LiveData and exposes text derived from each new index; for example,
 * setIndex(2) makes text emit "Hello world from section: 2".
 */
package com.calmeno.maofan.ui.add

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.calmeno.maofan.R

class PageViewModel : ViewModel() {

    private val TAB_TITLES = arrayOf(
        R.string.tab_text_1,
        R.string.tab_text_2

    )
    private val _index = MutableLiveData<Int>()
    val text: LiveData<String> = _index.map {
        "Hello world from section: $it"
    }
    fun setIndex(index: Int) {
        _index.value = index
    }
}
