package com.netease.briritec.source

import com.netease.libclouddisk.Consumer

import android.util.Log
import com.android.volley.VolleyError
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.libclouddisk.request.m139.M139PanRefreshTokenResponse

/**
 * M139 token刷新监听
 */
class M139UpdateTokenListener(private val diskSource: M139DiskSource, private val refreshTask: Consumer<Source>?) :
    BaseNetworkListener<M139PanRefreshTokenResponse>() {

    companion object {
        const val ZERO: Int = 0
    }

    override fun onError(error: VolleyError) {
        error.printStackTrace()
        val logText = Log.getStackTraceString(error)
        Ln.error("M139DiskSource", "updateToken onError, source: $diskSource error: $logText")
        TaskExecutor.post { refreshTask?.onError() }
    }

    override fun onFailure(failureResponse: FailureResponse<M139PanRefreshTokenResponse>): Boolean {
        Ln.error(
            "M139DiskSource",
            "updateToken onFailure, code: ${failureResponse.code}, message: ${failureResponse.message}, source: $diskSource"
        )
        TaskExecutor.post { refreshTask?.onError(failureResponse.code, failureResponse.message ?: "") }
        return false
    }

    override fun onSuccess(dataResponse: M139PanRefreshTokenResponse) {
        val resp = dataResponse as M139PanRefreshTokenResponse
        val code = resp.code
        val message = resp.message
        val data = resp.data
        Ln.info("M139DiskSource", "updateToken, response: $code, $message, $data, $resp")
        data?.let {
            diskSource.accessToken = it.accessToken
            // expiresTime is stored in epoch seconds, so an expiresIn of "2" gives now + 7200. A
            // blank or non-numeric expiresIn gives just now, so the token counts as already
            // expired.
            val nowSecond = System.currentTimeMillis() / 1000
            // expiresIn is given in hours
            val expiredTime = it.expiresIn.toLongOrNull()
            diskSource.expiresTime = nowSecond + (expiredTime ?: 0L) * 60 * 60
        }
        // updateTime is in milliseconds, unlike expiresTime. It is refreshed even when the
        // response carries no data, and then the token fields keep their old values.
        diskSource.updateTime = System.currentTimeMillis()
        TaskExecutor.post { refreshTask?.onSuccess(diskSource) }
    }
}
