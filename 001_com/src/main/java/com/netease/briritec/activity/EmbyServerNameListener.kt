/*
 * Handles the server configuration reply fetched before an Emby-style source is saved. Success
 * forwards the stored connection details and credentials unchanged to doSaveEmby, with the
 * server's reported name as the title. Failure logs an add failure and a failed "add" connection,
 * reports the error through handleVolleyError and closes the loading dialog.
 */
package com.netease.briritec.activity

import com.android.volley.VolleyError
import com.netease.briritec.R
import com.netease.briritec.log.PlatformAddFailLog
import com.netease.briritec.log.PlatformConnectLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.source.SourceType
import com.netease.briritec.utils.ExceptionUtils
import com.netease.libclouddisk.request.emby.EmbyRequestListener
import com.netease.libclouddisk.request.emby.EmbyServerConfigurationResponse

class EmbyServerNameListener(
    private val activity: NewSourceConfigActivity,
    private val server: String,
    private val username: String,
    private val protocol: Boolean,
    private val port: Int,
    private val path: String,
    private val password: String,
    private val deviceId: String,
    private val deviceName: String,
    private val version: String,
    private val apiKey: String
) : EmbyRequestListener<EmbyServerConfigurationResponse>() {
    /**
     * The error is logged with code -1 and the Volley error converted to a string; a null
     * sourceType falls back to an empty type value.
     */
    override fun onError(error: VolleyError) {
        EventLogger.log(PlatformAddFailLog(activity.sourceType?.value ?: "", -1, ExceptionUtils.toVolleyErrorString(error), activity.addPlatformSource))
        EventLogger.log(PlatformConnectLog(activity.sourceType?.value ?: "", "add", false, -1, ExceptionUtils.toVolleyErrorString(error)))
        // The error is reported before the loading dialog is dismissed.
        NewSourceConfigActivity.handleVolleyError(activity, error)
        activity.loadingDialog?.dismiss()
    }

    /**
     * With a null serverName, the title depends on the type: fnos gives fnos_default_title, while
     * emby or any type not listed gives emby_default_title; the last argument to doSaveEmby is
     * always false here.
     */
    override fun onSuccess(response: EmbyServerConfigurationResponse) {
        // Fall back to a default title when the server reports no name
        activity.doSaveEmby(server, username, protocol, port, path, password, deviceId, deviceName, response.serverName ?: when (activity.sourceType) {
            SourceType.jellyfin -> activity.getString(R.string.jellyfin_default_title)
            SourceType.fnos -> activity.getString(R.string.fnos_default_title)
            SourceType.zspace -> activity.getString(R.string.zspace_default_title)
            else -> activity.getString(R.string.emby_default_title)
        }, version, apiKey, false)
    }
}
