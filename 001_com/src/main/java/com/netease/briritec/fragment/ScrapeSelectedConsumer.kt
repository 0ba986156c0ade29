/*
 * Runs after the source's media files are updated. It marks the selected nodes as fully imported,
 * starts a scrape of the given files and clears the selection. onError only logs, so on failure
 * the selection and nodes stay as they were.
 */
package com.netease.briritec.fragment

import com.netease.briritec.MediaStore
import com.netease.briritec.R
import com.netease.briritec.log.Ln
import com.netease.briritec.scrape.Task
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.Source
import com.netease.briritec.utils.ToastUtil
import com.netease.libclouddisk.Consumer

internal class ScrapeSelectedConsumer(
    private val fragment: FileTreeFragment,
    private val source: Source,
    private val files: ArrayList<MediaFile>,
) : Consumer<Unit> {

    override fun onError(code: Int, description: String) {
        Ln.logInfo(
            "FileTreeFragment",
            "handleScrapeSelected updateMediaFilesOfSource onFailure: \$$code $description"
        )
    }

    override fun onSuccess(result: Unit) {
        Ln.logWarning("FileTreeFragment", "handleScrapeSelected updateMediaFilesOfSource onSuccess")
        val selectedNodes = fragment.selectedNodes
        // Only children of the first root in nodesLiveData are matched, by equality; selected
        // nodes anywhere else keep their old flags.
        selectedNodes.forEach { node ->
            fragment.getViewModel().nodesLiveData.value?.firstOrNull()?.children?.forEach { ii ->
                if (ii == node) {
                    ii.selected = true
                    ii.onlyImport = false
                }
            }
        }
        val task =
            Task.SourceJob(source)
                .also { it.scanFiles.addAll(files) }
        MediaStore.startScrape(
            "select_refresh",
            listOf(task)
        )
        // The task was built from the separate files list, so clearing the selection here does not
        // empty the scrape.
        selectedNodes.clear()
        ToastUtil.showResource(R.string.file_tree_start_scrape)
        fragment.refreshScrapeStatus()
        fragment.updateViewState()
    }
}
