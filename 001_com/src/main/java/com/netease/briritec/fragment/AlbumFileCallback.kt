/*
 * Finishes one of two jobs, chosen by mode, and mode also sets how the loosely typed data, payload
 * and result are cast. Mode 0 finishes an Emby add-to-album started by AlbumAddCallback. There,
 * data is the album id, payload is the EmbyItem, and result is the created CustomEmbyAlbum or
 * null. Any other mode finishes a failed size patch in FileTreeFragment. There, data is the
 * Source, payload is the root FileTreeNode, label is the id to record, and result is the error
 * text.
 */
package com.netease.briritec.fragment

import android.os.Parcelable
import androidx.lifecycle.lifecycleScope
import com.netease.briritec.R
import com.netease.briritec.activity.MainTabConfigurator
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.log.Ln
import com.netease.briritec.model.CustomEmbyAlbum
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.source.FileTreeNode
import com.netease.briritec.source.Source
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.launchMain
import com.ps.framework.utils.getFormattedString
import com.netease.briritec.event.CustomAlbumUpdateVideoEvent
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus

class AlbumFileCallback(
    private val fragment: BaseFragment,
    private val label: String,
    private val data: Any,
    private val payload: Parcelable,
    private val mode: Int,
) : (Any?) -> Unit {

    override operator fun invoke(result: Any?) {
        when (mode) {
            0 -> {
                @Suppress("NAME_SHADOWING") val fragment = fragment as MineAlbumListFragment
                @Suppress("NAME_SHADOWING") val albumId = data as String
                val embyItem = payload as EmbyItem
                val album = result as CustomEmbyAlbum?
                val addedId = (album?.embyItem as? EmbyItem)?.id
                // The busy flag is cleared before the outcome is checked, so a failed add can be
                // tried again.
                fragment.isAddingAlbum = false
                // The add counts as a success only when the returned album wraps an EmbyItem with
                // a non-null id. A null result counts as a failure.
                if (addedId != null) {
                    Ln.logError("MineAlbumListFragment", "onViewCreated emby add success: ${addedId}")
                    ToastUtil.show(getFormattedString(R.string.added_to, label))
                    // The update event is posted one second later on the activity's lifecycle
                    // scope.
                    fragment.activity?.let { activity ->
                        activity.lifecycleScope.launchMain { delay(1000); EventBus.getDefault().post(CustomAlbumUpdateVideoEvent(false)) }
                    }
                    // If the album's row is in the adapter, it is marked selected and redrawn. The
                    // album id is also appended to tagsData, which is treated as an empty list
                    // when null.
                    val index = fragment.adapter?.currentList?.indexOfFirst { it.albumId == albumId } ?: -1
                    if (index != -1) {
                        fragment.adapter?.selectedIds?.add(albumId)
                        fragment.adapter?.notifyItemChanged(index)
                    }
                    val current = fragment.getDetailViewModel().tagsData.value ?: emptyList()
                    fragment.getDetailViewModel().tagsData.value = current + albumId
                    fragment.albumsDialog?.dismiss()
                } else {
                    MainTabConfigurator.logDebugConcat(
                        "onViewCreated emby add failed: ", embyItem.id, Ln, "MineAlbumListFragment"
                    )
                }
            }

            else -> {
                @Suppress("NAME_SHADOWING") val fragment = fragment as FileTreeFragment
                @Suppress("NAME_SHADOWING") val source = data as Source
                @Suppress("NAME_SHADOWING") val rootNode = payload as FileTreeNode
                val e = result as String
                Ln.logDebug("FileTreeFragment", "MediaFileSizePatcher failed (resource lib), fallback: ${e}")
                // The patching flag is cleared and the id is recorded even though the patch
                // failed. The children are rendered only while the fragment still has a context
                // and is not detached.
                fragment.isPatchingSizes = false
                fragment.patchedFileIds.add(label)
                if (fragment.context != null && !fragment.isDetached) {
                    fragment.renderChildren(source, rootNode)
                }
            }
        }
    }
}
