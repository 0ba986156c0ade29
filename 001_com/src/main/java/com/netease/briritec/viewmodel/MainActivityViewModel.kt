package com.netease.briritec.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MainActivityViewModel : ViewModel() {
    val currentIndex: MutableLiveData<Int> = MutableLiveData(0)

    val lastIndex: MutableLiveData<Int> = MutableLiveData(0)

    /** Top inset of the status bar in px, set by MainActivity from the window insets. */
    val statusBarHeight: MutableLiveData<Int> = MutableLiveData(0)
}
