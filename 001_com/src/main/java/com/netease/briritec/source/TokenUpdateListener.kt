/*
 * Applies the result of a token refresh to an M123DiskSource and reports the outcome on
 * TaskExecutor. On success, the new token fields are written to the source before a
 * SourceCallbackRunnable is posted, so the callback sees them. On failure, a TokenRefreshTask
 * carrying the message is posted instead.
 */
package com.netease.briritec.source

import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.M123HttpListener
import com.netease.libclouddisk.request.m123.M123PanTokenResponse

internal class TokenUpdateListener(
    private val source: M123DiskSource,
    private val refreshTask: Consumer<Source>?,
) : M123HttpListener<BaseResponse>(source) {
    companion object {
        private const val TOKEN_STATE_CHANGE = 10
    }

    override fun canRetry() = false

    override fun onSuccess(result: BaseResponse) {
        with(result as M123PanTokenResponse) {
            Ln.i("M123DiskSource", "updateToken $source response: $this")
            source.tokenType = tokenType
            source.accessToken = accessToken
            source.refreshToken = refreshToken
            source.expiresTime = expiresIn
            // expiresTime takes the raw expiresIn value, while updateTime records local epoch
            // milliseconds at the moment the response is applied.
            source.updateTime = System.currentTimeMillis()

            TaskExecutor.post(SourceCallbackRunnable(refreshTask, TOKEN_STATE_CHANGE, source))
        }
    }

    override fun onRequestFailed(code: Int, msg: String) {
        Ln.i("M123DiskSource", "updateToken failed: source=$source error: $msg")
        TaskExecutor.post(TokenRefreshTask(refreshTask, msg, 2))
    }
}
