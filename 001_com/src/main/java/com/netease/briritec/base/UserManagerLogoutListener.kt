/*
 * Handles the server reply to the logout request that logoutUser sends when callLogoutApi is set.
 * Errors and failure responses release the login semaphore and report false without clearing local
 * user info. A successful reply clears user info on an IO coroutine, shows a toast and reports
 * true on the main thread.
 */
package com.netease.briritec.base

import com.android.volley.VolleyError
import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.LogoutResponse
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.withMain
import kotlinx.coroutines.GlobalScope

internal class UserManagerLogoutListener(
    private val callback: ((Boolean) -> Unit)?,
) : BaseNetworkListener<LogoutResponse>() {
    override fun onError(error: VolleyError) {
        Ln.logError("UserManager", "logout: error ${error.stackTraceToString()}")
        FeedbackLogger.logInfo("LOGIN", "logout error: $error")
        // The release comes before the callback, so a login or logout started from the callback
        // does not wait on this one.
        UserManager.loginSemaphore.release()
        callback?.invoke(false)
    }

    override fun onFailure(response: FailureResponse<LogoutResponse>): Boolean {
        Ln.logError("UserManager", "logout: failure response $response")
        FeedbackLogger.logInfo("LOGIN", "logout failed: $response")
        UserManager.loginSemaphore.release()
        callback?.invoke(false)
        return true
    }

    override fun onSuccess(response: LogoutResponse) {
        GlobalScope.launchIO {
            UserManager.clearUserInfo()
            Ln.logError("UserManager", "logout: success response $response")
            FeedbackLogger.logInfo("LOGIN", "logout success: $response")
            withMain {
                ToastUtil.showResource(2131886617)
                callback?.invoke(true)
            }
            // Released only after clearing, so a login waiting on the semaphore starts after the
            // old user info is gone.
            UserManager.loginSemaphore.release()
        }
    }
}
