/*
 * Finishes an OAuth code login in a web view. The access code is posted as JSON with the redirect
 * URI to the code-to-token endpoint. The returned access token is used to fetch user info, and
 * token, refresh token, expiry and user fields are combined into an M115DiskSource passed to
 * activity.onSuccess. Each failure path reports to activity.onError, and some of them also show a
 * toast.
 */
package com.netease.libclouddisk

import com.netease.briritec.R
import android.annotation.SuppressLint
import com.android.volley.Request
import com.android.volley.VolleyError
import com.netease.briritec.activity.AuthActivity
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.source.M115DiskSource
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.ToastUtil
import com.netease.libclouddisk.request.m115.M115AuthCodeToTokenRequest
import com.netease.libclouddisk.request.m115.M115AuthCodeToTokenResponse
import com.netease.libclouddisk.request.m115.M115UserInfoRequest
import com.netease.libclouddisk.request.m115.M115UserInfoResponse
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class M115AuthWebView(context: AuthActivity, private val config: OAuthConfig, private val activity: AuthActivity) : AuthWebView(context, config.buildAuthUrl(), config.redirectUri, activity) {

    /**
     * Called with the code taken from the redirect; nothing is stored on the view, so each call
     * starts a fresh exchange.
     */
    override fun onAccessCode(code: String) {
        val listener = object : BaseNetworkListener<M115AuthCodeToTokenResponse>() {

            override fun onSuccess(response: M115AuthCodeToTokenResponse) {
                // A success without data is reported as code -1 and stops here, before any
                // user-info request.
                val data = response.data ?: run {
                    activity.onError(-1, "onSuccess null data")
                    return
                }
                val accessToken = data.accessToken
                val refreshToken = data.refreshToken
                val expiresIn = data.expiresIn
                // The listener has a null source, so an auth failure cannot trigger a token
                // refresh and goes on to the too-frequent check and then onRequestFailed.
                addRequest(M115UserInfoRequest(accessToken, object : HttpListener<BaseResponse>(null) {
                    override fun onSuccess(response: BaseResponse) {
                        response as M115UserInfoResponse
                        Ln.logError(TAG, "get userinfo: $response")
                        // A response with null data reports -1 instead of building a source.
                        response.data?.apply {
                            val userId = userId.toString()
                            // A blank user name falls back to the numeric user id as text.
                            val userName = userName.ifBlank { userId }
                            // expiresIn is multiplied by 1000, so 7200 becomes 7200000.
                            val expiresTime = expiresIn * 1000
                            val currentTimeMillis = System.currentTimeMillis()
                            val userInfo = vipInfo
                            activity.onSuccess(M115DiskSource(userId = userId, username = userName, token = accessToken, refreshToken = refreshToken, expiresTime = expiresTime, createTime = System.currentTimeMillis(), updateTime = currentTimeMillis, vipExpire = userInfo.expire))
                        } ?: run {
                            activity.onError(-1, "onSuccess null userinfo data")
                        }
                    }

                    override fun onRequestFailed(code: Int, message: String) {
                        activity.onError(code, message)
                        // Code 101 comes from HttpListener for connection and timeout errors; its
                        // message is already the network-unavailable text, so it is shown as is,
                        // while other codes are wrapped in the request-failed format.
                        if (code == 101)
                            ToastUtil.show(message)
                        else
                            ToastUtil.show(ContextUtils.getFormattedString(R.string.network_request_failed, message))
                    }
                }))
            }

            // Volley-level errors from the token exchange are all reported with the same -1 and a
            // fixed text, not the error's own message.
            override fun onError(error: VolleyError) {
                error.printStackTrace()
                Ln.logInfo(TAG, "M115AuthWebView onAccessToken onError, $error")
                activity.onError(-1, "onAccessToken error")
            }

            // Reports the server's code and message; the toast falls back to a generic string when
            // the message is null.
            override fun onFailure(response: FailureResponse<M115AuthCodeToTokenResponse>): Boolean {
                Ln.logInfo(TAG, "M115AuthWebView onAccessToken onFailure, ${response.code}, ${response.message}")
                activity.onError(response.code, response.message ?: "")
                ToastUtil.show(response.message ?: ContextUtils.getString2(R.string.network_request_failed2))
                return false
            }
        }
        // code 换取 token
        M115AuthCodeToTokenRequest(Request.Method.POST, ApiConfig.Url.m115AuthCodeToTokenUrl, null, JSONObject().apply {
            // The redirect URI must match the one used to build the auth URL, so it is taken from
            // the same config.
            put("code", code)
            put("redirect_uri", config.redirectUri)
        }.toString(), listener).let(::addRequest)
    }
}
