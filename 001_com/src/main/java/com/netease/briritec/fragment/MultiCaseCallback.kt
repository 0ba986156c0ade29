/*
 * Serves three unrelated call sites, chosen by mode, and receives untyped values that each branch
 * casts back. Mode 0 applies a map of offline cache tasks to an Emby playlist. Mode 1 installs
 * loaded children into a file tree node. Any other mode handles a click on a filter chip. host,
 * first, second and p1 must have the types the chosen branch casts to, or a ClassCastException is
 * thrown.
 */
package com.netease.briritec.fragment

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.core.view.children
import com.netease.briritec.download.OfflineCacheTask
import com.netease.filmlytv.fragment.EmbyPlayListTabFragment
import com.netease.briritec.model.ITypedFilter
import com.netease.briritec.source.FileTreeNode
import com.netease.briritec.source.Source
import com.netease.libclouddisk.request.emby.EmbyMediaSource
import kotlin.jvm.internal.Ref

class MultiCaseCallback(
    val host: Any,
    val first: Any?,
    val second: Any?,
    val mode: Int
): Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                // p1 is the task map keyed by media source, and itemIndex is the list position to
                // scroll back to.
                val fragment = host as EmbyPlayListTabFragment
                val itemList = first as ArrayList<EmbyPlayListTabFragment.Item>
                val itemIndex = second as Ref.IntRef
                val m = p1 as HashMap<EmbyMediaSource, OfflineCacheTask>
                // The map is published to the view model before any item is updated.
                fragment.playListViewModel.offlineTasks.setValue(m)
                for (item in itemList) {
                    // Only the first media source of each episode is matched; an episode with none
                    // is compared against a null path.
                    val embySource = item.episode.mediaSources.firstOrNull()
                    // Matching is by file path rather than key identity, so the first entry with
                    // the same path wins.
                    val m_ = m.filter { it.key.filePath() == embySource?.filePath() }.entries.firstOrNull()
                    // Items without a matching cached source keep their previous state
                    if (m_ != null) {
                        item.isDownloaded = m[m_.key]?.state == OfflineCacheTask.State.COMPLETE
                    }
                }
                // Scrolling runs in the commit callback, after the list is applied; a negative
                // index such as -1 is clamped to 0, which shows the top.
                fragment.adapter.submitList(itemList) { (fragment.binding.playlistList.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(itemIndex.element.coerceAtLeast(0), 0) }
            }
            1 -> {
                val fragment = host as FileTreeFragment
                val item = first as FileTreeNode
                val source = second as Source
                val functions = p1 as List<FileTreeNode>
                // The flag is cleared even when the loaded result is dropped below.
                fragment.isPatchingSizes = false
                // If the fragment has no context or is detached, the loaded children are discarded
                // and nothing is rendered.
                if (fragment.context != null && !fragment.isDetached) {
                    // Clearing before adding replaces the children instead of appending
                    // duplicates.
                    item.children.clear()
                    item.children.addAll(functions)
                    fragment.renderChildren(source, item)
                }
            }
            else -> {
                val adapter = host as FilterAdapter
                val key = adapter.selectedFilters
                val itemName = first as ITypedFilter
                val holder = second as FilterAdapter.VH
                val view = p1 as View
                // Clicking a chip that is already selected does nothing, which keeps the filter a
                // single selection.
                if (!view.isSelected) {
                    val entries = adapter.holders
                    // After these two calls, selectedFilters holds exactly this one filter.
                    key.clear()
                    key.add(itemName)
                    val parent = view.parent as ViewGroup
                    // Every sibling of the clicked view must be a TextView for this cast to
                    // succeed.
                    for (v in parent.children) {
                        v.isSelected = false
                        (v as TextView).typeface = Typeface.DEFAULT
                    }
                    // Holders recorded on earlier clicks are reset too, which covers chips that
                    // are not siblings of this view.
                    for (entry in entries) {
                        entry.binding.root.isSelected = false
                        entry.binding.root.typeface = Typeface.DEFAULT
                    }
                    view.isSelected = true
                    holder.binding.root.typeface = Typeface.DEFAULT_BOLD
                    // This holder is recorded so the next click can reset it.
                    entries.add(holder)
                    val listener = adapter.listener
                    if (listener != null) {
                        // The listener is called only after the visual state has been updated.
                        listener.onItemClick(itemName)
                    }
                }
            }
        }
    }
}
