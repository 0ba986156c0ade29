package com.netease.briritec.fragment

import com.android.volley.VolleyError
import com.netease.briritec.log.PlatformAddFailLog
import com.netease.briritec.log.PlatformConnectLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.utils.ExceptionUtils
import com.netease.libclouddisk.request.emby.EmbyLoginResponse
import com.netease.libclouddisk.request.emby.EmbyRequestListener
import com.netease.libclouddisk.request.emby.EmbyServerConfiguration
import com.netease.libclouddisk.request.emby.EmbyServerConfigurationRequest

/**
 * Finishes adding an Emby or Jellyfin source after the login request, then saves it with the
 * returned access token, user id and device id.
 */
class EmbyServerVerifyListener(
    private val fragment: ImportSourceFragment,
    private val serverHost: String,
    private val serverPath: String,
    private val useHttps: Boolean,
    private val port: Int,
    private val serverName: String?,
    private val userName: String,
    private val password: String?
) : EmbyRequestListener() {
    override fun onError(error: VolleyError) {
        // Both events record code -1 and the same error text: one as an add failure tagged with
        // the connect source, one as a failed "add" connection.
        EventLogger.logEvent(PlatformAddFailLog(fragment.platformType, -1, ExceptionUtils.toVolleyErrorString(error), fragment.connectSource))
        EventLogger.logEvent(PlatformConnectLog(fragment.platformType, "add", false, code = -1, reason = ExceptionUtils.toVolleyErrorString(error)))
        ImportSourceFragment.showVerifyError(fragment, error)
        fragment.loadingDialog?.dismiss()
    }

    override fun onSuccess(response: Any) {
        // Throws ClassCastException if the listener receives anything but an EmbyLoginResponse.
        response as EmbyLoginResponse
        val embyUserId = response.user.userId
        val accessToken = response.accessToken
        val deviceId = response.sessionInfo.deviceId
        // A blank input falls back to the name from the login response
        val setName = fragment.binding.sourceNameInput.text?.trim()?.ifEmpty { response.serverName }
        // setName is null when the input has no text, and empty when both the input and the
        // response's server name are blank.
        if (setName.isNullOrEmpty()) {
            // No usable name yet: ask the server configuration for one
            val request = EmbyServerConfigurationRequest(
                serverHost,
                serverPath,
                useHttps,
                port,
                if (fragment.platformType == "jellyfin") serverName else null,
                embyUserId,
                accessToken,
                object : EmbyRequestListener() {
                    // A failed configuration lookup still adds the source, just with no name.
                    override fun onError(error: VolleyError) {
                        fragment.addEmbySource(
                            serverHost,
                            serverPath,
                            useHttps,
                            port,
                            serverName,
                            userName,
                            password,
                            accessToken,
                            null,
                            embyUserId,
                            deviceId,
                            false
                        )
                    }

                    override fun onSuccess(response: Any) {
                        response as EmbyServerConfiguration
                        // The configuration's displayName becomes the source name.
                        fragment.addEmbySource(
                            serverHost,
                            serverPath,
                            useHttps,
                            port,
                            serverName,
                            userName,
                            password,
                            accessToken,
                            response.displayName,
                            embyUserId,
                            deviceId,
                            false
                        )
                    }
                }
            )
            fragment.enqueueRequest(request)
        } else {
            // setName is the trimmed CharSequence, so it is turned into a String here.
            fragment.addEmbySource(
                serverHost,
                serverPath,
                useHttps,
                port,
                serverName,
                userName,
                password,
                accessToken,
                setName.toString(),
                embyUserId,
                deviceId,
                false
            )
        }
    }
}
