/*
 * Handles the response to the refresh-token request sent by GuangyaDiskSource.setRefreshListener.
 * It clears the source's isRefreshingToken flag on success and failure alike. Only when the access
 * token, refresh token and lifetime are all present does it write them into the source, restart
 * the lifetime clock, and pass the source to SourceManager.addSource before notifying the
 * callback.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper
import com.netease.libclouddisk.GuangyaHttpListener
import com.netease.libclouddisk.request.guangya.GuangyaUpdateTokenResponse
import com.netease.briritec.log.Ln

private const val TAG = "GuangyaDiskSource"

internal class GuangyaUpdateTokenListener(
    private val source: GuangyaDiskSource,
    private val callback: Consumer<Source>?
) : GuangyaHttpListener<BaseResponse>(source) {
    override fun onSuccess(response: BaseResponse) {
        val resData = response as GuangyaUpdateTokenResponse
        val tokenType = resData.tokenType
        val accessToken = resData.accessToken
        val refreshToken = resData.refreshToken
        val expiresIn = resData.expiresIn
        val sub = resData.sub
        Ln.logWarning(
            TAG,
            "updateToken onSuccess: $tokenType, ${maskToken(accessToken)}, ${maskToken(refreshToken)}, $expiresIn, $sub"
        )
        source.isRefreshingToken = false
        // A partial response keeps the old tokens and reports an error instead.
        if (accessToken != null && refreshToken != null && expiresIn != null) {
            source.accessToken = accessToken
            source.refreshToken = refreshToken
            source.expiresTime = expiresIn.toLong()
            // updateTime is reset to now, so concurrency and isExpired measure the new expiresIn
            // from this moment.
            source.updateTime = System.currentTimeMillis()
            SourceManager.addSource(source)
            callback?.onSuccess(source)
        } else {
            ConsumerHelper.reportError(callback)
        }
    }

    override fun onRequestFailed(error: Int, errorMsg: String) {
        Ln.logInfo(
            TAG, "updateToken onError: $error, " + errorMsg + ", " + source
        )
        source.isRefreshingToken = false
        ConsumerHelper.reportError(callback, errorMsg = errorMsg)
    }

    /**
     * Reports that this token request is not to be retried.
     */
    override fun canRetry(): Boolean {
        return false
    }
}
