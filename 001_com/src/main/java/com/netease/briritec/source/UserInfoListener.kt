/*
 * Applies an Ali user-info response to an AliDiskSource and signals token state through
 * TokenEventPoster: 0 after a successful update, 1 after a 401 failure. The latch is counted down
 * once on each path, after the fields are written, so a waiting thread reads the updated source.
 */
package com.netease.briritec.source

import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.AliHttpListener
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.request.ali.AliPanUserInfoResponse
import com.ps.framework.utils.ValidateUtils
import java.util.concurrent.CountDownLatch

class UserInfoListener(private val diskSource: AliDiskSource, private val latch: CountDownLatch) :
    AliHttpListener<BaseResponse>(diskSource) {
    override fun onSuccess(response: BaseResponse) {
        val userInfoResponse = response as AliPanUserInfoResponse
        val currentSource = diskSource
        currentSource.userId = userInfoResponse.id
        val responseUsername = userInfoResponse.name
        // An empty name from the server keeps the current userName, whereas avatar and phone are
        // overwritten unconditionally.
        if (ValidateUtils.isNotEmpty(responseUsername)) {
            currentSource.userName = responseUsername
        }
        currentSource.avatar = userInfoResponse.avatar
        currentSource.phone = userInfoResponse.phone
        TaskExecutor.post(TokenEventPoster(currentSource, 0))
        latch.countDown()
    }

    override fun onRequestFailed(code: Int, message: String) {
        val failedSource = diskSource
        val messageValue = message
        val codeValue = code
        // The access token itself is kept out of the log.
        Ln.logInfo("AliDiskSource", "updateUserInfo failed: source=$failedSource token=<hidden>) : $messageValue")
        // Other failure codes are only logged.
        if (codeValue == 401) {
            TaskExecutor.post(TokenEventPoster(failedSource, 1))
        }
        latch.countDown()
    }
}
