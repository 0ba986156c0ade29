package com.netease.briritec.source

import androidx.core.content.res.b_2
import androidx.profileinstaller.a_2
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.BaiduHttpListener
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.request.baidu.BaiduPanSubtitleResponse

/**
 * All results go back to outer through TaskExecutor.post, on failure and on success. The base
 * listener is given null instead of a source.
 */
class SubtitleRequestListener(
    private val outer: SubtitleSyncState
) : BaiduHttpListener<BaseResponse>(null) {

    override fun onRequestFailed(code: Int, message: String) {
        Ln.logError("BaiduDiskSource", "BaiduPanSubtitleRequest error: $message")
        TaskExecutor.post(
            a_2(
                outer,
                code,
                message,
                3
            )
        )
    }

    override fun onSuccess(response: BaseResponse) {
        val taskResponse = response as BaiduPanSubtitleResponse
        // Entries are only logged here. The whole response is forwarded as is, even when it holds
        // no subtitles.
        for (subtitleResponse in taskResponse.subtitles) {
            Ln.logError(
                "BaiduDiskSource",
                "BaiduPanSubtitleRequest ret: $subtitleResponse"
            )
        }
        TaskExecutor.post(
            b_2(
                outer,
                28,
                taskResponse
            )
        )
    }
}
