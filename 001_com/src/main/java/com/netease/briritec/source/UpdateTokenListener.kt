/*
 * Applies a 115 token refresh result to its M115DiskSource and notifies the optional callback.
 * Every outcome first clears isRefreshingToken. A complete response stores the new access token,
 * refresh token and expiry, stamps updateTime, passes the source to SourceManager.addSource and
 * reports success. A failure or incomplete response reports an error and shows a toast naming the
 * account. The companion flag limits that toast to once per process.
 */
package com.netease.briritec.source

import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.ToastUtil
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.M115HttpListener
import com.netease.libclouddisk.request.m115.M115RefreshTokenResponse
import com.ps.framework.utils.getFormattedString
import com.ps.framework.utils.getAppString

class UpdateTokenListener(private val source: M115DiskSource, private val refreshCallback: Consumer<Source>?) :
    M115HttpListener<BaseResponse>(source) {

    override fun onRequestFailed(code: Int, error: String) {
        Ln.logInfo(
            TAG,
            "updateToken onError: source=${source} error: $error",
        )
        source.isRefreshingToken = false
        refreshCallback?.onError(message = error)
        // Show this toast only once
        if (!enabled) {
            // The string resource depends on whether the app runs on Android TV. The account name
            // falls back to userId when username is null.
            val resId = if (APPBuildConfig.isAndroidTv()) 2131887260 else 2131886862
            ToastUtil.show(getFormattedString(resId, getAppString(2131886618), (source.username ?: source.userId)))
            enabled = true
        }
    }

    override fun onSuccess(response: BaseResponse) {
        response as M115RefreshTokenResponse
        Ln.logWarning(
            TAG,
            "updateToken onSuccess: code=${response.code} state=${response.state}"
        )
        source.isRefreshingToken = false
        val data = response.data
        val accessToken = data?.accessToken
        val refreshToken = data?.refreshToken
        val expiresIn = data?.expiresIn
        // All three values must be present. If any is null, none of the source's token fields
        // change.
        if (accessToken != null && refreshToken != null && expiresIn != null) {
            source.accessToken = accessToken
            source.refreshToken = refreshToken
            // expiresIn is stored in milliseconds, so 7200 becomes 7,200,000, next to the refresh
            // time recorded in updateTime.
            source.expiresTime = expiresIn * 1000L
            source.updateTime = System.currentTimeMillis()
            SourceManager.addSource(source)
            refreshCallback?.onSuccess(source)
        } else {
            // Show this toast only once
            if (!enabled) {
                val resId = if (APPBuildConfig.isAndroidTv()) 2131887260 else 2131886862
                ToastUtil.show(getFormattedString(resId, getAppString(2131886618), (source.username ?: source.userId)))
                enabled = true
            }
            // Unlike the request-failure path, this error is sent without a message.
            refreshCallback?.onError()
        }
    }

    override fun canRetry() = false

    companion object {
        // Set once the expiry toast has been shown, so it appears only once per process.
        private var enabled = false
    }
}
