/*
 * Wraps a resolved download URL as a resolution entry and appends it to the shared list. The whole
 * list is then reported to the consumer on the main thread, where errors are also forwarded.
 */
package com.netease.briritec.source

import android.net.Uri
import com.netease.briritec.utils.launchMain
import com.netease.libclouddisk.Consumer
import kotlinx.coroutines.GlobalScope

/**
 * 把下载地址包装成分辨率信息，再回调给 consumer
 */
internal class ResolutionUriConsumer(
    private val resolutionList: ArrayList<ResolutionInfo>,
    private val norPreferred: String?,
    private val mediaFile: MediaFile,
    private val consumer: Consumer<ResolutionPlayResult>
) :
    Consumer<String> {

    override fun onError(code: Int, message: String) {
        GlobalScope.launchMain {
            consumer.onError(code, message)
        }
    }

    override fun onSuccess(value: String) {
        // A URL that fails to parse or has no host counts as not matching.
        val isBaidu = try {
            Uri.parse(value).host?.contains("baidu") == true
        } catch (e: Throwable) {
            false
        }
        val resolution = ResolutionInfo(value, "downloadUrl", norPreferred ?: mediaFile.fileId(),
            if (isBaidu) "pan.baidu.com" else null
        )
        resolutionList.add(resolution)
        GlobalScope.launchMain {
            // The appended entry becomes the default only when the list was empty beforehand.
            consumer.onSuccess(ResolutionPlayResult(resolutionList.first(), resolutionList))
        }
    }
}
