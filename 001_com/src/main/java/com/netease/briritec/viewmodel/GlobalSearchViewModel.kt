/*
 * Holds the search screen's current and pending keywords, placeholder text and a searching flag as
 * observable values.
 */
package com.netease.briritec.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class GlobalSearchViewModel : ViewModel() {
    val keyword = MutableLiveData("")
    val pendingKeyword = MutableLiveData("")
    val placeholder = MutableLiveData("")
    val searching = MutableLiveData(false)
}
