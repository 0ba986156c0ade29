/*
 * Handles the reply to a media-server login for the import screen. On error it logs a
 * PlatformAddFailLog and a PlatformConnectLog with code -1, shows the login error and dismisses
 * the loading dialog. On success it takes the user id, access token and server id from the
 * response and saves the source through fragment.doSaveEmby, always passing false as the last
 * argument and a null password as an empty string. The source name comes from the name field, then
 * from the login response; if both are empty, a server-configuration request is queued and its
 * callbacks perform the save instead.
 */
package com.netease.briritec.fragment

import com.android.volley.VolleyError
import com.netease.briritec.log.PlatformAddFailLog
import com.netease.briritec.log.PlatformConnectLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.utils.ExceptionUtils
import com.netease.libclouddisk.request.emby.EmbyLoginResponse
import com.netease.libclouddisk.request.emby.EmbyRequestListener
import com.netease.libclouddisk.request.emby.EmbyServerConfigurationResponse
import com.netease.libclouddisk.request.emby.EmbyServerConfigurationRequest

class EmbyServerVerifyListener(
    private val fragment: ImportSourceFragment,
    private val serverHost: String,
    private val serverPath: String,
    private val useHttps: Boolean,
    private val port: Int,
    private val serverName: String?,
    private val userName: String,
    private val password: String?
) : EmbyRequestListener<EmbyLoginResponse>() {
    /**
     * Both events carry -1 as the error code and the same formatted error string. The dialog is
     * dismissed after the error is shown, and only if loadingDialog is not null.
     */
    override fun onError(error: VolleyError) {
        EventLogger.logEvent(PlatformAddFailLog(fragment.importType, -1, ExceptionUtils.toVolleyErrorString(error), fragment.platformSource))
        EventLogger.logEvent(PlatformConnectLog(fragment.importType, "add", false, errorCode = -1, errorMessage = ExceptionUtils.toVolleyErrorString(error)))
        ImportSourceFragment.showLoginError(fragment, error)
        fragment.loadingDialog?.dismiss()
    }

    override fun onSuccess(response: EmbyLoginResponse) {
        response as EmbyLoginResponse
        val embyUserId = response.user.id
        val accessToken = response.accessToken
        // The response's serverId is what doSaveEmby receives as the device id.
        val deviceId = response.serverId
        // A blank input falls back to the name from the login response
        val setName = fragment.binding.sourceNameInput.text?.trim()?.ifEmpty { response.serverName }
        // setName is null when the field's text is null. Text of only spaces, such as "   ", trims
        // to empty and takes response.serverName, which may itself be empty and lead here.
        if (setName.isNullOrEmpty()) {
            // No usable name yet: ask the server configuration for one
            val request = EmbyServerConfigurationRequest(
                serverHost,
                serverPath,
                useHttps,
                port,
                if (fragment.importType == "jellyfin") serverName else null,
                embyUserId,
                accessToken,
                object : EmbyRequestListener<EmbyServerConfigurationResponse>() {
                    // A failed lookup still saves the source, with an empty name, instead of
                    // reporting an error.
                    override fun onError(error: VolleyError) {
                        fragment.doSaveEmby(
                            serverHost,
                            serverPath,
                            useHttps,
                            port,
                            serverName,
                            userName,
                            password.orEmpty(),
                            "",
                            embyUserId,
                            accessToken,
                            deviceId,
                            false
                        )
                    }

                    override fun onSuccess(response: EmbyServerConfigurationResponse) {
                        response as EmbyServerConfigurationResponse
                        // The configuration's server name becomes the source name.
                        fragment.doSaveEmby(
                            serverHost,
                            serverPath,
                            useHttps,
                            port,
                            serverName,
                            userName,
                            password.orEmpty(),
                            response.serverName.orEmpty(),
                            embyUserId,
                            accessToken,
                            deviceId,
                            false
                        )
                    }
                }
            )
            // From here the save happens only in one of the two callbacks above, once the request
            // completes.
            fragment.enqueueRequest(request)
        } else {
            // trim yields a CharSequence, so it is converted to a String. Input " Home " is saved
            // as "Home".
            fragment.doSaveEmby(
                serverHost,
                serverPath,
                useHttps,
                port,
                serverName,
                userName,
                password.orEmpty(),
                setName.toString(),
                embyUserId,
                accessToken,
                deviceId,
                false
            )
        }
    }
}
