/*
 * Receives the device-code-to-token result. When the response has an access token, a refresh token
 * and an expiry, it requests user info with that access token and passes all three to
 * UserInfoListener. Any request failure or missing field logs a PlatformAddFailLog, clears the
 * loading state and cancels the login.
 */
package com.netease.briritec.service

import com.netease.briritec.log.Ln
import com.netease.briritec.log.PlatformAddFailLog
import com.netease.briritec.logger.EventLogger
import com.netease.libclouddisk.HttpListener
import com.netease.libclouddisk.request.m115.M115DeviceCodeToTokenResponse
import com.netease.libclouddisk.request.m115.M115UserInfoRequest
import com.ps.framework.network.RequestManager

class DeviceCodeTokenListener(
    private val service: M115CheckLoginService,
    private val listener: M115CheckLoginService.Listener
) : HttpListener<M115DeviceCodeToTokenResponse>(null) {
    override fun onRequestFailed(code: Int, message: String) {
        super.onRequestFailed(code, message)
        // Request failures are logged with reason "8"; a response without tokens uses "14" below.
        EventLogger.logEvent(PlatformAddFailLog("m115drive", code, message, "8"))
        listener.setLoading(false)
        listener.onLoginCancelled()
    }

    override fun onSuccess(response: M115DeviceCodeToTokenResponse) {
        Ln.logError("M115CheckLoginService", "convert device code to token, has data: ${response.data != null}")
        val data = response.data
        val accessToken = data?.accessToken
        val refreshToken = data?.refreshToken
        val expiresIn = data?.expiresIn

        // All three fields must be non-null. A partial response, such as a token with no expiry,
        // counts as a failure.
        if (accessToken != null && refreshToken != null && expiresIn != null) {
            val request =
                M115UserInfoRequest(
                    accessToken,
                    UserInfoListener(listener, expiresIn, accessToken, refreshToken)
                )
            // The service tag lets onDestroy cancel this request too.
            request.setTag(service)
            RequestManager.getInstance(service).addRequest(request)
        } else {
            EventLogger.logEvent(PlatformAddFailLog("m115drive", null, null, "14"))
            listener.setLoading(false)
            listener.onLoginCancelled()
        }
    }
}
