/*
 * Wraps a resolved download URL as a "downloadUrl" ResolutionInfo, appends it to the shared
 * results list and reports that list on the main thread; errors are also forwarded to the consumer
 * on the main thread.
 */
package com.netease.briritec.source

import android.net.Uri
import com.netease.briritec.utils.launchMain
import com.netease.libclouddisk.Consumer
import kotlinx.coroutines.GlobalScope

internal class DownloadResolutionPlayInfoConsumer(
    private val results: ArrayList<ResolutionInfo>,
    private val fileId: String?,
    private val mediaFile: MediaFile,
    private val resultConsumer: Consumer<ResolutionPlayResult>,
) :
    Consumer<String> {
    override fun onSuccess(downloadUrl: String) {
        // A URL that fails to parse, or that has no host, gives a null host; identifier is then
        // false and the entry gets a null ua.
        val host = runCatching { Uri.parse(downloadUrl).host }.getOrNull()
        val identifier = host?.contains("baidu") == true
        val resolutionInfo = ResolutionInfo(
            url = downloadUrl,
            resolution = "downloadUrl",
            id = fileId ?: mediaFile.fileId(),
            ua = "pan.baidu.com".takeIf { identifier },
        )
        results.add(resolutionInfo)
        GlobalScope.launchMain {
            // The reported choice is the list's first entry. That is the new entry only when
            // results was empty before; if an entry was already there, that earlier entry is
            // reported.
            resultConsumer.onSuccess(
                ResolutionPlayResult(
                    results.first(),
                    results
                )
            )
        }
    }

    override fun onError(errorCode: Int, errorMessage: String) {
        GlobalScope.launchMain {
            resultConsumer.onError(errorCode, errorMessage)
        }
    }
}
