/*
 * Finishes an OAuth code login in a web view in two chained requests. The code and config go to a
 * token request, and the token type plus access token then fetch user info. Both results are
 * combined into an M123DiskSource passed to activity.onSuccess. Both listeners have a null source,
 * so auth failures are never refreshed, and each failure is reported to activity.onError.
 */
package com.netease.libclouddisk

import android.annotation.SuppressLint
import com.netease.briritec.activity.AuthActivity
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.source.M123DiskSource
import com.netease.briritec.utils.ToastUtil
import com.netease.libclouddisk.request.m123.M123PanTokenRequest
import com.netease.libclouddisk.request.m123.M123PanTokenResponse
import com.netease.libclouddisk.request.m123.M123PanUserInfoRequest
import com.netease.libclouddisk.request.m123.M123PanUserInfoResponse
import java.util.regex.Pattern

@SuppressLint("ViewConstructor")
class M123AuthWebView(context: AuthActivity, private val config: OAuthConfig, private val activity: AuthActivity) : AuthWebView(context, config.buildAuthUrl(), config.redirectUri, activity) {
    override fun onAccessCode(code: String) {
        // The raw access code is written to the log at warning level.
        Ln.logWarning(TAG, "M123AuthWebView onAccessCode $code")
        // get access token
        M123PanTokenRequest(config, code, null, object : HttpListener<BaseResponse>(null) {
            override fun onSuccess(response: BaseResponse) {
                // The cast throws if the request delivers any other response type.
                response as M123PanTokenResponse
                val accessToken = response.accessToken
                val refreshToken = response.refreshToken
                val expiresIn = response.expiresIn
                Ln.logWarning(TAG, "M123AuthWebView get token onSuccess, expiresIn: $expiresIn")
                val tokenType = response.tokenType
                // The token type is passed with the access token so the user-info request can
                // build its authorization from both.
                addRequest(M123PanUserInfoRequest(tokenType, accessToken, object : HttpListener<BaseResponse>(null) {
                    override fun onSuccess(response: BaseResponse) {
                        response as M123PanUserInfoResponse
                        val userId = response.id
                        val nickname = response.name
                        val avatar = response.avatar
                        Ln.logWarning(TAG, "M123AuthWebView get userInfo onSuccess, $userId, $nickname, $avatar")
                        // 手机号形式的昵称中间四位打码
                        val userName = if (Pattern.compile("^(13|14|15|16|17|18|19)\\d{9}$").matcher(nickname).matches()) nickname.replaceRange(3, 7, "****") else nickname
                        // A nickname of 11 digits starting with 13 to 19 is masked at indices 3 to
                        // 6, so 13812345678 becomes 138****5678; expiresIn is stored unchanged as
                        // expiresTime.
                        activity.onSuccess(M123DiskSource(userId = userId.toString(), userName = userName, avatar = response.avatar, phone = response.phone, accessToken = accessToken, tokenType = tokenType, refreshToken = refreshToken, expiresTime = expiresIn, createTime = System.currentTimeMillis(), updateTime = System.currentTimeMillis(), vip = response.vip))
                    }

                    // A user-info failure shows a toast before reporting to the activity.
                    override fun onRequestFailed(code: Int, message: String) {
                        Ln.logWarning(TAG, "M123AuthWebView get userInfo onError, $code, $message")
                        ToastUtil.show("failed to get userInfo with token: $message")
                        activity.onError(code, message)
                    }
                }))
            }

            // A token-exchange failure only logs and reports to the activity, with no toast.
            override fun onRequestFailed(code: Int, message: String) {
                Ln.logInfo(TAG, "M123AuthWebView get token onError, $code, $message")
                activity.onError(code, message)
            }
        }).let(::addRequest)
    }
}
