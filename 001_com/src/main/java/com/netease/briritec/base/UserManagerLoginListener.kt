/*
 * Handles the login reply, logging a success or failure event and reporting to the optional
 * callback. Network errors and failure responses report an error and release the shared login
 * semaphore. Successful replies branch on status: 1 and 2 save the login on an IO coroutine, 3
 * starts a merge on an IO coroutine, and 4 hands the merge decision to the callback.
 */
package com.netease.briritec.base

import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.briritec.log.LoginFailLog
import com.netease.briritec.log.LoginSuccessLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AccountMobileLoginResponse
import com.netease.briritec.utils.launchIO
import kotlinx.coroutines.GlobalScope

internal class UserManagerLoginListener(
    private val loginType: String,
    private val actionFunc: String,
    private val callback: UserManager.ILoginCallback?,
) : BaseNetworkListener<AccountMobileLoginResponse>() {
    /**
     * A transport error carries no server code, so -1 is passed as the code, and the event text
     * falls back to "network error" when the error has no message.
     */
    override fun onError(error: VolleyError) {
        Ln.logError("UserManager", "login error: $error")
        EventLogger.logEvent(LoginFailLog(loginType, null, error.message ?: "network error", actionFunc))
        callback?.onLoginError(-1, error.toString())
        UserManager.loginSemaphore.release()
    }

    override fun onFailure(response: FailureResponse<AccountMobileLoginResponse>): Boolean {
        Ln.logError("UserManager", "login failed: $response")
        EventLogger.logEvent(
            LoginFailLog(
                loginType,
                response.code,
                response.message ?: "unknown error",
                actionFunc,
            ),
        )
        callback?.onLoginError(response.code, response.message)
        UserManager.loginSemaphore.release()
        return true
    }

    override fun onSuccess(response: AccountMobileLoginResponse) {
        val res = response as AccountMobileLoginResponse
        Ln.logError("UserManager", "login response: $res")
        // Statuses other than 1 to 4 match no branch, so for them nothing is logged and the
        // callback is not called.
        when (res.status) {
            1, 2 -> {
                EventLogger.logEvent(LoginSuccessLog(loginType, actionFunc, UserManager.classifyLoginData(res)))
                GlobalScope.launchIO { saveLoginInfo(callback, res) }
            }

            4 -> {
                // Data merge needed before login can finish
                callback?.onMergeRequired(res, UserManager.mergeCallback)
                // Released here because the flow pauses until the callback decides on the merge;
                // merging is cleared since no merge has started yet.
                UserManager.loginSemaphore.release()
                UserManager.merging = false
            }

            3 -> {
                EventLogger.logEvent(LoginSuccessLog(loginType, actionFunc, UserManager.classifyLoginData(res)))
                GlobalScope.launchIO { startLoginMerge(callback, res) }
            }
        }
    }
}
