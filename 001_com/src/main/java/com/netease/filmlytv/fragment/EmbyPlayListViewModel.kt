package com.netease.filmlytv.fragment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.netease.filmlytv.play.PlayListItem

class EmbyPlayListViewModel : ViewModel() {
    /**
     * Starts as an empty list rather than null, so the first value observers read is non-null.
     */
    val playListItems = MutableLiveData<List<PlayListItem>>(ArrayList())
}
