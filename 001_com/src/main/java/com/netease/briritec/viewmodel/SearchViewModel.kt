package com.netease.briritec.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * State of the search screen, shared by the screen and its fragments: the typed keyword, the tabs
 * of the tab strip, the selected tab, and whether results are loading.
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
}
