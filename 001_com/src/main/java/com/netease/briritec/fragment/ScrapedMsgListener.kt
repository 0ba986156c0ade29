/*
 * Handles the reply to a scraped-info request for one folder node. Each returned record is copied
 * onto the child with the same path, and the adapter gets the re-sorted children. Several requests
 * share counter and done, and every outcome except an empty folder ends in
 * FileTreeFragment.notifyWhenDone.
 */
package com.netease.briritec.fragment

import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.MediaFileInfoResponse
import com.netease.briritec.source.FileTreeNode
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

internal class ScrapedMsgListener(
    private val node: FileTreeNode,
    private val callback: ((Boolean) -> Unit)?,
    private val fragment: FileTreeFragment,
    private val counter: AtomicInteger,
    private val done: Ref.BooleanRef,
) : BaseNetworkListener<MediaFileInfoResponse>() {

    override fun onError(error: VolleyError) {
        Ln.logInfo("FileTreeFragment", "fetchScrapedMsg onError, $error")
        error.printStackTrace()
        // done is set before notifying, so notifyWhenDone can see that this request failed.
        done.element = true
        FileTreeFragment.notifyWhenDone(counter, callback, done)
    }

    override fun onFailure(response: FailureResponse<MediaFileInfoResponse>): Boolean {
        Ln.logInfo("FileTreeFragment", "fetchScrapedMsg onFailure, ${response.code} ${response.message}")
        done.element = true
        FileTreeFragment.notifyWhenDone(counter, callback, done)
        return false
    }

    override fun onSuccess(response: MediaFileInfoResponse) {
        // An empty folder reports false straight to the callback and skips notifyWhenDone.
        if (node.children.isEmpty()) {
            callback?.invoke(false)
            return
        }
        Ln.logWarning("FileTreeFragment", "fetchScrapedMsg onSuccess, ${response.list.size}")
        // Matching and sorting run while holding the children lock. Every record is compared
        // against every child.
        synchronized(node.children) {
            response.list.forEach {
                node.children.forEach { ii ->
                    if (ii.mediaFile?.filePath() == it.filePath) {
                        ii.scrapeInfo = it
                        // A record with no mediaType leaves the child as import-only.
                        ii.onlyImport = it.mediaType == null
                    }
                }
            }
            val nodes = fragment.sortNodes(node.children)
            fragment.mediaFilesAdapter.updateNodes(nodes, fragment.getViewModel().sourceLiveData.value?.isExpired() == true)
        }
        FileTreeFragment.notifyWhenDone(counter, callback, done)
    }
}
