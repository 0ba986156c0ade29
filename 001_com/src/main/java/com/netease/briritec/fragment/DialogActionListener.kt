/*
 * Handles a press on a dialog button by branching on the action code fixed at construction. Code 0
 * removes the selected file-tree nodes from the download source and starts a scrape, code 1 works
 * out which media files of the current source to remove, re-add or mark only-import, code 2 goes
 * back, and any other code pops the player settings fragment. Codes 0 to 2 read the
 * FileTreeFragment's selectedNodes, currentNode and view model. Code 1 runs in stages: descendant
 * removals, a same-root removal for only-import layers, a sibling walk that fills the add and
 * only-import lists, then a filtered submit to MediaFileManager behind a loading dialog.
 */
package com.netease.briritec.fragment

import android.content.DialogInterface
import android.view.View
import com.netease.briritec.MediaFileManager
import com.netease.briritec.MediaStore
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.dialog.LoadingDialog
import com.netease.briritec.log.Ln
import com.netease.briritec.scrape.Task
import com.netease.briritec.source.DownloadSource
import com.netease.briritec.source.FileTreeNode
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.PathMediaFile
import com.netease.briritec.source.toJsonObject
import com.netease.filmlytv.fragment.PlayerSettingsFragment
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * The action code picks the branch in onClick, and the fragment is cast to the type that branch
 * needs, so a listener built with a mismatched pair throws ClassCastException only when the button
 * is clicked.
 */
class DialogActionListener(val fragment: BaseFragment, val action: Int) :
    DialogInterface.OnClickListener {
    /**
     * The branch is chosen by action, not by the button index i; i is only forwarded to the
     * tracking call at the end.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        when (action) {
            0 -> {
                (fragment as FileTreeFragment).let { fileTreeFragment ->
                    val selected = fileTreeFragment.selectedNodes
                    // Both the source removal and the scrape job below take the media files of the
                    // selected nodes, with nodes lacking a mediaFile dropped by mapNotNull; the
                    // removal receives its own ArrayList built from that list.
                    DownloadSource.Companion.empty.removeSource(ArrayList(selected.mapNotNull { it.mediaFile }))
                    // The scrape is labelled "remove_resource" and carries a single SourceJob
                    // whose removeFiles holds the same selection passed to removeSource above.
                    MediaStore.startScrape(
                        "remove_resource",
                        listOf(
                            Task.SourceJob(DownloadSource.Companion.empty).apply {
                                removeFiles.addAll(selected.mapNotNull { it.mediaFile })
                            }
                        )
                    )
                    // The dialog is closed before fetchMediaFiles is called on the fragment, which
                    // runs after the removal and scrape were issued.
                    di.dismiss()
                    fileTreeFragment.fetchMediaFiles()
                }
            }

            1 -> {
                (fragment as FileTreeFragment).let { fileTreeFragment ->
                    di.dismiss()
                    // The dialog was already dismissed before any check, so each return@let below
                    // leaves it closed; with no current node, or a current node without a media
                    // file, nothing else happens.
                    val editNode = fileTreeFragment.currentNode
                    // selectedCount is the fragment's selectedNodes collection itself, not a
                    // number, so clearing it further down clears the fragment's selection too.
                    val selectedCount = fileTreeFragment.selectedNodes
                    if (editNode == null || editNode.mediaFile == null) {
                        return@let
                    } else {
                        val mediaFile = editNode.mediaFile!!
                        if (mediaFile is PathMediaFile) {
                            // A current PathMediaFile with no media files left is shown as empty:
                            // the selection and the node's children are cleared, the loading view
                            // shows its empty state, the list is hidden, the view state is
                            // refreshed and no update is sent to MediaFileManager.
                            if (mediaFile.mediaFiles.isEmpty()) {
                                Ln.logError(
                                    "FileTreeFragment",
                                    "all selected items under ${mediaFile.path} is removed."
                                )
                                selectedCount.clear()
                                fileTreeFragment.currentNode?.let { node ->
                                    node.children.clear()
                                    fileTreeFragment.binding.loadingView.showEmpty()
                                    fileTreeFragment.binding.fileList.visibility = View.GONE
                                }
                                fileTreeFragment.updateViewState()
                                return@let
                            }
                        }
                        // The source is needed both to read the stored files and to submit the
                        // update; without one the branch ends here with nothing changed.
                        val source = fileTreeFragment.getViewModel().sourceLiveData.value ?: return@let
                        // toRemove collects files to delete, toAdd collects files to keep or
                        // re-add and also shields a file from deletion later, and toOnlyImport
                        // collects files to store as only-import.
                        val toRemove = mutableListOf<MediaFile>()
                        val toOnlyImport = mutableListOf<MediaFile>()
                        val toAdd = mutableListOf<MediaFile>()
                        val originMedia =
                            MediaFileManager.getMediaFilesOfSource(source)
                        // Stored files are split by their importType string; a file with any other
                        // value lands in neither list and so is never matched by the descendant or
                        // same-root stages.
                        val allSelected =
                            originMedia.filter { it.importType == "media_resource" }
                        val allOnlyImport =
                            originMedia.filter { it.importType == "only_resource" }

                        // Per-list logging stops at 20 entries so large sources do not flood the
                        // log.
                        allSelected.take(20).forEach {
                            Ln.logError("FileTreeFragment", "selected ${it.filePath()}")
                        }
                        allOnlyImport.take(20).forEach {
                            Ln.logError("FileTreeFragment", "onlyImportAdjustSelected ${it.filePath()}")
                        }
                        // remove all descendants begin
                        run {
                            // A media_resource file is marked for removal when its path equals a
                            // selected node's path or isChildPath holds for the pair (stored path,
                            // selected path); the break after a match adds each stored file at
                            // most once in this stage.
                            val removedDescendants = mutableListOf<MediaFile>()
                            allSelected.forEach { selected ->
                                if (selectedCount.isNotEmpty() || selectedCount.isNotEmpty()) {
                                    for (breakdown in selectedCount) {
                                        val current = breakdown.mediaFile ?: break
                                        if (selected.filePath() == current.filePath() ||
                                            FileTreeFragment.isChildPath(
                                                selected.filePath(),
                                                current.filePath()
                                            )
                                        ) {
                                            removedDescendants.add(selected)
                                            break
                                        }
                                    }
                                }
                            }
                            removedDescendants.take(20).forEach {
                                Ln.logError("FileTreeFragment", "remove descendants ${it.filePath()}")
                            }
                            toRemove.addAll(removedDescendants)
                        }
                        run {
                            // The same matching is applied to only_resource files; with an empty
                            // selection each file is skipped at once, so no only-import file is
                            // removed by this stage.
                            val removedDescendantsOnlyImport = mutableListOf<MediaFile>()
                            allOnlyImport.forEach { onlyImport ->
                                if (!selectedCount.isNotEmpty()) {
                                    return@forEach
                                }
                                for (breakdown in selectedCount) {
                                    val current = breakdown.mediaFile ?: break
                                    if (onlyImport.filePath() == current.filePath() ||
                                        FileTreeFragment.isChildPath(
                                            onlyImport.filePath(),
                                            current.filePath()
                                        )
                                    ) {
                                        removedDescendantsOnlyImport.add(onlyImport)
                                        break
                                    }
                                }
                            }
                            removedDescendantsOnlyImport.take(20).forEach {
                                Ln.logError(
                                    "FileTreeFragment",
                                    "remove descendants only_import ${it.filePath()}"
                                )
                            }
                            toRemove.addAll(removedDescendantsOnlyImport)
                        }
                        // remove all descendants end
                        run {
                            // When the node for the current layer is only-import and has a media
                            // file, every media_resource file that isSameRoot pairs with that
                            // node's path is also removed; a file can then appear in toRemove
                            // twice if the descendant stage already added it.
                            val parent = fileTreeFragment.getNodeForCurrentLayer()
                            if (null != parent) {
                                val file = parent.mediaFile
                                if (parent.onlyImport && null != file) {
                                    for (descendant in allSelected) {
                                        if (FileTreeFragment.isSameRoot(descendant.filePath(), file.filePath())) {
                                            Ln.logError(
                                                "FileTreeFragment",
                                                "addiction remove ${descendant.filePath()}"
                                            )
                                            toRemove.add(descendant)
                                        }
                                    }
                                }
                            }
                        }
                        // The last selected node in nodesLiveData, in list order, is the breakdown
                        // node and its own media file is removed; with no selected node this whole
                        // stage, including the sibling walk, is skipped.
                        fileTreeFragment.getViewModel().nodesLiveData.value
                            ?.lastOrNull { it.selected }?.let { breakdown ->
                                Ln.logError("FileTreeFragment", "breakdown ${breakdown.mediaFile?.filePath()}")
                                breakdown.mediaFile?.let {
                                    Ln.logError(
                                        "FileTreeFragment",
                                        "remove self ${it.filePath()}"
                                    )
                                    toRemove.add(it)
                                }
                                // The sibling walk needs a path on the breakdown node and on the
                                // current node's media file; selfPath is the current node's path
                                // and anchors every comparison below.
                                if (breakdown.mediaFile?.filePath() != null) {
                                    fileTreeFragment.currentNode?.let { selfNode ->
                                        selfNode.mediaFile?.let { selfMedia ->
                                            selfMedia.filePath()?.let { selfPath ->
                                                // Nodes from the breakdown node onward contribute their children
                                                var markParent: FileTreeNode? = null
                                                // Nodes are visited in list order and ignored until
                                                // the breakdown node; from then on markParent is
                                                // non-null, so the breakdown node and each later
                                                // node are processed. Example: nodes [A, B
                                                // breakdown, C, D whose path is selfPath] give B and
                                                // C processed, A and D not, though D still sets
                                                // markParent.
                                                fileTreeFragment.getViewModel().nodesLiveData.value
                                                    ?.forEach { brother ->
                                                        if (brother === breakdown || markParent != null) {
                                                            if (brother.mediaFile?.filePath() != selfPath) {
                                                                // Each child of a processed node is paired with its
                                                                // onlyImport flag, excluding a child whose path
                                                                // equals selfPath or for which isChildPath(selfPath,
                                                                // childPath) holds; children without a media file or
                                                                // path are dropped.
                                                                brother.children.mapNotNull { child ->
                                                                    child.mediaFile?.let { childMedia ->
                                                                        childMedia.filePath()?.let { childPath ->

                                                                            if (!FileTreeFragment.isChildPath(
                                                                                    selfPath,
                                                                                    childPath
                                                                                ) && selfPath != childPath
                                                                            ) Pair(
                                                                                childMedia,
                                                                                child.onlyImport
                                                                            ) else null
                                                                        }
                                                                    }
                                                                }.let { childrenNotProcessedYet ->
                                                                    childrenNotProcessedYet.take(20)
                                                                        .forEach { notYet ->
                                                                            Ln.logError(
                                                                                "FileTreeFragment",
                                                                                "add uncle ${notYet.first.filePath()}, " +
                                                                                        "onlyImport: ${notYet.second} parentImportType: ${
                                                                                            fileTreeFragment.currentNode?.onlyImport
                                                                                        }"
                                                                            )
                                                                        }
                                                                    // isSelected is true when isChildPath(selectedPath,
                                                                    // notYetPath) holds for some selected node; with an
                                                                    // empty selection it is false.
                                                                    childrenNotProcessedYet.forEach { notYet ->
                                                                        val isSelected =
                                                                            if (selectedCount.isNotEmpty()) {
                                                                                var shouldSelectNode =
                                                                                    false
                                                                                for (selectNode in selectedCount) {
                                                                                    val selectedPath =
                                                                                        selectNode.mediaFile?.filePath()
                                                                                    val notYetPath =
                                                                                        notYet.first.filePath()
                                                                                    if (FileTreeFragment.isChildPath(
                                                                                            selectedPath,
                                                                                            notYetPath
                                                                                        )
                                                                                    ) {
                                                                                        shouldSelectNode =
                                                                                            true
                                                                                        break
                                                                                    }
                                                                                }
                                                                                shouldSelectNode
                                                                            } else {
                                                                                false
                                                                            }

                                                                        // A child matched by isDescendantOrSelf against any
                                                                        // stored media_resource path is re-added, and
                                                                        // return@forEach moves on to the next child so it is
                                                                        // never also put in the only-import list.
                                                                        if (allSelected.isNotEmpty()) {
                                                                            val byShadowAll =
                                                                                allSelected.firstOrNull {
                                                                                    FileTreeFragment.isDescendantOrSelf(
                                                                                        notYet.first.filePath(),
                                                                                        it.filePath(),
                                                                                        true
                                                                                    )
                                                                                }
                                                                            if (null != byShadowAll) {
                                                                                toAdd.add(notYet.first)
                                                                                return@forEach
                                                                            }
                                                                        }

                                                                        // Otherwise a child flagged only-import on its node,
                                                                        // or whose importType is "only_resource", becomes
                                                                        // only-import unless the selection covers it; a
                                                                        // child meeting neither condition goes to no list.
                                                                        if (notYet.second || notYet.first.importType == "only_resource") {
                                                                            if (!isSelected) {
                                                                                toOnlyImport.add(
                                                                                    notYet.first
                                                                                )
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            // Assigned after the node is handled, this keeps
                                                            // every following node in the walk active.
                                                            markParent = brother
                                                        }
                                                    }

                                                // The current node's own children whose path is not
                                                // a selected node's path and that carry a media file
                                                // are classified next.
                                                fileTreeFragment.currentNode?.let { selfNode ->
                                                    selfNode.children.filterNot { brother ->
                                                        selectedCount.any { selected ->
                                                            selected.mediaFile?.filePath() == brother.mediaFile?.filePath()
                                                        }
                                                    }.mapNotNull { it.mediaFile }.
                                                    let { brotherNotProcessedYet ->
                                                        brotherNotProcessedYet.take(20)
                                                            .forEach { bro ->
                                                                Ln.logError(
                                                                    "FileTreeFragment",
                                                                    "add brother ${bro.filePath()}, parentImportType: ${fileTreeFragment.currentNode?.onlyImport}"
                                                                )
                                                            }
                                                        // Each unselected child of the current node is
                                                        // re-added when its path equals a media_resource
                                                        // path or lies under one, and otherwise
                                                        // becomes only-import.
                                                        brotherNotProcessedYet.forEach { bro ->
                                                            if (allSelected.isNotEmpty() && allSelected.any {
                                                                    // The third argument true is passed positionally to
                                                                    // isDescendantOrSelf, matching the re-add check used
                                                                    // for the children of sibling nodes above.
                                                                    FileTreeFragment.isDescendantOrSelf(
                                                                        bro.filePath(),
                                                                        it.filePath(),
                                                                        true
                                                                    )
                                                                }
                                                            ) {
                                                                toAdd.add(bro)
                                                            } else {
                                                                toOnlyImport.add(bro)
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        // Unlike the capped logs above, toAdd is logged in full.
                        toAdd.forEach {
                            Ln.logWarning(
                                "FileTreeFragment",
                                "resolveMediaFilesToUpdate result toAdd ${it.importType} ${it.filePath()} $it"
                            )
                        }
                        // toRemoveDb is the filtered removal list: a file also in toAdd, by equals
                        // through contains, is kept out. For a PathMediaFile only the inner files
                        // whose path equals the folder's own path are taken, so a folder /m
                        // holding /m and /m/x contributes only /m.
                        val toRemoveDb = mutableListOf<MediaFile>()
                        toRemove.forEach { file ->
                            Ln.logWarning(
                                "FileTreeFragment",
                                "resolveMediaFilesToUpdate result toRemove ${file.importType} ${file.filePath()} ${file is PathMediaFile} $file"
                            )
                            if (file is PathMediaFile) {
                                file.mediaFiles.forEach { child ->
                                    Ln.logWarning(
                                        "FileTreeFragment",
                                        "resolveMediaFilesToUpdate toRemove PathMediaFile ${child.filePath()}"
                                    )
                                    if (child.filePath() == file.path) {
                                        if (!toAdd.contains(child)) toRemoveDb.add(child)
                                    }
                                }
                            } else {
                                if (!toAdd.contains(file)) toRemoveDb.add(file)
                            }
                        }
                        toOnlyImport.forEach {
                            Ln.logWarning(
                                "FileTreeFragment",
                                "resolveMediaFilesToUpdate result toOnlyImport ${it.importType} ${it.filePath()} $it"
                            )
                        }

                        // The three lists are packed into a Triple and read back below as
                        // result.first, result.second and result.third.
                        val removeNodes = Triple(toRemoveDb, toAdd, toOnlyImport)

                        val result = removeNodes

                        // A PathMediaFile is represented by its first media file
                        val remove = result.first.mapNotNull {
                            if (it is PathMediaFile) {
                                it.mediaFiles.firstOrNull()
                            } else {
                                it
                            }
                        }.toMutableList()
                        // add and onlyImportFiles are passed on as they were built, with no
                        // deduplication step.
                        val add = result.second
                        val onlyImportFiles = result.third

                        // Sizes and the first 50 entries of each final list are logged before the
                        // update is sent.
                        Ln.logError("FileTreeFragment", "remove ${remove.size}")
                        remove.take(50).forEachIndexed { index, mediaFile ->
                            Ln.logError("FileTreeFragment", "remove $index: ${mediaFile.filePath()}")
                        }
                        Ln.logError("FileTreeFragment", "add ${add.size}")
                        add.take(50).forEachIndexed { index, mediaFile ->
                            Ln.logError("FileTreeFragment", "add $index: ${mediaFile.filePath()}")
                        }
                        Ln.logError("FileTreeFragment", "toOnlyImport ${onlyImportFiles.size}")
                        onlyImportFiles.take(50).forEachIndexed { index, mediaFile ->
                            Ln.logError("FileTreeFragment", "toOnlyImport $index: ${mediaFile.filePath()}")
                        }

                        // The loading dialog is shown before the update and handed to
                        // FileTreeRemoveResourceCallback together with the fragment, the source
                        // and the removal list.
                        val dialog =
                            LoadingDialog(fileTreeFragment.requireContext())
                        dialog.show()

                        // updateAdd is a mutable copy of add, so the list given to the update is
                        // not the one read in the logging above.
                        val updateAdd = add.toMutableList()
                        // Only-import files are passed on as copies rebuilt from their JSON form
                        val updateToOnlyImport =
                            (onlyImportFiles.filter { it !is PathMediaFile } + onlyImportFiles.filterIsInstance<PathMediaFile>()
                                .mapNotNull { it.mediaFiles.firstOrNull() })
                                .mapNotNull { it.toJsonObject() }
                                .mapNotNull { MediaFile.fromJsonObject(it) }
                                .toMutableList()

                        // Each list is passed as a new ArrayList, and the same removal list is
                        // copied again for the callback; the false flag is passed positionally.
                        MediaFileManager.updateMediaFilesOfSource(
                            source,
                            ArrayList(remove),
                            ArrayList(updateAdd),
                            ArrayList(updateToOnlyImport),
                            false,
                            FileTreeRemoveResourceCallback(dialog, fileTreeFragment, source, ArrayList(remove))
                        )
                    }
                }
            }

            2 -> {
                (fragment as FileTreeFragment).let { fileTreeFragment ->
                    di.dismiss()
                    // Going back through the activity's OnBackPressedDispatcher lets registered
                    // back callbacks run; when the fragment has no activity, only the dismissal
                    // happens.
                    fileTreeFragment.activity?.onBackPressedDispatcher?.onBackPressed()
                }
            }

            else -> {
                // Any other action code requires the fragment to be a PlayerSettingsFragment.
                val dummyFragment: PlayerSettingsFragment =
                    fragment as PlayerSettingsFragment
                di.dismiss()
                // An IllegalStateException from popBackStack is caught and printed, so the click
                // ends without a crash and the fragment stays on the back stack.
                try {
                    dummyFragment.parentFragmentManager.popBackStack()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                } // Exit this fragment
            }
        }
        // The tracking call runs after any branch that finishes, including the return@let exits,
        // since those leave only the let block and not onClick.
        SensorsDataAutoTrackHelper.trackDialog(di, i)
    }
}
