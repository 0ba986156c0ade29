/*
 * Turns the string result of a play-URL query into a ResolutionPlayResult for the wrapped
 * consumer, and posts both outcomes through TaskExecutor. Errors pass their code and message on
 * unchanged. A URL is wrapped in a ResolutionInfo marked "downloadUrl" with the given fileId, plus
 * a host value when the URL's host matches the checked substring.
 */
package com.netease.briritec.source

import android.net.Uri
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.Consumer

class QueryResolutionPlayInfoCallback(
    private val fileId: String?,
    private val consumer: Consumer<ResolutionPlayResult>
) : Consumer<String> {
    override fun onError(code: Int, message: String) {
        TaskExecutor.post(ConsumerErrorTask(consumer, code, message, 7))
    }

    override fun onSuccess(value: String) {
        var fromBaiduSource = false
        try {
            // A parse failure and a URL with no host both leave the flag false, so the last
            // ResolutionInfo field stays null.
            fromBaiduSource = Uri.parse(value).host?.contains("baidu") ?: false
        } catch (t: Throwable) {
            // forbid exception
        }
        val info = ResolutionInfo(
            value,
            "downloadUrl",
            fileId,
            if (fromBaiduSource) "pan.baidu.com" else null
        )
        Ln.logWarning("SmbSource", "queryResolutionPlayInfoOfMediaFile strm, onSuccess url: $value")
        TaskExecutor.post(ResolutionPlayNotifier(consumer, info, 2))
    }
}
