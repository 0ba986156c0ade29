/*
 * Builds the POST to "oauth/access_token" that trades an authorization code or a refresh token for
 * tokens; it sends no access token, and the reply is parsed as AliPanTokenResponse.
 */
package com.netease.libclouddisk.request.ali

import com.android.volley.Request
import com.netease.libclouddisk.AliPanBaseRequest
import com.netease.libclouddisk.HttpListener
import com.netease.libclouddisk.OAuthConfig
import org.json.JSONObject

internal class AliPanTokenRequest(
    oauth: OAuthConfig,
    code: String?,
    refreshToken: String?,
    listener: HttpListener<AliPanTokenResponse>
) : AliPanBaseRequest<AliPanTokenResponse>(
    method = Request.Method.POST,
    resourcePath = "oauth/access_token",
    httpRequestBody = buildBody(oauth, code, refreshToken),
    accessToken = null,
    listener = listener
) {
    companion object {
        /**
         * Lives in the companion because it runs inside the superclass constructor call, before
         * the instance exists; a non-empty refreshToken selects the refresh grant, while null or
         * "" selects the code grant.
         */
        private fun buildBody(oauth: OAuthConfig, code: String?, refreshToken: String?): String {
            val grantType = if (!refreshToken.isNullOrEmpty()) "refresh_token" else "authorization_code"

            return JSONObject(
                mapOf(
                    "client_id" to oauth.clientId,
                    "client_secret" to oauth.clientSecret,
                    "grant_type" to grantType,
                    "refresh_token" to refreshToken,
                    "code" to code
                )
            ).toString()
        }
    }
}
