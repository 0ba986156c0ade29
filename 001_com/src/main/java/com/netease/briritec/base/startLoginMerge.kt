/*
 * Starts a post-login data merge, as the status 3 branch of processLoginResponse does, but without
 * logging. It flags merging, announces it, polls status, stores the user and finishes with
 * onFinished.
 */
package com.netease.briritec.base

import com.netease.briritec.event.LoginMergeStartEvent
import com.netease.briritec.network.request.AccountMobileLoginResponse
import com.netease.briritec.utils.withMain
import org.greenrobot.eventbus.EventBus

internal suspend fun startLoginMerge(callback: UserManager.ILoginCallback?, response: AccountMobileLoginResponse): Unit = with(UserManager) {
    // With merging already true, a status 1 reply in MergeStatusListener posts LoginMergingEvent
    // instead of a second LoginMergeStartEvent.
    merging = true
    EventBus.getDefault().post(LoginMergeStartEvent())
    startMergeStatusLoopNow()
    saveUserInfo(response.user, response.userMediaInfo?.credentialCount ?: 0 <= 0)
    updateUserInfoDelayed(0L)
    withMain {
        callback?.onFinished()
        loginSemaphore.release()
    }
}
