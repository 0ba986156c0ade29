/*
 * Handles the server-configuration response requested while adding an Emby-style server, holding
 * every connection setting from its constructor so they can be passed on unchanged. On success it
 * forwards them to the fragment's doSaveEmby together with a display name. On failure it records
 * two log events, shows the login error and closes the loading dialog.
 */
package com.netease.briritec.fragment

import com.android.volley.VolleyError
import com.netease.briritec.R
import com.netease.briritec.log.PlatformAddFailLog
import com.netease.briritec.log.PlatformConnectLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.utils.ExceptionUtils
import com.netease.libclouddisk.request.emby.EmbyRequestListener
import com.netease.libclouddisk.request.emby.EmbyServerConfigurationResponse

class EmbyServerNameListener(
    private val fragment: ImportSourceFragment,
    private val host: String,
    private val user: String,
    private val useSsl: Boolean,
    private val port: Int,
    private val path: String,
    private val password: String,
    private val shareName: String,
    private val domain: String,
    private val serverId: String,
    private val token: String
) : EmbyRequestListener<EmbyServerConfigurationResponse>() {

    override fun onError(error: VolleyError) {
        val platformType = fragment.importType
        // The error code -1 marks a failure with no server-supplied code, and the same message
        // string goes into both logs.
        EventLogger.logEvent(PlatformAddFailLog(
            platformType = platformType,
            errorCode = -1,
            errorMessage = ExceptionUtils.toVolleyErrorString(error),
            platformSource = fragment.platformSource
        ))
        EventLogger.logEvent(PlatformConnectLog(
            platformType = platformType,
            connectType = "add",
            connectResult = false,
            errorCode = -1,
            errorMessage = ExceptionUtils.toVolleyErrorString(error)
        ))
        ImportSourceFragment.showLoginError(fragment, error)
        // The dialog is dismissed last, and the safe call skips this when no loading dialog
        // exists.
        fragment.loadingDialog?.dismiss()
    }

    override fun onSuccess(data: EmbyServerConfigurationResponse) {
        // The fallback label is chosen by import type; for example "zspace" gives R.string.zspace,
        // while "emby" or any unlisted type gives R.string.emby.
        val platformName = when (fragment.importType) {
            "fnos" -> fragment.getString(R.string.fn_os)
            "zspace" -> fragment.getString(R.string.zspace)
            "jellyfin" -> fragment.getString(R.string.jellyfin)
            else -> fragment.getString(R.string.emby)
        }
        // Arguments are positional and must keep doSaveEmby's parameter order. The server name
        // reported by the server wins, and the label is used only when it is null.
        fragment.doSaveEmby(
            host,
            user,
            useSsl,
            port,
            path,
            password,
            shareName,
            domain,
            data.serverName ?: /* fallback name */ platformName,
            serverId,
            token,
            false
        )
    }
}
