/*
 * Acts on a media merge reply. Status 3 marks a merge in progress, posts LoginMergeStartEvent and
 * starts the merge status loop, while 1 and 2 report login success with the target media. The
 * login semaphore is released for every status.
 */
package com.netease.briritec.base

import com.netease.briritec.event.LoginMergeStartEvent
import com.netease.briritec.network.request.MediaInfo
import com.netease.briritec.network.request.MediaMergeResponse
import org.greenrobot.eventbus.EventBus

fun handleMergeResult(response: MediaMergeResponse, loginCallback: UserManager.ILoginCallback, targetMediaInfo: MediaInfo?) {
    when (response.status) {
        3 -> {
            UserManager.merging = true
            EventBus.getDefault().post(LoginMergeStartEvent())
            UserManager.startMergeStatusLoopNow()
        }

        1,
        2 -> {
            loginCallback.onLoginSuccess(true, targetMediaInfo)
        }
    }
    UserManager.loginSemaphore.release()
}
