package com.netease.briritec.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * State of the search screen, shared by the screen and its fragments: the typed keyword, the tabs
 * of the tab strip, the selected tab, whether results are loading, and the result count of each
 * tab.
 */
class SearchViewModel : ViewModel() {
    @JvmField
    val keyword = MutableLiveData("")

    @JvmField
    val tabs = MutableLiveData<List<Any>>()

    @JvmField
    val selectedTab: LiveData<Any?> = MutableLiveData()

    @JvmField
    val loadState = MutableLiveData(false)

    @JvmField
    val results = MutableLiveData<Map<String, Int>>(emptyMap())
}
