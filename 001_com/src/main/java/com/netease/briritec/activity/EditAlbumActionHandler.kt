/*
 * Moves albums between the user's own list (mineAlbums) and the source lists in EditAlbumActivity:
 * media, selectedAlbums and custom. Type 1 takes an album out of mine and returns it to the source
 * its kind matches. Types 3, 4 and 5 move an album from a source into mine, and type 2 replaces
 * mine with a reordered list. Each change to the lists ends with updateSaveButton. Type 0 goes
 * back, and any other type uploads.
 */
package com.netease.briritec.activity

import android.view.View
import com.netease.briritec.R
import com.netease.briritec.network.request.AlbumData
import com.netease.briritec.utils.ToastUtil

class EditAlbumActionHandler(
    private val activity: EditAlbumActivity,
    private val type: Int
) : Function1<Any?, Unit> {

    override fun invoke(arg: Any?) {
        val b = activity
        when (type) {
            0 -> {
                val view = arg as View
                b.onBackPressedDispatcher.onBackPressed()
            }
            1 -> {
                val album = arg as AlbumData
                val mineAlbums = b.mineAlbums
                val embyAlbums = b.selectedAlbums
                // The album leaves mine before its kind is checked, so an album that matches no
                // kind only leaves mine.
                mineAlbums.remove(album)
                // The kinds are checked in this order, so an album matching several goes to the
                // first match only.
                if (album.isPresetAlbum()) {
                    b.mediaAlbums?.add(album)
                    b.mediaAdapter?.setAlbums(b.binding.recyclerView, b.mediaAlbums)
                } else if (album.isExternalServerAlbum()) {
                    embyAlbums.add(album)
                    // This adapter takes both lists, not the RecyclerView like the others.
                    b.embyAdapter?.updateAlbums(mineAlbums, embyAlbums)
                } else if (album.isCustomAlbum()) {
                    b.customAlbums?.add(album)
                    b.customAdapter?.updateAlbums(b.binding.recyclerView, b.customAlbums)
                }
                b.mineAdapter?.updateAlbums(b.binding.recyclerView, mineAlbums)
                b.updateSaveButton()
            }
            2 -> {
                val albums = arg as List<AlbumData>
                // Clearing and refilling keeps the same list object, so other branches that read
                // b.mineAlbums see the new order.
                b.mineAlbums.clear()
                b.mineAlbums.addAll(albums)
                b.updateSaveButton()
            }
            3 -> {
                val album = arg as AlbumData
                val mediaAlbums = b.mediaAlbums
                val myAlbums = b.mineAlbums
                // If mediaAlbums is null the remove is skipped, but the album is still added to
                // mine.
                mediaAlbums?.remove(album)
                myAlbums.add(album)
                b.mediaAdapter?.setAlbums(b.binding.recyclerView, b.mediaAlbums)
                b.mineAdapter?.updateAlbums(b.binding.recyclerView, myAlbums)
                b.updateSaveButton()
            }
            4 -> {
                val album = arg as AlbumData
                val embyAlbums = b.selectedAlbums
                embyAlbums.remove(album)
                val myAlbums = b.mineAlbums
                myAlbums.add(album)
                b.embyAdapter?.updateAlbums(myAlbums, embyAlbums)
                b.mineAdapter?.updateAlbums(b.binding.recyclerView, myAlbums)
                b.updateSaveButton()
            }
            5 -> {
                val album = arg as AlbumData
                val customAlbums = b.customAlbums
                val myAlbums = b.mineAlbums
                customAlbums?.remove(album)
                myAlbums.add(album)
                b.customAdapter?.updateAlbums(b.binding.recyclerView, b.customAlbums)
                b.mineAdapter?.updateAlbums(b.binding.recyclerView, myAlbums)
                b.updateSaveButton()
            }
            else -> {
                val view = arg as View
                // With no albums in mine, a toast is shown and the upload is not started.
                if (b.mineAlbums.size <= 0) {
                    val msg = b.getString(R.string.toast_upload_album_tip)
                    ToastUtil.show(msg, 6)
                    return
                }
                b.uploadAlbums()
            }
        }
    }
}
