/*
 * Takes a playable url and resolves it into a ResolutionPlayResult for the wrapped consumer. On
 * success it wraps the url in a single ResolutionInfo, runs ResolutionUtils.getResolution on an IO
 * coroutine in GlobalScope, and delivers the outcome on the main thread. Errors are posted through
 * TaskExecutor instead of reaching the consumer directly.
 */
package com.netease.briritec.source

import android.net.Uri
import com.netease.briritec.ResolutionUtils
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.withMain
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper
import kotlinx.coroutines.GlobalScope

class ResolutionUrlConsumer(
    private val mediaFile: MediaFile,
    private val consumer: Consumer<ResolutionPlayResult>,
    private val tvId: String?,
    private val isMobile: Boolean
) : Consumer<String> {
    override fun onError(code: Int, message: String) {
        TaskExecutor.post(ConsumerErrorTask(consumer, code, message, 2))
    }

    override fun onSuccess(value: String) {
        // 检查地址是否指向百度网盘
        val hasBaidu = try {
            // Any parse failure counts as not Baidu. A url with no host also gives false, because
            // the null from host?.contains does not equal true.
            Uri.parse(value).host?.contains("baidu") == true
        } catch (_: Throwable) {
            false
        }
        val resolutionList = mutableListOf<ResolutionInfo>()
        // The last field is "pan.baidu.com" only when the host contains "baidu", and null for any
        // other host. As in the nfo path, a null tvId requires mediaFile to be an AliMediaFile.
        resolutionList.add(
            ResolutionInfo(
                value,
                "downloadUrl",
                tvId ?: (mediaFile as AliMediaFile).fileId,
                if (hasBaidu) "pan.baidu.com" else null
            )
        )
        GlobalScope.launchIO {
            val resolutionResult = ResolutionUtils.getResolution(
                SourceType.alidrive,
                tvId ?: (mediaFile as AliMediaFile).fileId,
                resolutionList,
                isMobile
            )
            Ln.logWarning(
                "AliDiskSource",
                "queryResolutionPlayInfoOfMediaFile resolution strm result: $resolutionResult, resolutionList: $resolutionList"
            )
            // A null resolution result is reported as an error, so the consumer receives either
            // the result or an error report.
            withMain {
                if (resolutionResult == null) {
                    ConsumerHelper.reportError(consumer)
                    return@withMain
                }
                consumer.onSuccess(
                    ResolutionPlayResult(
                        resolutionResult,
                        resolutionList
                    )
                )
            }
        }
    }
}
