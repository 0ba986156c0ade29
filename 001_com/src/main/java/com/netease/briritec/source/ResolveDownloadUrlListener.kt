/*
 * Completes one download-URL lookup for a single MediaFile and reports back to a caller waiting on
 * a shared CountDownLatch. On success with a URL, the URL is written into the file's FileInfo
 * detail and the file is appended to the shared resultFiles list. On failure, the code is stored
 * in errorCode instead. Each callback counts the latch down once.
 */
package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.M123HttpListener
import com.netease.libclouddisk.request.m123.FileInfo
import com.netease.libclouddisk.request.m123.M123PanDownloadInfoResponse
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

internal class ResolveDownloadUrlListener(
    private val file: MediaFile,
    private val resultFiles: ArrayList<MediaFile>,
    private val latch: CountDownLatch,
    private val errorCode: Ref.IntRef,
) : M123HttpListener<BaseResponse>(null) {
    override fun onSuccess(result: BaseResponse) {
        val response = result as M123PanDownloadInfoResponse
        val path = response.url
        Ln.w("M123DiskSource", "resolveDownloadUrl onSuccess, $path")

        // A null URL, or a detail that is not FileInfo, leaves the file out of resultFiles without
        // setting errorCode, so the waiter sees no error but gets fewer files.
        if (path != null && file.detail is FileInfo) {
            (file.detail as FileInfo).url = path
            resultFiles.add(file)
            Ln.w("M123DiskSource", "resolveDownloadUrl, resultFiles.url: $path")
        }
        latch.countDown()
    }

    override fun onRequestFailed(code: Int, msg: String) {
        Ln.w("M123DiskSource", "resolveDownloadUrl onError, $code, $msg")
        // When several lookups share one errorCode, the failure that arrives last is the one kept.
        errorCode.element = code
        latch.countDown()
    }
}
