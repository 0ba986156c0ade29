package com.netease.briritec.source

import android.util.Log
import com.android.volley.VolleyError
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.request.m139.M139PanContentSizeResponse
import java.util.concurrent.CountDownLatch

/**
 * Each exit path, success or failure, hands the latch to a task on TaskExecutor, so whoever waits
 * on it depends on every branch below reaching one of those calls.
 */
internal class M139ResolutionPlayListener(
    private val source: M139DiskSource,
    private val presetFileId: String?,
    private val mediaFile: MediaFile,
    private val resultList: ArrayList<ResolutionInfo>,
    private val latch: CountDownLatch
) : BaseNetworkListener<M139PanContentSizeResponse>() {
    override fun onSuccess(response: M139PanContentSizeResponse) {
        (response as M139PanContentSizeResponse).also {
            Ln.logWarning(
                "M139DiskSource",
                "queryResolutionPlayInfoOfMediaFile onSuccess, ${it.code}, ${it.message}," +
                        " contentID: ${it.data?.result?.getContentIDSiteRes?.contentIDList?.contentIDInfo?.firstOrNull()?.contentID}," +
                        " presentURL: ${it.data?.result?.getContentIDSiteRes?.contentIDList?.contentIDInfo?.firstOrNull()?.presentURL}"
            )

            // A non-empty presentHURL wins over presentURL; a null anywhere in the wrapper chain
            // leaves url null.
            val url = it.data?.result?.getContentIDSiteRes?.contentIDList?.contentIDInfo?.getOrNull(0)
                ?.run { presentHURL?.takeIf { hUrl -> hUrl.isNotEmpty() } ?: presentURL }
            // Null and empty URLs both skip the resolution query, but still hand the latch off.
            if (url.isNullOrEmpty()) {
                TaskExecutor.execute { latch.countDown() }
                return
            }

            // A preset fileId takes precedence over the one from the media file.
            source.queryResolutions(
                fileId = presetFileId ?: mediaFile.fileId(),
                builtInUrl = url,
                consumer = object : Consumer<List<ResolutionInfo>> {
                    override fun onError(code: Int, message: String) {
                        Ln.logInfo(
                            "M139DiskSource",
                            "queryBuiltInSubtitleOfMediaFile, queryResolutions onFailure: $code $message"
                        )
                        TaskExecutor.execute { latch.countDown() }
                    }

                    override fun onSuccess(value: List<ResolutionInfo>) {
                        Ln.logInfo(
                            "M139DiskSource",
                            "queryResolutionPlayInfoOfMediaFile, queryResolutions onSuccess, size: ${value.size}"
                        )
                        // resultList is filled by the runnable, not here; this listener only
                        // passes it on with the latch.
                        TaskExecutor.execute {
                            resultList.addAll(value)
                            latch.countDown()
                        }
                    }
                }
            )
        }
    }

    override fun onFailure(response: FailureResponse<M139PanContentSizeResponse>): Boolean {
        Ln.logInfo(
            "M139DiskSource",
            "queryResolutionPlayInfoOfMediaFile, onFailure batch code=${response.code} message=${response.message}"
        )
        TaskExecutor.execute { latch.countDown() }
        return false
    }

    override fun onError(error: VolleyError) {
        error.printStackTrace()
        Ln.logInfo(
            "M139DiskSource",
            "queryResolutionPlayInfoOfMediaFile, onFailure onError ${Log.getStackTraceString(error)}"
        )
        TaskExecutor.execute { latch.countDown() }
    }
}
