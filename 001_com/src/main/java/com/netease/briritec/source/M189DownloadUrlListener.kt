package com.netease.briritec.source

import com.android.volley.VolleyError
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.libclouddisk.request.m189.FileDownloadUrl
import kotlin.jvm.internal.Ref
import java.util.concurrent.CountDownLatch

/**
 * resultCode records the outcome: -1 for a transport error, the server's code on failure. Success
 * leaves it unchanged.
 */
internal class M189DownloadUrlListener(
    val latch: CountDownLatch,
    source: M189DiskSource,
    val file: MediaFile,
    val resolvedFiles: ArrayList<MediaFile>,
    val resultCode: Ref.IntRef
) : BaseNetworkListener<FileDownloadUrl>() {
    override fun onSuccess(response: FileDownloadUrl) {
        val bean = response as FileDownloadUrl
        Ln.logWarning("M189DiskSource", "resolveDownloadUrl onSuccess, ${bean.resCode}, ${bean.resMessage}, ${bean.resMsg}, ${bean.fileDownloadUrl}")
        val url = bean.fileDownloadUrl
        // No URL to resolve, so the caller is released without adding the file.
        if (url == null) {
            latch.countDown()
        } else {
            // The latch is passed on here. DownloadUrlConsumer counts it down once the redirect
            // resolves or fails.
            TaskExecutor.execute(
                M189RedirectResolveTask(
                    url,
                    M189DownloadUrlConsumer(file, resolvedFiles, latch, bean)
                )
            )
        }
    }

    override fun onError(error: VolleyError) {
        error.printStackTrace()
        Ln.logInfo("M189DiskSource", "resolveDownloadUrl onError, $error")
        resultCode.element = -1
        latch.countDown()
    }

    override fun onFailure(response: FailureResponse<FileDownloadUrl>): Boolean {
        Ln.logInfo("M189DiskSource", "resolveDownloadUrl onFailure, ${response.code}, ${response.message}")
        resultCode.element = response.code
        latch.countDown()
        return false
    }

}
