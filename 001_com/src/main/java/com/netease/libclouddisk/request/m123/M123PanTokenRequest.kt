/*
 * Builds the POST parameters for the OAuth2 access_token endpoint, either to exchange an
 * authorization code or to refresh a token, and always includes the client credentials.
 */
package com.netease.libclouddisk.request.m123

import com.android.volley.Request
import com.netease.libclouddisk.HttpListener
import com.netease.libclouddisk.M123PanBaseRequest
import com.netease.libclouddisk.OAuthConfig
import com.ps.framework.network.Param

// OAuth2.0 获取和刷新 accessToken 请求
class M123PanTokenRequest(
    oauth: OAuthConfig,
    code: String?,
    refreshToken: String?,
    listener: HttpListener<M123PanTokenResponse>
) : M123PanBaseRequest<M123PanTokenResponse>(
    url = "api/v1/oauth2/access_token",
    params = buildList {
        add(Param("client_id", oauth.clientId))
        add(Param("client_secret", oauth.clientSecret))
        /**
         * A null or empty refreshToken selects authorization_code mode and adds redirect_uri
         * below. Any other value selects refresh_token mode.
         */
        add(Param("grant_type", if (refreshToken.isNullOrEmpty()) "authorization_code" else "refresh_token"))
        /**
         * code is sent whenever it is non-null, in either mode.
         */
        code?.run { add(Param("code", this)) }
        if (refreshToken.isNullOrEmpty()) {
            // 获取 accessToken 时需要 redirect_uri
            add(Param("redirect_uri", "https://api.service.example/a/v1/123pan/callback"))
        } else {
            // 刷新 accessToken 不需要 redirectUrl
            add(Param("refresh_token", refreshToken))
        }
    }.toTypedArray(),
    methodType = Request.Method.POST,
    listener = listener
)
