/*
 * Runs one of three library-screen actions chosen by the constructor's seedVariant. Branch 0 loads
 * albums in the fragment's lifecycle scope. Branch 1 sets the empty or library UI state and
 * refreshes the Emby data on album cards now on screen. Any other value syncs sources when none
 * exist and reloads the library otherwise.
 */
package com.netease.briritec.fragment

import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import com.netease.briritec.EmbyAlbumData
import com.netease.briritec.adapter.library.LibraryGeneralAlbumAdapter
import com.netease.briritec.source.SourceManager
import kotlinx.coroutines.launch

public class MediaLibraryLoadHandler(
    val fragment: MediaLibraryFragment,
    val seedVariant: Int
) : Function0<Unit> {

    override fun invoke(): Unit {
        when (seedVariant) {
            0 -> {
                // lifecycleScope cancels this load when the fragment's lifecycle is destroyed.
                fragment.lifecycleScope.launch { fragment.loadAlbums() }
            }
            1 -> {
                if (fragment.hasNoAlbums()) {
                    fragment.setUiState(MediaLibraryFragment.UIState.DATA_EMPTY)
                } else {
                    fragment.setUiState(MediaLibraryFragment.UIState.LIBRARY)
                }

                // Refresh the Emby data of the album cards currently on screen
                for (view in fragment.binding.mediaList.children) {
                    val viewHolder = fragment.binding.mediaList.getChildViewHolder(view)
                    // A view that is being removed can report NO_POSITION, which is -1, and
                    // getOrNull then yields null, so that card is skipped.
                    val adapterPosition: Int = viewHolder.absoluteAdapterPosition
                    val album = fragment.adapter.currentList.getOrNull(adapterPosition)
                    if (viewHolder is LibraryGeneralAlbumAdapter.EmbyAlbumVH && album != null
                        && album.embyAlbumData is EmbyAlbumData
                    ) {
                        viewHolder.updateSourceVisibility(album.embyAlbumData as EmbyAlbumData)
                    }
                }
            }
            else -> {
                if (SourceManager.copySources().isEmpty()) {
                    // With no sources at all, a sync with the current time is started instead of a
                    // reload.
                    SourceManager.sync(null, System.currentTimeMillis())
                } else {
                    fragment.reloadLibrary()
                }
            }
        }
    }
}
