/*
 * Updates the recent-play row of the media library and then picks the screen state. The row is
 * refreshed only when its view holder is currently bound and its position lies within the
 * adapter's list. The state choice and the delayed guide toggle run either way.
 */
package com.netease.briritec.fragment

import com.netease.briritec.adapter.library.LibraryGeneralAlbumAdapter
import com.netease.briritec.base.UserManager
import com.netease.briritec.model.album.GeneralAlbum

class RecentPlayRefresher(
    val albums: ArrayList<GeneralAlbum>, val fragment: MediaLibraryFragment,
    val offset: Int, val count: Int, val recentAlbums: ArrayList<GeneralAlbum>, val refreshFlag: Boolean
) : Runnable {
    override fun run() {
        val idx = albums.indexOfFirst { it.type == "recent_play" }
        fragment.binding.mediaList.findViewHolderForAdapterPosition(idx)?.let { vh ->
            val adapter = fragment.adapter
            // For example, offset 3 and count 2 give 5 on the refresh button, while a total of 0
            // clears the text.
            val total = offset + count
            if (idx < adapter.currentList.size) {
                adapter.count = total
                (vh as? LibraryGeneralAlbumAdapter.RecentPlayAlbumVH)?.let { h ->
                    val album = adapter.currentList[idx] as GeneralAlbum
                    h.binding.refreshButton.setText(if (total > 0) total.toString() else "")
                    h.adapter.submitList(album.mediaRecordInfoList)
                }
            }
        }
        when {
            recentAlbums.isNotEmpty() -> fragment.showState(MediaLibraryFragment.UIState.LIBRARY)
            // With no recent albums, the empty state appears only after loading and outside
            // merging; otherwise the state stays as it is.
            fragment.isLoaded -> if (!UserManager.merging) fragment.showState(MediaLibraryFragment.UIState.DATA_EMPTY)
        }
        fragment.binding.mediaList.postDelayed(MediaGuideToggler(refreshFlag, fragment, 2), 500L)
    }
}
