/*
 * Acquires loginSemaphore and handles a mobile login response by its status. Statuses 1 and 2 log
 * the login, store the user, schedule an immediate user-info refresh, then call onLoginSuccess on
 * the main thread. Status 3 does the same logging and storage, but first flags a merge, posts its
 * start event and starts status polling; it ends with onFinished. Status 4 hands the response and
 * mergeCallback to the caller. Statuses 1 to 4 each release the semaphore.
 */
package com.netease.briritec.base

import com.netease.briritec.event.LoginMergeStartEvent
import com.netease.briritec.log.LoginSuccessLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.network.request.AccountMobileLoginResponse
import com.netease.briritec.utils.withMain
import org.greenrobot.eventbus.EventBus

internal suspend fun processLoginResponse(response: AccountMobileLoginResponse,
        loginType: String, actionFunc: String, callback: UserManager.ILoginCallback?): Unit = with(UserManager) {
    loginSemaphore.acquire()
    when (response.status) {
        // logged in
        1, 2 -> {
            val manager = UserManager
            EventLogger.logEvent(LoginSuccessLog(loginType, actionFunc, manager.classifyLoginData(response)))
            // The elvis operator binds tighter than <=, so this reads (credentialCount ?: 0) <= 0.
            // For example, a credentialCount of 3 gives false, while a missing userMediaInfo gives
            // 0, which gives true.
            saveUserInfo(response.user, response.userMediaInfo?.credentialCount ?: 0 <= 0)
            manager.updateUserInfoDelayed(0L)
            withMain {
                callback?.onLoginSuccess(response.status == 2, response.userMediaInfo)
                loginSemaphore.release()
            }
        }
        // logged in, user data merge started
        3 -> {
            val manager = UserManager
            EventLogger.logEvent(LoginSuccessLog(loginType, actionFunc, manager.classifyLoginData(response)))
            merging = true
            EventBus.getDefault().post(LoginMergeStartEvent())
            startMergeStatusLoopNow()
            saveUserInfo(response.user, response.userMediaInfo?.credentialCount ?: 0 <= 0)
            manager.updateUserInfoDelayed(0L)
            withMain {
                callback?.onFinished()
                loginSemaphore.release()
            }
        }
        // the caller has to decide about merging
        4 -> {
            // Unlike the other branches, this one calls back and releases on the current coroutine
            // thread without switching to main, and it clears merging only after the callback
            // returns.
            callback?.onMergeRequired(response, mergeCallback)
            loginSemaphore.release()
            merging = false
        }
    }
}
