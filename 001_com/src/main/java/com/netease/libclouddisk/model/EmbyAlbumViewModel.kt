/*
 * Holds a list of EmbyAlbumData in observable LiveData inside a ViewModel.
 */
package com.netease.libclouddisk.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.netease.briritec.EmbyAlbumData

class EmbyAlbumViewModel : ViewModel() {
    /**
     * Java callers read albums as a field rather than through a getter.
     */
    @JvmField
    val albums = MutableLiveData<List<EmbyAlbumData>>()

}
