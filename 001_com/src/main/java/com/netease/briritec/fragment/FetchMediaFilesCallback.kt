/*
 * Turns a media-file listing for one folder of a source into file-tree nodes and shows the outcome
 * on FileTreeFragment. Each onSuccess result is appended to resultNodes. onProgress then replaces
 * parentNode's children with the sorted nodes, trims the fragment's selection, picks the list,
 * empty or error view, logs the connect event once and saves the source when nothing failed.
 * onError shows a message chosen by code and stores failure state on the fragment
 * (showEmptyOnRefresh, pageIndex, searchKeyword). onProgress reads that state later, so it depends
 * on onError having run first when a load fails.
 */
package com.netease.briritec.fragment

import android.view.Gravity
import android.view.View
import com.netease.briritec.MediaFileManager
import com.netease.briritec.R
import com.netease.briritec.base.UserManager
import com.netease.briritec.log.Ln
import com.netease.briritec.log.PlatformAddFailLog
import com.netease.briritec.log.PlatformConnectLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.source.DownloadSource
import com.netease.briritec.source.FileParent
import com.netease.briritec.source.FileTreeNode
import com.netease.briritec.source.GuangyaDiskSource
import com.netease.briritec.source.M115DiskSource
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.hasExtension
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceManager
import com.netease.briritec.widget.LoadingView
import com.netease.libclouddisk.ProgressiveConsumer
import com.ps.common.components.dialog.PSDefaultDialog

internal class FetchMediaFilesCallback(
    private val fragment: FileTreeFragment,
    private val source: Source,
    private val parentNode: FileTreeNode,
) : ProgressiveConsumer<List<MediaFile>> {
    /**
     * Never cleared, so it holds every node produced by all onSuccess calls; onProgress works on
     * this same list unless resource-lib mode makes a filtered copy.
     */
    private val resultNodes: ArrayList<FileTreeNode> = ArrayList()

    override fun onError(code: Int, description: String) {
        Ln.logError("FileTreeFragment", "updateFileTree failed: $code $description")
        // The error is logged before this guard, but a fragment with no context or one that is
        // detached gets no UI change and no fail event.
        if (fragment.context == null || fragment.isDetached) return
        val action = fragment.getViewModel().action
        // Codes 403, 404 and 409 get fixed messages whatever the source; every other code falls to
        // the source-specific branch below.
        when (code) {
            403 -> fragment.binding.loadingView.showError(null, fragment.getString(R.string.state_loading_error), false)
            404 -> fragment.binding.loadingView.showError(null, fragment.getString(R.string.state_loading_error_folder_not_found), false)
            409 -> fragment.binding.loadingView.showError(null, fragment.getString(R.string.action_file_raw_p_010), false)
            else -> {
                // For M115 and Guangya sources, any code except 401 and 101 wraps the description
                // in that source's format string; 401, 101 and all other sources show the raw
                // description.
                if (source is M115DiskSource && code != 401 && code != 101) {
                    fragment.binding.loadingView.showError(
                        null,
                        fragment.getString(
                            R.string.state_loading_error_failed,
                            description
                        ),
                        false
                    )
                } else if (source is GuangyaDiskSource && code != 401 && code != 101) {
                    fragment.binding.loadingView.showError(
                        null,
                        fragment.getString(
                            R.string.state_loading_error_guangya_failed,
                            description
                        ),
                        false
                    )
                } else {
                    fragment.binding.loadingView.showError(null, description, false)
                }
            }
        }
        fragment.binding.fileList.visibility = View.GONE
        // This flag marks the load as failed: onProgress then keeps the error on an empty result,
        // reports the connect log as unsuccessful, and skips addSourceWithDefaults.
        fragment.showEmptyOnRefresh = true
        // These fields carry the error code and description into the PlatformConnectLog sent by
        // onProgress, where a code of 0 is dropped by takeIf.
        fragment.pageIndex = code
        fragment.searchKeyword = description
        // An add counts as failed only when the source is not already registered; an edit always
        // counts. addFailLogged on the view model limits the event to once per view model.
        val addFail = action == "add" && !SourceManager.sources.contains(source)
        val editFail = action == "edit"
        if ((addFail || editFail) && !fragment.getViewModel().addFailLogged) {
            fragment.getViewModel().addFailLogged = true
            EventLogger.logEvent(
                PlatformAddFailLog(
                    source.type(),
                    code,
                    description,
                    (fragment.activity as? com.netease.briritec.activity.FileTreeActivity)?.fromAddPlatformSource.orEmpty(),
                )
            )
        }
        // A 402 also opens a non-cancelable dialog. requireContext is reached only after the
        // null-context check above has passed.
        if (code == 402) {
            val builder = PSDefaultDialog.Builder(fragment.requireContext())
            builder.cancelable = false
            builder.setMessage(Gravity.CENTER, fragment.getString(R.string.transfer_file_message))
            builder.setPositiveButton(
                fragment.getString(R.string.host_admin_page_return_item_home),
                DialogActionListener(fragment, 2)
            )
            builder.show()
        }
    }

    override fun onSuccess(result: List<MediaFile>) {
        // For each child, the last existing node whose mediaFile equals it is reused and given the
        // new MediaFile instance, so existing node state such as selection is kept.
        for (child in result) {
            val existingNodes = parentNode.children
            var existingNode: FileTreeNode? = null
            existingNodes.forEach {
                val mmNode = it.mediaFile
                if (mmNode == child) {
                    it.mediaFile = child
                    existingNode = it
                }
            }
            // Reused nodes skip the mode check. A new node is built only outside resource-lib mode
            // or for video or media files; anything else yields null and is dropped.
            val node =
                existingNode
                    ?: if (!fragment.isResourceLibMode || child.isVideo || child.isMedia) {
                        // selected mirrors whether MediaFileManager already counts this file as
                        // part of a selected source.
                        val sourceAdded = MediaFileManager.isInSelectedSource(child)
                        // The lock is on selectedMediaFilesSet; onlyImport is false only when the
                        // child's path equals or lies under a path added with importType "media_resource".
                        val onlyImport = synchronized(MediaFileManager.selectedMediaFilesSet) {
                            // 是否为媒体资源库添加过的资源或位于其目录下
                            val libSelected = MediaFileManager.selectedMediaFilesSet[source]
                                ?.filter { it.importType == "media_resource" }
                                ?.any { res -> FileTreeFragment.isDescendantOrSelf(child.filePath(), res.filePath(), true) }
                                ?: false
                            // Example: with a media_resource entry at "/movies", the child
                            // "/movies/a.mkv" gets onlyImport false, while "/music/b.mp3" gets
                            // true.
                            !libSelected
                        }
                        FileTreeNode(
                            mediaFile = child,
                            selected = sourceAdded,
                            onlyImport = onlyImport
                        )
                    } else {
                        null
                    }
            // Hidden (dot) files never reach resultNodes, even when an existing node matched.
            if (node != null && node.mediaFile?.hasExtension() == false) resultNodes.add(node)
        }
    }

    override fun onProgress() {
        if (fragment.context == null || fragment.isDetached) return
        // Without resource-lib mode, nodes is resultNodes itself, not a copy.
        var nodes: ArrayList<FileTreeNode> = resultNodes
        if (fragment.isResourceLibMode) {
            // This catches reused nodes that bypassed the media check in onSuccess.
            nodes = ArrayList(nodes.filter { it.mediaFile?.isMedia == true || it.mediaFile?.isVideo == true })
        }
        val selectedNodes: ArrayList<FileTreeNode> = fragment.selectedNodes
        val action = fragment.getViewModel().action
        val existingNodes = parentNode.children
        // ArrayList equality compares elements in order. Because nodes is unsorted and the
        // children were stored sorted, the else branch runs only when the arrival order already
        // matches the stored list element by element.
        if (existingNodes != nodes) {
            val sortedNodes = ArrayList(fragment.sortNodes(nodes))
            // The children list is changed in place, so code holding parentNode.children sees the
            // new contents.
            existingNodes.clear()
            existingNodes.addAll(sortedNodes)
            nodes.forEach {
                // Each node records parentNode's own parent and parentNode's selected flag as they
                // are at this moment.
                it.parent = FileParent(parentNode.parent, parentNode.selected)
            }
            // Keep only the loaded nodes whose path was selected before
            val realSelectedNodes = nodes.filter { nNode ->
                val path = nNode.mediaFile?.filePath()
                path != null && selectedNodes.any { sNode ->
                    sNode.mediaFile?.filePath() == path
                }
            }

            // The selection now points at the newly loaded node objects. Paths that are not in
            // this listing are dropped: with /a and /x selected and /a and /b loaded, only the new
            // /a stays.
            selectedNodes.clear()
            selectedNodes.addAll(realSelectedNodes)
            // While an animation runs, the view is left unchanged, but children and selection are
            // already updated. needsRefresh is still cleared and the logs below are still sent.
            if (!fragment.isAnimating) {
                fragment.updateViewState()
                fragment.mediaFilesAdapter.updateNodes(sortedNodes, fragment.getViewModel().sourceLiveData.value?.isExpired() == true)
                if (sortedNodes.isEmpty()) {
                    // After onError the error stays in loadingView and only the list is hidden.
                    if (fragment.showEmptyOnRefresh) {
                        fragment.binding.fileList.visibility = View.GONE
                    } else {
                        if (source is DownloadSource && parentNode.mediaFile?.filePath() == "/") {
                            fragment.binding.loadingView.showMessage(
                                R.string.file_tree_youtube_download_now, null, false
                            )
                            fragment.binding.loadingView.showEmpty()
                        } else if (fragment.isAdded) {
                            val backStackEntryCount = fragment.parentFragmentManager.backStackEntryCount
                            // The empty-library action message needs all three: needsRefresh, the
                            // edit flag and no back stack; otherwise the plain empty state is
                            // shown.
                            if (!fragment.needsRefresh || !fragment.hasEditFlag() || backStackEntryCount != 0) {
                                fragment.binding.loadingView.showEmpty()
                            } else {
                                fragment.binding.loadingView.showMessage(
                                    R.string.file_tree_empty_library_message, null, false
                                )
                                val loadingView = fragment.binding.loadingView
                                loadingView.state = LoadingView.LoadingState.EMPTY_ACTION
                                loadingView.visibility = View.VISIBLE
                            }
                        }
                    }
                } else {
                    fragment.binding.loadingView.showContent()
                    fragment.binding.fileList.visibility = View.VISIBLE
                    // In this branch scraped info is fetched only when there are nodes; the
                    // unchanged-list branch below fetches it even for an empty folder.
                    fragment.fetchScrapedMsg(parentNode, null)
                }
            } else {
                Ln.logError("FileTreeFragment", "wait anim stop.")
            }
        } else {
            fragment.fetchScrapedMsg(parentNode, null)
            fragment.updateViewState()
            if (nodes.isEmpty()) {
                if (fragment.showEmptyOnRefresh) {
                    fragment.binding.fileList.visibility = View.GONE
                } else {
                    if (source is DownloadSource && parentNode.mediaFile?.filePath() == "/") {
                        fragment.binding.loadingView.showMessage(
                            R.string.file_tree_youtube_download_now, null, false
                        )
                        fragment.binding.loadingView.showEmpty()
                    } else if (fragment.isAdded) {
                        val backStackEntryCount = fragment.parentFragmentManager.backStackEntryCount
                        // Same rule as the rebuild branch above, with the condition written the
                        // other way round.
                        if (fragment.needsRefresh && fragment.hasEditFlag() && backStackEntryCount == 0) {
                            fragment.binding.loadingView.showMessage(
                                R.string.file_tree_empty_library_message, null, false
                            )
                            val loadingView = fragment.binding.loadingView
                            loadingView.state = LoadingView.LoadingState.EMPTY_ACTION
                            loadingView.visibility = View.VISIBLE
                        } else {
                            fragment.binding.loadingView.showEmpty()
                        }
                    }
                }
            } else {
                fragment.binding.loadingView.showContent()
                fragment.binding.fileList.visibility = View.VISIBLE
            }
        }
        // Cleared after every pass, so the empty-library message can appear only on a pass that
        // finds needsRefresh still set.
        fragment.needsRefresh = false
        // connectLogged limits this to one event per view model; success is reported as the
        // absence of the error flag set by onError.
        if (!fragment.getViewModel().connectLogged) {
            fragment.getViewModel().connectLogged = true
            EventLogger.logEvent(
                PlatformConnectLog(
                    source.type(),
                    fragment.getViewModel().action,
                    !fragment.showEmptyOnRefresh,
                    fragment.pageIndex.takeIf { it != 0 },
                    fragment.searchKeyword,
                )
            )
        }
        // addSuccess and addExist together cover every add, so the save runs for any add or edit
        // action, provided no error was flagged and the signed-in user's id matches
        // fragment.userId.
        val addSuccess = action == "add" && !SourceManager.sources.contains(source)
        val editSuccess = action == "edit"
        val addExist = action == "add" && SourceManager.sources.contains(source)
        if (!fragment.showEmptyOnRefresh && (addSuccess || editSuccess || addExist) && UserManager.getCurrentUser()?.id == fragment.userId) {
            SourceManager.addSource(
                source,
                FileTreeSourceSaveCallback(
                    addSuccess, editSuccess, addExist, source, fragment, action, parentNode
                )
            )
        }
    }
}
