package com.netease.briritec.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MainActivityViewModel : ViewModel() {
    val currentIndex: MutableLiveData<Int> = MutableLiveData(0)

    val lastIndex: MutableLiveData<Int> = MutableLiveData(0)
}
