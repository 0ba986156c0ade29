/*
 * Builds an M115DiskSource from the user-info response and the tokens from the token exchange,
 * then adds it through SourceManager. Whether an equal source is already listed decides between
 * "add"/NEW and "cover"/REPLACE. SourceAddListener finishes the chain. A request failure logs
 * reason "8" and cancels the login.
 */
package com.netease.briritec.service

import com.netease.briritec.activity.AuthActivity
import com.netease.briritec.log.Ln
import com.netease.briritec.log.PlatformAddFailLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.source.M115DiskSource
import com.netease.briritec.source.SourceManager
import com.netease.libclouddisk.HttpListener
import com.netease.libclouddisk.request.m115.M115UserInfoResponse

class UserInfoListener(
    private val listener: M115CheckLoginService.Listener,
    private val expiresInSeconds: Long,
    private val accessToken: String,
    private val refreshToken: String
) : HttpListener<M115UserInfoResponse>(null) {
    override fun onRequestFailed(code: Int, message: String) {
        super.onRequestFailed(code, message)
        EventLogger.logEvent(PlatformAddFailLog("m115drive", code, message, "8"))
        listener.setLoading(false)
        listener.onLoginCancelled()
    }

    override fun onSuccess(response: M115UserInfoResponse) {
        Ln.logError("M115CheckLoginService", "get userinfo: $response")
        // Loading is cleared before branching, so both the add path and the null-data path end
        // with loading off.
        listener.setLoading(false)
        val userInfo = response.data
        if (userInfo != null) {
            val configId = userInfo.userId.toString()
            val username = userInfo.userName
            // Converts the token lifetime from seconds to milliseconds, e.g. 7200 becomes
            // 7,200,000. The value stays a duration; it is not added to createTime.
            val expiresTime = expiresInSeconds * 1000
            // Two separate clock reads, so createTime and updateTime may differ by a millisecond.
            val createTime = System.currentTimeMillis()
            val updateTime = System.currentTimeMillis()
            val vipExpire = userInfo.vipInfo.expire

            val source =
                M115DiskSource(
                    userId = configId,
                    username = username,
                    token = accessToken,
                    refreshToken = refreshToken,
                    expiresTime = expiresTime,
                    updateTime = updateTime,
                    createTime = createTime,
                    vipExpire = vipExpire
                )
            // Existence is judged by the source classes' equality against a snapshot of the
            // current list.
            val alreadyExist = SourceManager.copySources().contains(source)
            val action = if (alreadyExist) "cover" else "add"
            val addType = if (alreadyExist) {
                AuthActivity.AddType.REPLACE
            } else {
                AuthActivity.AddType.NEW
            }
            SourceManager.addSource(
                source,
                SourceAddListener(source, action, addType, listener)
            )
        } else {
            // Missing user data cancels the login without logging a failure event.
            listener.onLoginCancelled()
        }
    }
}
