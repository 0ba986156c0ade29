/*
 * Handles the reply to a token refresh for an Ali disk source. On success it copies the new access
 * token, refresh token and expiry into the source, stamps the update time and then hands the
 * source to the optional callback. On failure it logs the message and posts a TokenRefreshTask
 * that carries the callback and that message.
 */
package com.netease.briritec.source

import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.AliHttpListener
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.request.ali.AliPanTokenResponse

class AliDiskSourceUpdateTokenCallback(
    private val diskSource: AliDiskSource,
    private val refreshCallback: Consumer<Source>?
) : AliHttpListener<BaseResponse>(diskSource) {
    override fun onSuccess(response: BaseResponse) {
        val tokenResponse = response as AliPanTokenResponse
        val message = "updateToken $diskSource response: $tokenResponse"
        Ln.logError("AliDiskSource", message)
        val currentSource = diskSource
        currentSource.token = tokenResponse.accessToken
        currentSource.refreshToken = tokenResponse.refreshToken
        currentSource.expiresTime = tokenResponse.expiresIn
        currentSource.updateTime = System.currentTimeMillis()
        // The callback is posted through TaskExecutor rather than called here, and it runs only
        // after all four fields are set; a null callback makes the posted job do nothing.
        TaskExecutor.post { refreshCallback?.onSuccess(currentSource) }
    }

    override fun onRequestFailed(code: Int, message: String) {
        val failureMessage = "updateToken failed: source=$diskSource error: $message"
        Ln.logError("AliDiskSource", failureMessage)
        TaskExecutor.post(TokenRefreshTask(refreshCallback, message, 0))
    }
}
