/*
 * Handles the answer to a token refresh request for a BaiduDiskSource. Success writes the new
 * credentials into the source, and failure schedules a TokenRefreshTask. Either way, the caller's
 * consumer is reached through TaskExecutor.
 */
package com.netease.briritec.source

import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.BaiduHttpListener
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.request.baidu.BaiduPanTokenResponse

class TokenRefreshCallback(
    private val source: BaiduDiskSource,
    private val refreshCallback: Consumer<Source>?
) :
    BaiduHttpListener<BaseResponse>(source) {

    override fun onSuccess(response: BaseResponse) {
        response as BaiduPanTokenResponse
        Ln.logError("BaiduDiskSource", "updateToken response: $response")
        source.scope = response.scope
        source.token = response.accessToken
        source.refreshToken = response.refreshToken
        // A non-numeric expiresIn stores 0, and updateTime records the refresh moment in
        // milliseconds.
        source.expiresTime = response.expiresIn.toLongOrNull() ?: 0L
        source.updateTime = System.currentTimeMillis()
        TaskExecutor.post { refreshCallback?.onSuccess(source) }
    }

    override fun canRetry(): Boolean {
        // Returns false, so this listener declares the request not retryable.
        return false
    }

    override fun onRequestFailed(errno: Int, message: String) {
        Ln.logInfo(
            "BaiduDiskSource",
            "updateToken source=$source error: $message"
        )
        TaskExecutor.post(TokenRefreshTask(refreshCallback, message, 1))
    }
}
