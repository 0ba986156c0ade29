/*
 * Builds the OAuth token request, which is used both to exchange an authorization code and to
 * renew with a refresh token.
 */
package com.netease.libclouddisk.request.baidu

import com.netease.libclouddisk.BaiduPanBaseRequest
import com.netease.libclouddisk.HttpListener
import com.netease.libclouddisk.OAuthConfig
import com.ps.framework.network.Param

/**
 * A non-empty refreshToken selects refresh_token; null or "" gives authorization_code. All six
 * params are passed either way.
 */
class BaiduPanTokenRequest(
	oauth: OAuthConfig, code: String? = null, refreshToken: String? = null, redirectUri: String? = null,
	listener: HttpListener<BaiduPanTokenResponse>
) : BaiduPanBaseRequest<BaiduPanTokenResponse>(
	"oauth/2.0/token", arrayOf(
		Param("client_id", oauth.clientId), Param("client_secret", oauth.clientSecret), Param(
			"grant_type", if (refreshToken.isNullOrEmpty()) {
				"authorization_code"
			} else {
				"refresh_token"
			}
		), Param("code", code), Param("refresh_token", refreshToken), Param("redirect_uri", redirectUri)
	), listener, 476
)
