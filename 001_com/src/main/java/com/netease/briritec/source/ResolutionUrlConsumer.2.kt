package com.netease.briritec.source

import android.net.Uri
import com.netease.briritec.utils.launchMain
import com.netease.libclouddisk.Consumer
import kotlinx.coroutines.GlobalScope

class ResolutionUrlConsumer(
    private val resolutions: ArrayList<ResolutionInfo>,
    private val fileId: String?,
    private val mediaFile: MediaFile,
    private val consumer: Consumer<ResolutionPlayResult>
) : Consumer<String> {
    override fun onError(code: Int, message: String) {
        launchMain(GlobalScope) {
            consumer.onError(code, message)
        }
    }

    override fun onSuccess(value: String) {
        // A URL that fails to parse leaves authKey null instead of throwing.
        val resolution = ResolutionInfo(
            48,
            value,
            resolutionName = "downloadUrl",
            fileId = fileId ?: mediaFile.fileId(),
            // 百度网盘的链接使用 pan.baidu.com 作为鉴权 key
            authKey = runCatching { if (Uri.parse(value).host?.contains("baidu") == true) "pan.baidu.com" else null }.getOrNull(),
            null,
            null
        )
        // After this add the list is non-empty, so first() cannot throw; if it already held
        // entries, first() is an earlier one.
        resolutions.add(resolution)
        launchMain(GlobalScope) {
            consumer.onSuccess(
                ResolutionPlayResult(
                    resolutions.first(),
                    resolutions
                )
            )
        }
    }
}
