/*
 * Handles the reply to an Emby or Jellyfin login and picks a display name for the new source
 * before saving it. The name is the trimmed text of the name field, otherwise the server name from
 * the login reply. If neither gives a name, it asks for the server configuration through
 * EmbyServerNameListener and passes the login token, user id and session id on to it. Otherwise it
 * saves right away through doSaveEmby. On a failed login it logs two events, reports the error and
 * closes the activity's loading dialog.
 */
package com.netease.briritec.activity

import com.android.volley.VolleyError
import com.netease.briritec.log.PlatformAddFailLog
import com.netease.briritec.log.PlatformConnectLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.source.SourceType
import com.netease.briritec.utils.ExceptionUtils
import com.netease.libclouddisk.request.emby.EmbyLoginResponse
import com.netease.libclouddisk.request.emby.EmbyRequestListener
import com.netease.libclouddisk.request.emby.EmbyServerConfigurationRequest

/**
 * The constructor's accessToken is separate from the token in the login reply, and both are
 * forwarded to the save or configuration step.
 */
class EmbyVerifyListener(
    private val activity: NewSourceConfigActivity,
    private val host: String,
    private val path: String,
    private val useHttps: Boolean,
    private val port: Int,
    private val userName: String,
    private val deviceName: String,
    private val accessToken: String
) :
    EmbyRequestListener<EmbyLoginResponse>() {

    override fun onSuccess(data: EmbyLoginResponse) {
        val userId = data.user.id
        val token =
            data.accessToken
        val sessionId = data.sessionInfo.id
        // 从用户输入框中获取媒体服务器别名
        var sourceName: CharSequence? = activity.binding.etName.text?.trim()
        // A null field text leaves sourceName null, which skips the server-name fallback and leads
        // to the configuration request. A field holding only "  " trims to empty and takes
        // data.serverName instead.
        if (sourceName != null && sourceName.isEmpty()) {
            // 用户未填写输入框内容时使用服务器返回的名称
            sourceName = data.serverName
        }
        if (sourceName.isNullOrEmpty()) {
            // 名称仍为空时请求服务器配置获取名称，jellyfin 额外传入用户名
            val defaultTitle = if (activity.sourceType == SourceType.jellyfin) {
                userName
            } else {
                null
            }
            val listener = EmbyServerNameListener(
                activity, host, path, useHttps, port,
                userName, deviceName, accessToken, token, userId, sessionId
            )
            activity.dispatchRequest(
                EmbyServerConfigurationRequest(
                    host,
                    path,
                    useHttps,
                    port,
                    defaultTitle,
                    userId,
                    token,
                    listener
                )
            )
        } else {
            // This branch runs only when sourceName is non-null and non-empty, so toString()
            // always yields the chosen name.
            activity.doSaveEmby(
                host,
                path,
                useHttps,
                port,
                userName,
                deviceName,
                accessToken,
                token,
                sourceName.toString(),
                userId,
                sessionId,
                false
            )
        }
    }

    /**
     * Both events carry code -1 and the same error string. The loading dialog is closed only after
     * handleVolleyError has run.
     */
    override fun onError(error: VolleyError) {
        EventLogger.logEvent(
            PlatformAddFailLog(
                activity.sourceType?.value ?: "",
                -1, ExceptionUtils.toVolleyErrorString(error),
                activity.addPlatformSource
            )
        )
        EventLogger.logEvent(
            PlatformConnectLog(
                activity.sourceType?.value ?: "",
                "add",
                false,
                -1,
                ExceptionUtils.toVolleyErrorString(
                    error
                )
            )
        )
        NewSourceConfigActivity.handleVolleyError(activity, error)
        activity.loadingDialog?.dismiss()
    }
}
