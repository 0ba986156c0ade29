/*
 * Handles the response to the quick resolution content-site request. Network errors and failure
 * responses are logged and then reported to the consumer on the main thread. A successful response
 * gives a play URL from the first content entry. That URL goes to the source's queryResolutions,
 * along with a wrapper consumer that carries the quick-play resolution name. When there is no
 * usable URL, an empty success is reported instead.
 */
package com.netease.briritec.source

import android.util.Log
import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.utils.launchMain
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.request.m139.M139PanContentSizeResponse
import kotlinx.coroutines.GlobalScope

internal class QueryResolutionQuickListener(
    private val source: M139DiskSource,
    private val tvId: String?,
    private val mediaFile: MediaFile,
    private val resolutionName: String?,
    private val consumer: Consumer<ResolutionInfo>
) : BaseNetworkListener<M139PanContentSizeResponse>() {

    override fun onError(error: VolleyError) {
        error.printStackTrace()
        Ln.logInfo("M139DiskSource", "queryResolutionQuick, onFailure onError ${Log.getStackTraceString(error)}")
        GlobalScope.launchMain { onQuickResolutionError(consumer) }
    }

    override fun onFailure(response: FailureResponse<M139PanContentSizeResponse>): Boolean {
        Ln.logInfo("M139DiskSource", "queryResolutionQuick, onFailure batch code=${response.code} message=${response.message}")
        GlobalScope.launchMain { onQuickResolutionFailure(consumer) }
        // Returns false after it schedules the failure report; the base listener decides what that
        // value means.
        return false
    }

    override fun onSuccess(response: M139PanContentSizeResponse) {
        val r = response as M139PanContentSizeResponse
        val code = r.code
        val message = r.message
        // These three values are read only for the log line below; each one is null when any step
        // of the response path is missing or the entry list is empty.
        val contentId = r.data?.result?.getContentIDSiteRes?.contentIDList?.contentIDInfo?.firstOrNull()?.contentID
        val presentURL = r.data?.result?.getContentIDSiteRes?.contentIDList?.contentIDInfo?.firstOrNull()?.presentURL
        val presentHURL = r.data?.result?.getContentIDSiteRes?.contentIDList?.contentIDInfo?.firstOrNull()?.presentHURL
        Ln.logWarning(
            "M139DiskSource",
            "queryResolutionQuick onSuccess, " +
                    "$code, $message, " +
                    "contentID: $contentId, presentURL: $presentURL, presentHURL: $presentHURL"
        )
        // 取 contentIdInfos[0] 的 presentHURL，为空时改用 presentURL
        val pUrl = r.data?.result?.getContentIDSiteRes?.contentIDList?.contentIDInfo?.getOrNull(0)?.presentHURL.run { if (isNullOrEmpty()) r.data?.result?.getContentIDSiteRes?.contentIDList?.contentIDInfo?.getOrNull(0)?.presentURL else this }
        // If presentHURL and presentURL are both empty, the code takes the empty-result branch and
        // sends no further request.
        if (!pUrl.isNullOrEmpty()) {
            // The lookup key matches the quick-play key: with tvId null and fileId "a1", the key
            // is "a1". A null resolution name becomes the empty string.
            source.queryResolutions(tvId ?: mediaFile.fileId(), pUrl, QuickResolutionSuccessConsumer(resolutionName ?: "", consumer))
        } else {
            GlobalScope.launchMain { onQuickResolutionSuccessEmpty(consumer) }
        }
    }
}
