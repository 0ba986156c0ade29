package com.netease.filmlytv.fragment

import androidx.lifecycle.MutableLiveData
import com.netease.briritec.download.OfflineCacheTask
import com.netease.libclouddisk.request.emby.EmbyMediaSource
import androidx.lifecycle.ViewModel
import com.netease.filmlytv.play.PlayListItem

class EmbyPlayListViewModel : ViewModel() {
    /**
     * Starts as an empty list rather than null, so the first value observers read is non-null.
     */
    val playListItems = MutableLiveData<List<PlayListItem>>(ArrayList())

    /** The offline tasks found for the list's media sources (MultiCaseCallback mode 0). */
    val offlineTasks = MutableLiveData<HashMap<EmbyMediaSource, OfflineCacheTask>>()
}
