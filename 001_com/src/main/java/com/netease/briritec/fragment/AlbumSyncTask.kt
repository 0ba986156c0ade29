/*
 * Replaces the whole general-album table with a fresh snapshot. Local albums are stored as shown
 * and take their sort settings from the user-list entry that has the same album id. Remote albums
 * are stored hidden and are built only from their own fields. Any entry whose id is null becomes
 * an empty string and is dropped, and a null remote list adds nothing.
 */
package com.netease.briritec.fragment

import com.netease.briritec.database.AppDatabase
import com.netease.briritec.model.album.GeneralAlbum
import com.netease.briritec.model.album.GeneralAlbumWrapper
import com.netease.briritec.network.request.AlbumData

class AlbumSyncTask(
    val database: AppDatabase,
    val albums: List<GeneralAlbum>,
    val remoteAlbums: List<AlbumData>?,
    val userList: List<AlbumData>
) : Runnable {

    override fun run() {
        // Clearing first means that albums missing from both lists drop out of the table.
        database.getGeneralAlbumDao().deleteAll()
        val albumWrapper = mutableListOf<GeneralAlbumWrapper>()
        albumWrapper.addAll(albums.map { album ->
            GeneralAlbumWrapper(
                album.id ?: "",
                album.also {
                    val userAlbum = userList.find { remoteAlbum ->
                        album.id == remoteAlbum.albumId
                    }
                    // With no matching user entry these fields reset to null, and ascending resets
                    // to false; the caller's album object is changed in place, not copied.
                    it.sortType = userAlbum?.sortType
                    it.isAscending = userAlbum?.isAscending ?: false
                    it.credentialId = userAlbum?.credentialId
                    it.itemId = userAlbum?.itemId
                    it.isShow = true
                }
            )
        }.filter { it.id.isNotEmpty() })
        albumWrapper.addAll(remoteAlbums?.map { remoteAlbum ->
            GeneralAlbumWrapper(
                remoteAlbum.albumId ?: "",
                GeneralAlbum().also {
                    it.id = remoteAlbum.albumId
                    it.name = remoteAlbum.albumName
                    it.type = remoteAlbum.albumType
                    it.sortType = remoteAlbum.sortType
                    it.isAscending = remoteAlbum.isAscending
                    it.credentialId = remoteAlbum.credentialId
                    it.itemId = remoteAlbum.itemId
                    it.isShow = false
                }
            )
        }?.filter { it.id.isNotEmpty() } ?: emptyList())
        database.getGeneralAlbumDao().insertAll(ArrayList(albumWrapper))
    }

}
