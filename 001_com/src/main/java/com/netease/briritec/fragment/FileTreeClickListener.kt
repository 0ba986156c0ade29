/*
 * Handles the clicks of one file-tree screen, with the constructor's action code choosing the
 * behaviour: 0 toggles selection of every media child of the current folder, 1 goes back, 2 opens
 * a sort menu, and any other value clears the selection. Selection changes go to the
 * resource-library fragment's selected-node list when that fragment exists, and otherwise to the
 * fragment's click listener as added or removed nodes. Every path ends by reporting the click to
 * SensorsDataAutoTrackHelper, and every path except the early return and the back action refreshes
 * the fragment's views.
 */
package com.netease.briritec.fragment

import android.view.View
import com.netease.briritec.R
import com.netease.briritec.log.Ln
import com.netease.briritec.model.SortOrderBy
import com.netease.briritec.source.FileTreeNode
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.widget.AlbumSortPopupWindow
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * The fragment supplies the state that is read and changed. The action code fixes the branch for
 * the listener's whole life, so one instance is made for each button.
 */
class FileTreeClickListener(
    @JvmField val fragment: FileTreeFragment,
    @JvmField val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val currentNode = fragment.currentNode
                val startTime = System.currentTimeMillis()
                val adapter = fragment.mediaFilesAdapter
                val children = currentNode?.children
                // With no current folder or no children, nothing is toggled, but the click is
                // still tracked before returning.
                if (currentNode == null || children == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // The flag means "everything is already selected". The click therefore deselects
                // when it is true and selects when it is false. Grid and list modes ask the
                // fragment in different ways, and the time taken is logged.
                val flag = if (adapter.isGridMode) {
                    fragment.isAllChildrenSelected()
                } else {
                    fragment.allNodesSelectable(
                        children
                    )
                }
                val time = System.currentTimeMillis() - startTime
                Ln.logError("FileTreeFragment", "all selected $flag (usage $time)")
                // Only children whose media file is a video or counts as media take part. Folders
                // and nodes without a media file are never added or removed.
                val matchedNodes = ArrayList<FileTreeNode>()
                val mediaNodes = ArrayList<FileTreeNode>()
                val iterator = children.iterator()
                while (iterator.hasNext()) {
                    val node = iterator.next()
                    val mediaFile = node.mediaFile
                    if (mediaFile != null) {
                        if (mediaFile.isVideo || mediaFile.isMedia) {
                            mediaNodes.add(node)
                        }
                    }
                }
                // The matched nodes are the media nodes whose checked state equals the flag, which
                // are the ones whose state will flip. For example, with 3 media children, 2 of
                // them checked, and the flag false, only the 1 unchecked node is matched. If the
                // fragment has no click listener, nothing is matched.
                val mediaIterator = mediaNodes.iterator()
                while (mediaIterator.hasNext()) {
                    val fileTreeNode = mediaIterator.next()
                    val clickListener = fragment.clickListener
                    if (clickListener != null && clickListener.isChecked(fileTreeNode) == flag) {
                        matchedNodes.add(fileTreeNode)
                    }
                }
                if (flag) {
                    // In the library case, deselecting empties the whole selection list rather
                    // than removing only the matched nodes.
                    val resourceLibFragment = fragment.resourceLibFragment
                    if (resourceLibFragment != null) {
                        val selectedNodes = resourceLibFragment.selectedNodes
                        selectedNodes.clear()
                    } else {
                        val clickListener = fragment.clickListener
                        if (clickListener != null) {
                            clickListener.onNodesRemoved(fragment.currentNode!!, matchedNodes)
                        }
                    }
                } else {
                    val resourceLibFragment = fragment.resourceLibFragment
                    // Selecting in the library case rebuilds the list from the library fragment's
                    // own current folder, using the same media filter. It does not use the matched
                    // nodes.
                    if (resourceLibFragment != null) {
                        val selectedNodes = resourceLibFragment.selectedNodes
                        selectedNodes.clear()
                        val libCurrentNode = resourceLibFragment.currentNode
                        if (libCurrentNode != null) {
                            val libChildren = libCurrentNode.children
                            if (libChildren != null) {
                                val list = libChildren
                                val mediaChildren = ArrayList<FileTreeNode>()
                                val childIterator = list.iterator()
                                while (childIterator.hasNext()) {
                                    val child = childIterator.next()
                                    val childMediaFile = (child as FileTreeNode).mediaFile
                                    if (childMediaFile != null) {
                                        if (childMediaFile.isMedia || childMediaFile.isVideo) {
                                            mediaChildren.add(child)
                                        }
                                    }
                                }
                                selectedNodes.addAll(mediaChildren)
                            }
                        }
                    } else {
                        val clickListener = fragment.clickListener
                        if (clickListener != null) {
                            clickListener.onNodesAdded(fragment.currentNode!!, matchedNodes)
                        }
                    }
                }
                // Shown as "delete/added" counts. In the example above this logs "delete 0 added
                // 1". The library path also logs these counts, even though it works on the list
                // directly.
                adapter.notifyDataSetChanged()
                Ln.logError(
                    "FileTreeFragment",
                    (
                        "delete " + (if (flag) matchedNodes.size else 0) +
                        " added " + (if (flag) 0 else matchedNodes.size)
                    )
                )
                val sizeText = fragment.binding.sizeText
                // The text is hidden when the folder has no media files.
                val visibility = if (mediaNodes.isEmpty()) View.GONE else View.VISIBLE
                sizeText.setVisibility(visibility)
                // After selecting, the size text shows the select-some-files hint, and the
                // fragment may show the import-parent-folder dialog if its edit flag is set. After
                // deselecting, the text shows the select-all string.
                if (!flag) {
                    fragment.binding.sizeText.setText(fragment.getString(R.string.select_some_files_hint))
                    if (fragment.hasEditFlag()) {
                        fragment.showImportParentFolderDialog()
                    }
                } else {
                    fragment.binding.sizeText.setText(fragment.getString(R.string.select_all_files))
                }
                fragment.updateViewState()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            1 -> {
                // The back action goes through the activity's back dispatcher, so any registered
                // back callbacks still run. The logged number is the parent fragment manager's
                // back-stack size before the press.
                Ln.logError("FileTreeFragment", "back " + fragment.getParentFragmentManager().backStackEntryCount)
                fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            2 -> {
                val source = fragment.getViewModel().sourceLiveData.value
                // The menu opens only when the view model holds a source and isExpired() returns
                // true. Otherwise the click only gets tracked.
                if (source != null && source.isExpired()) {
                    val storedConfig = fragment.getViewModel().sortConfigLiveData.value
                    // The view model's sort config wins, and the stored preference is the
                    // fallback.
                    val config = storedConfig ?: SharedPref.getSortConfig()
                    AlbumSortPopupWindow(fragment.requireContext()).apply {
                        addItemRes(R.string.sort_by)
                        // Index codes 0 to 3 pick the sort field and 4 to 5 pick the direction.
                        // Each item's checked mark reflects the current config.
                        addItem(fragment.getString(R.string.sort_by_name), config.orderBy == SortOrderBy.NAME, SortOptionClickListener(config, fragment, 0))
                        addItem(fragment.getString(R.string.sort_by_created_time), config.orderBy == SortOrderBy.CREATED_TIME, SortOptionClickListener(config, fragment, 1))
                        addItem(fragment.getString(R.string.sort_by_modified_time), config.orderBy == SortOrderBy.MODIFIED_TIME, SortOptionClickListener(config, fragment, 2))
                        addItem(fragment.getString(R.string.sort_by_file_size), config.orderBy == SortOrderBy.FILE_SIZE, SortOptionClickListener(config, fragment, 3))
                        addItemRes(R.string.sort_order)
                        addItem(fragment.getString(R.string.ascending), config.ascending, SortOptionClickListener(config, fragment, 4))
                        addItem(fragment.getString(R.string.descending), !config.ascending, SortOptionClickListener(config, fragment, 5))
                    }.showAtAnchor(v)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                // Any other action code clears the library selection if that fragment exists, then
                // redraws the list and the view state.
                val resourceLibFragment = fragment.resourceLibFragment
                if (resourceLibFragment != null) {
                    val selectedNodes = resourceLibFragment.selectedNodes
                    selectedNodes.clear()
                }
                fragment.mediaFilesAdapter.notifyDataSetChanged()
                fragment.updateViewState()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
