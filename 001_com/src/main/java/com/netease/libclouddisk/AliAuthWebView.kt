/*
 * Completes an Ali drive OAuth login, once the web view yields an access code, by chaining four
 * requests: it exchanges the code for tokens, then fetches the user profile, the VIP info and the
 * drive info. Each request is sent from inside the previous one's success callback, so the order
 * is strict. One AliDiskSource is built after the profile call, filled in by the later steps, and
 * handed to the activity when everything succeeds. A token, profile or drive failure ends the flow
 * through activity.onAuthFailed, while a VIP failure is only logged and the flow goes on.
 */
package com.netease.libclouddisk

import android.annotation.SuppressLint
import com.netease.briritec.activity.AuthActivity
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.source.AliDiskSource
import com.netease.briritec.utils.ToastUtil
import com.netease.libclouddisk.request.ali.AliPanDriveInfoRequest
import com.netease.libclouddisk.request.ali.AliPanDriveInfoResponse
import com.netease.libclouddisk.request.ali.AliPanTokenRequest
import com.netease.libclouddisk.request.ali.AliPanTokenResponse
import com.netease.libclouddisk.request.ali.AliPanUserInfoRequest
import com.netease.libclouddisk.request.ali.AliPanUserInfoResponse
import com.netease.libclouddisk.request.ali.AliPanVipInfoRequest
import com.netease.libclouddisk.request.ali.AliPanVipInfoResponse

/**
 * The ViewConstructor lint warning is suppressed because this view takes custom arguments, so it
 * can only be created from code and not inflated from XML.
 */
@SuppressLint("ViewConstructor")
class AliAuthWebView(
    context: AuthActivity,
    private val oauthConfig: OAuthConfig,
    private val activity: AuthActivity,
) : AuthWebView(context, oauthConfig.buildAuthorizeUrl(), oauthConfig.redirectUri, activity) {

    /**
     * Entry point for the redirect's code: the token listener is defined first and submitted at
     * the end, and every later step hangs off its success path.
     */
    override fun onAccessCode(accessCode: String) {
        val listener = object : HttpListener<AliPanTokenResponse>(null) {
            override fun onSuccess(response: AliPanTokenResponse) {
                response.let { tokenResponse ->
                    val token = tokenResponse.accessToken
                    // The profile request sends the new access token, and tokenResponse stays in
                    // scope so that its refresh token and expiry can be stored in the source.
                    addRequest(AliPanUserInfoRequest(token,
                        object : HttpListener<AliPanUserInfoResponse>(null) {
                            override fun onSuccess(response: AliPanUserInfoResponse) {
                                // Both timestamps are set to the current time in milliseconds, and
                                // expiresTime takes expiresIn from the token response as it is,
                                // without conversion.
                                val source = AliDiskSource(
                                    userId = response.id,
                                    username = response.name,
                                    avatar = response.avatar,
                                    phone = response.phone,
                                    token = token,
                                    refreshToken = tokenResponse.refreshToken,
                                    expiresTime = tokenResponse.expiresIn,
                                    updateTime = System.currentTimeMillis(),
                                    createTime = System.currentTimeMillis()
                                )
                                // The !! assumes the token copied from the token response is
                                // non-null, and a null access token would throw here.
                                addRequest(AliPanVipInfoRequest(source.token!!,
                                    object : HttpListener<AliPanVipInfoResponse>(null) {
                                        override fun onSuccess(response: AliPanVipInfoResponse) {
                                            // The VIP fields are written onto the same source
                                            // object that fetchDriveInfo later passes to the
                                            // activity.
                                            source.identity = response.identity
                                            source.loginSource = response.level
                                            source.deviceId = response.expire
                                            source.thirdPartyVip =
                                                response.thirdPartyVip
                                            source.thirdPartyVipExpireTime =
                                                response.thirdPartyVipExpire
                                            fetchDriveInfo(source)
                                        }

                                        // VIP info is optional: on failure the source keeps those
                                        // fields unset and the flow still continues to the
                                        // drive-info step.
                                        override fun onRequestFailed(code: Int, message: String) {
                                            Ln.logInfo(
                                                "AuthWebView",
                                                "failed to getVipInfo of $source"
                                            )
                                            fetchDriveInfo(source)
                                        }
                                    })
                                )
                            }

                            // A profile failure ends the flow before any source exists, showing
                            // the server message and reporting the code to the activity.
                            override fun onRequestFailed(code: Int, message: String) {
                                ToastUtil.show("failed to get userInfo with token: $message")
                                activity.onAuthFailed(code, message)
                            }
                        }))
                }
            }

            // A failed code-for-token exchange is passed straight to the activity, without a
            // toast.
            override fun onRequestFailed(code: Int, message: String) {
                activity.onAuthFailed(code, message)
            }

        }

        // The token request carries the OAuth config, which supplies the client credentials and
        // the redirect URI, together with the code from the redirect.
        addRequest(AliPanTokenRequest(oauthConfig, accessCode, null, listener))
    }

    /**
     * Final step of the chain: it stores the resource and backup drive ids, fills in a missing
     * display name, and only then reports success.
     */
    fun fetchDriveInfo(source: AliDiskSource) {
        Ln.logError("AuthWebView", "onUserInfo $source")
        addRequest(
            AliPanDriveInfoRequest(source.token!!,
                object : HttpListener<AliPanDriveInfoResponse>(null) {
                    override fun onSuccess(response: AliPanDriveInfoResponse) {
                        response.let { driveInfoResponse ->
                            source.resourceDriveId = driveInfoResponse.resourceDriveId
                            source.backupDriveId = driveInfoResponse.backupDriveId
                            // An empty profile name falls back to the drive's nick name, then its user name
                            if (source.username?.isEmpty() == true) {
                                source.username = driveInfoResponse.nickName
                                // The same rule applies to the nick name: an empty nickName is
                                // replaced by userName, while a null nickName is kept as the
                                // username.
                                if (driveInfoResponse.nickName?.isEmpty() == true) {
                                    source.username = driveInfoResponse.userName
                                }
                            }
                            // Success is reported only after both drive ids are set, so the
                            // activity always receives them together with the token data.
                            activity.onAuthSuccess(source)
                        }
                    }

                    override fun onRequestFailed(code: Int, message: String) {
                        ToastUtil.show("failed to get DriveInfo with token: $message")
                        activity.onAuthFailed(code, message)
                    }

                })
        )
    }

    companion object {
        const val defaultCode = 0
    }
}
