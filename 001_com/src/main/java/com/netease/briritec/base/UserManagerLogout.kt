/*
 * Logs the current user out. It takes the shared login semaphore, resets the guest-created flag
 * for a guest, stops media scraping and broadcasts a logout event. With callLogoutApi it posts a
 * logout request and leaves clearing and release to UserManagerLogoutListener; otherwise it clears
 * local user info at once.
 */
package com.netease.briritec.base

import androidx.core.content.edit
import com.android.volley.Request
import com.netease.briritec.api.ApiConfig
import com.netease.filmlytv.core.IMediaStore
import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.LogoutRequest
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.service.OfflineCacheService
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.withMain

suspend fun logoutUser(callLogoutApi: Boolean, callback: ((Boolean) -> Unit)?) {
    UserManager.loginSemaphore.acquire()
    FeedbackLogger.logInfo("LOGIN", "start logout")
    val current = UserManager.getCurrentUser()
    if (current != null) {
        // Only a guest logout resets guest_account_created; with no current user the preference is
        // left as it is.
        if (current.isGuest) {
            SharedPref.pref.edit {
                putBoolean("guest_account_created", false)
            }
        }
    }
    IMediaStore.mediaStore?.stopScrape("UserLogout")
    OfflineCacheService.EventBroadcaster.sendEvent("EV_USER_LOGOUT")
    if (callLogoutApi) {
        FeedbackLogger.logInfo("LOGIN", "send logout request")
        val listener = UserManagerLogoutListener(callback)
        addRequest(
            LogoutRequest(
                Request.Method.POST,
                ApiConfig.Url.logoutUrl,
                null,
                null,
                listener
            )
        )
    } else {
        // On the local-only path user info is cleared before the semaphore is released, and the
        // callback reports true on the main thread.
        UserManager.clearUserInfo()
        UserManager.loginSemaphore.release()
        withMain { callback?.invoke(true) }
        Ln.logError("UserManager", "logout: clear userInfo success")
    }
}
