/*
 * Handles a tap on an album row in MineAlbumListFragment: in add mode it adds the current media to
 * that album, and otherwise it opens the album's list page. While an add runs, the fragment's
 * isAddingAlbum flag blocks a second one. Every path that stops before sending a request clears
 * the flag here. On the Emby path the flag is cleared by AlbumFileCallback mode 0.
 */
package com.netease.briritec.fragment

import com.netease.briritec.activity.AlbumListActivity
import com.netease.briritec.log.Ln
import com.netease.briritec.model.Location
import com.netease.briritec.network.request.AddCustomizedMediaRequest
import com.netease.libclouddisk.request.emby.EmbyCustomHelper
import com.ps.framework.network.RequestManager
import com.ps.framework.utils.getAppContext
import kotlinx.coroutines.GlobalScope

class AlbumAddCallback(
    private val fragment: MineAlbumListFragment,
    private val coverFileIdDiff: String,
    private val mediaEntryType: Int,
    private val mediaContainerId: String
) : (String, String, String) -> Unit {

    override fun invoke(albumId: String, albumType: String, albumName: String) {
        val embyDetailViewModel = lazyOf(fragment.embyDetailViewModel)
        if (fragment.isAddMode) {
            // A tap that comes while an add is still running is dropped.
            if (fragment.isAddingAlbum) return
            fragment.isAddingAlbum = true
            val emby = embyDetailViewModel.value.itemData.value
            // If the detail view model holds an Emby item, the Emby path is taken. That path also
            // needs a source, so a missing source ends the add early.
            if (emby != null) {
                val src = embyDetailViewModel.value.sourceData.value
                if (src == null) {
                    Ln.logInfo("MineAlbumListFragment", "onViewCreated emby source invalid")
                    fragment.isAddingAlbum = false
                    return
                }
                val requestManager = RequestManager.getInstance(getAppContext())
                EmbyCustomHelper.convertAndAddToAlbum(
                    GlobalScope, requestManager::addRequest,
                    emby, src, albumId, albumType,
                    AlbumFileCallback(fragment, albumName, albumId, emby, 0)
                )
            } else if (albumId.isNotEmpty() && albumType.isNotEmpty()) {
                // Non-Emby media needs an album id, an album type and a cover file id. If any of
                // them is empty, nothing is sent.
                if (coverFileIdDiff.isNotEmpty()) {
                    fragment.enqueueRequest(
                        AddCustomizedMediaRequest(
                            albumId, albumType, coverFileIdDiff,
                            mediaEntryType, mediaContainerId,
                            fragment.albumAddedCallback(albumId, albumName)
                        )
                    )
                } else {
                    fragment.isAddingAlbum = false
                }
            } else {
                fragment.isAddingAlbum = false
            }
        } else {
            AlbumListActivity.start(
                fragment.binding.root.context, albumName, albumId, albumType, Location.Page.HomePage
            )
        }
    }
}
