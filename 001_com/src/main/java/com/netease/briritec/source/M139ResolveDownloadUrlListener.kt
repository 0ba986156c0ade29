package com.netease.briritec.source

import android.util.Log
import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.libclouddisk.request.m139.ContentInfo
import com.netease.libclouddisk.request.m139.M139PanDownloadResponse
import java.util.concurrent.CountDownLatch

/**
 * One listener per file. Each callback counts the latch down once, so a latch sized to the file
 * count opens after every request ends.
 */
internal class M139ResolveDownloadUrlListener(
    private val file: MediaFile,
    private val latch: CountDownLatch,
    private val resultFiles: ArrayList<MediaFile>
) : BaseNetworkListener<M139PanDownloadResponse>() {

    override fun onError(error: VolleyError) {
        error.printStackTrace()
        Ln.logInfo(
            "M139DiskSource",
            "resolveDownloadUrl onError, ${Log.getStackTraceString(error)}, \nname: ${file.fileName()}, id: ${file.fileId()}"
        )
        latch.countDown()
    }

    override fun onFailure(response: FailureResponse<M139PanDownloadResponse>): Boolean {
        Ln.logInfo(
            "M139DiskSource",
            "resolveDownloadUrl onFailure: code=${response.code} message=${response.message}, \nname: ${file.fileName()}, id: ${file.fileId()}"
        )
        latch.countDown()
        return false
    }

    override fun onSuccess(response: M139PanDownloadResponse) {
        val r = response as M139PanDownloadResponse
        val code = r.code
        val message = r.message
        val name = file.fileName()
        val id = file.fileId()
        val downloadURL = r.data?.result?.downloadURL
        Ln.logWarning(
            "M139DiskSource",
            "resolveDownloadUrl onSuccess, $code, $message, \nname: $name, id: $id, \ndownloadURL: $downloadURL"
        )
        // Files with no downloadURL, or whose detail is not ContentInfo, are left out, so
        // resultFiles can be shorter than the input.
        if (r.data?.result?.downloadURL != null && file.detail is ContentInfo) {
            (file.detail as ContentInfo).presentURL = r.data?.result?.downloadURL
            resultFiles.add(file)
            Ln.logWarning("M139DiskSource", "resolveDownloadUrl, resultFiles.add: ${r.data?.result?.downloadURL}")
        }
        // Counting down after the add means a thread returning from await sees the added file.
        latch.countDown()
    }
}
