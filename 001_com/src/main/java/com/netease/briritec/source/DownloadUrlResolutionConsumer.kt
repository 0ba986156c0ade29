/*
 * Takes a resolved download URL, appends it as a "downloadUrl" ResolutionInfo to the caller's list
 * and reports the list on the main thread. Errors are forwarded unchanged on the main thread.
 */
package com.netease.briritec.source

import android.net.Uri
import com.netease.briritec.utils.launchMain
import com.netease.libclouddisk.Consumer
import kotlinx.coroutines.GlobalScope

internal class DownloadUrlResolutionConsumer(
    val resolutionList: ArrayList<ResolutionInfo>,
    val fileIdOverride: String?,
    val mediaFile: MediaFile,
    val consumer: Consumer<ResolutionPlayResult>
) :Consumer<String>{

    override fun onSuccess(value: String) {
        // Any exception while parsing is caught and counted as a non-baidu host. Only a host
        // containing "baidu" gets the fixed fourth value; every other host leaves it null.
        val isBaidu = try {
            Uri.parse(value)?.host?.contains("baidu") == true
        } catch (e: Throwable) {
            false
        }
        val resolutionInfo = ResolutionInfo(
            value,
            "downloadUrl",
            fileIdOverride ?: mediaFile.fileId(),
            if (isBaidu) "pan.baidu.com" else null
        )
        resolutionList.add(resolutionInfo)

        GlobalScope.launchMain {
            // first() cannot throw here, because an entry was just added; it reports whatever the
            // list held first.
            consumer.onSuccess(
                ResolutionPlayResult(
                    resolutionList.first(),
                    resolutionList
                )
            )
        }

    }

    override fun onError(code: Int, message: String) {
        GlobalScope.launchMain {
            consumer.onError(code, message)
        }
    }
}
