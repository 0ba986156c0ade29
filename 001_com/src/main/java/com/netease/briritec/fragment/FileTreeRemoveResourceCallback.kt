/*
 * Handles the result of a resource-removal request started from a file-tree fragment. On success
 * it dismisses the loading dialog, clears the import and selection flags of nodes whose file was
 * removed, and re-queries the source's media files. When that query succeeds it posts an update
 * event, logs the removal, starts a scrape job for the fragment's selected nodes, empties that
 * selection, recomputes each node's selected flag and refreshes the view. On failure it dismisses
 * the dialog, shows a toast and logs the error code and message.
 */
package com.netease.briritec.fragment

import com.netease.briritec.MediaFileManager
import com.netease.briritec.dialog.LoadingDialog
import com.netease.briritec.log.Ln
import com.netease.briritec.log.ResourceRemoveSubmitLog
import com.netease.briritec.event.MediaFileUpdatedEvent
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.MediaStore
import com.netease.briritec.scrape.Task
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.PathMediaFile
import com.netease.briritec.source.Source
import com.netease.briritec.utils.ToastUtil
import com.netease.libclouddisk.Consumer
import org.greenrobot.eventbus.EventBus

class FileTreeRemoveResourceCallback(private val loadingDialog: LoadingDialog,
    private val fragment: FileTreeFragment, private val source: Source,
    private val files: ArrayList<MediaFile>) : Consumer<ArrayList<MediaFile>> {
    override fun onSuccess(value: ArrayList<MediaFile>) {
        loadingDialog.dismiss()
        val previousNodes = fragment.getViewModel().nodesLiveData.value
        previousNodes?.forEach {
            // A path node is matched by its first contained file when it has one; an empty path
            // node is matched by itself.
            val mediaFile = when (val file = it.mediaFile) {
                is PathMediaFile -> if (file.mediaFiles.isEmpty()) {
                    it.mediaFile
                } else {
                    file.mediaFiles.first()
                }

                else -> it.mediaFile
            }
            if (files.contains(mediaFile)) {
                it.onlyImport = false
                it.selected = false
            }
        }
        MediaFileManager.queryMediaFilesOfSource(System.currentTimeMillis(), source,
            object : Consumer<HashSet<MediaFile>> {
                override fun onError(code: Int, message: String) {
                    // On query failure nothing is posted and no scrape starts, but the node flags
                    // cleared above stay cleared.
                    Ln.logInfo("FileTreeFragment", "removeResourceWithConfirm queryMediaFilesOfSource($source) failure: $message")
                }

                override fun onSuccess(value: HashSet<MediaFile>) {
                    Ln.logWarning("FileTreeFragment", "removeResourceWithConfirm queryMediaFilesOfSource ($source) success")
                    EventBus.getDefault().post(MediaFileUpdatedEvent())
                    EventLogger.logEvent(ResourceRemoveSubmitLog(null, source.type(), null, true))
                    val sourceJob = Task.SourceJob(source)
                    // The job is filled from the selected nodes before they are cleared below;
                    // clearing first would submit an empty removal list.
                    val node = fragment.selectedNodes
                    sourceJob.removeFiles.addAll(node.mapNotNull { it.mediaFile })
                    MediaStore.startScrape("remove_resource", listOf(sourceJob))

                    node.clear()
                    fragment.updateRealMediaFile2(true)
                    fragment.getViewModel().nodesLiveData.value?.forEach {
                        it.selected = false
                        it.mediaFile?.let { media ->
                            if (media is PathMediaFile) {
                                // A path node is reselected only when it holds exactly one file,
                                // that file's path equals the node's path, and the file is in a
                                // selected source. For example, a folder holding two files always
                                // ends up unselected.
                                it.selected = (media.mediaFiles.size == 1 && media.mediaFiles.first().filePath() == media.path) && MediaFileManager.isInSelectedSource(
                                    media.mediaFiles.first()
                                )
                            } else {
                                it.selected = MediaFileManager.isInSelectedSource(media)
                            }
                        }
                    }
                    fragment.updateViewState()

                }

            })
    }

    override fun onError(code: Int, message: String) {
        loadingDialog.dismiss()
        ToastUtil.show(fragment.getString(2131886352))
        EventLogger.logEvent(ResourceRemoveSubmitLog(code, source.type(), message, false))
    }

}
