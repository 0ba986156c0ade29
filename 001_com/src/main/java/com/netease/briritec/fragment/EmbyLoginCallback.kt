package com.netease.briritec.fragment

import com.android.volley.VolleyError
import com.netease.libclouddisk.request.emby.EmbyLoginResponse
import com.netease.libclouddisk.request.emby.EmbyRequestListener

/**
 * The import form's Emby-family login: success saves the source with the server's name, the
 * user's id, the access token and the server id; a failure closes the loading dialog and explains
 * the error.
 */
class EmbyLoginCallback(
    val fragment: ImportSourceFragment,
    val protocol: String,
    val host: String,
    val tlsVerify: Boolean,
    val port: Int,
    val webUrlPath: String?,
    val username: String,
    val password: String,
) : EmbyRequestListener<EmbyLoginResponse>() {
    override fun onSuccess(response: EmbyLoginResponse) {
        fragment.doSaveEmby(
            protocol, host, tlsVerify, port, webUrlPath, username, password,
            response.serverName ?: host, response.user.id, response.accessToken, response.serverId, false
        )
    }

    override fun onError(error: VolleyError) {
        fragment.loadingDialog?.dismiss()
        ImportSourceFragment.showLoginError(fragment, error)
    }
}
