/*
 * Posted after the library albums change, this picks the library or empty UI state. After 500 ms
 * it rebinds the nested cover adapters of the rows that are currently laid out, and it can also
 * scroll to the top.
 */
package com.netease.briritec.fragment

import com.netease.briritec.adapter.library.LibraryGeneralAlbumAdapter
import com.netease.briritec.base.UserManager
import com.netease.briritec.model.album.GeneralAlbum
import com.netease.briritec.model.cover.CategoryCover

class LibraryRefreshTask(
    private val albums: ArrayList<GeneralAlbum>,
    private val fragment: MediaLibraryFragment,
    private val scrollToTop: Boolean
) : Runnable {

    override fun run() {
        // With no albums, the empty state is shown only once loading has finished and no user
        // merge is running; otherwise the state stays as it was.
        if (albums.isNotEmpty()) {
            fragment.setUiState(MediaLibraryFragment.UIState.LIBRARY)
        } else if (fragment.loaded && !UserManager.merging) {
            fragment.setUiState(MediaLibraryFragment.UIState.DATA_EMPTY)
        }
        // Rebind the covers of the rows already on screen once the list has settled
        fragment.binding.mediaList.postDelayed({
            val list = fragment.binding.mediaList
            albums.forEachIndexed { index, _ ->
                val vh = list.findViewHolderForLayoutPosition(index)
                if (vh != null && vh !is LibraryGeneralAlbumAdapter.RecentPlayAlbumVH) {
                    val albumAdapter = fragment.adapter
                    val currentList = albumAdapter.currentList
                    // albums supplies only the count; albums are read from the adapter's current
                    // list, and positions past its end are skipped.
                    if (index < currentList.size) {
                        when (vh) {
                            is LibraryGeneralAlbumAdapter.MediaAlbumVH -> {
                                val album = currentList[index] as GeneralAlbum
                                val adapter = vh.adapter
                                adapter.albumType = album.type
                                adapter.albumId = album.id
                                adapter.albumName = album.name
                                adapter.submitList(album.coverList)
                            }

                            is LibraryGeneralAlbumAdapter.CategoryAlbumVH -> {
                                val album = currentList[index] as GeneralAlbum
                                val adapter = vh.adapter
                                val categoryList =
                                    album.coverList.filterIsInstance<CategoryCover>().take(10)
                                adapter.submitList(categoryList)
                            }

                            else -> {}
                        }
                    }
                }
            }
            if (scrollToTop) {
                list.scrollToPosition(0)
            }
        }, 500)
    }
}
