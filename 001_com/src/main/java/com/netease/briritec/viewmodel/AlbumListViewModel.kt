/*
 * Holds an album's id, name, type and subtitle as observable values; isSpecialAlbum is true only
 * for three listed types, so the default "media" is not special.
 */
package com.netease.briritec.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class AlbumListViewModel : ViewModel() {

    val albumId = MutableLiveData("")
    val albumName = MutableLiveData("")
    val albumType = MutableLiveData("media")
    val albumSubtitle = MutableLiveData("")
    fun isSpecialAlbum(): Boolean {
        return listOf(
            "customize_album",
            "freedom_album",
            "favorite_album",
        ).contains(albumType.value)
    }
}
