/*
 * Finishes a login by handling the reply to a request that merges media data into a target user
 * id. On success it works in an IO coroutine. There it decides whether local user data is kept or
 * wiped, saves the login's user info, logs the login and refreshes user info, then calls
 * handleMergeResult on the main thread. On error or failure it shows a toast, reports to the login
 * callback and releases UserManager.loginSemaphore, which MergeDataToUidTask acquired.
 */
package com.netease.briritec.base

import com.android.volley.VolleyError
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.log.Ln
import com.netease.briritec.log.LoginSuccessLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AccountMobileLoginResponse
import com.netease.briritec.network.request.MediaMergeResponse
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.launchIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.withContext

class MergeDataToUidListener(
    private val targetUid: String,
    private val loginResponse: AccountMobileLoginResponse,
    private val loginType: String,
    private val actionFunc: String,
    private val loginCallback: UserManager.ILoginCallback
) : BaseNetworkListener<MediaMergeResponse>() {

    override fun onSuccess(response: MediaMergeResponse) {
        val mediaMergeResponse = response as MediaMergeResponse
        Ln.logInfo("UserManager", "merge request success: $mediaMergeResponse")
        GlobalScope.launchIO {
            // This is read before saveUserInfo, so it is the user from before the merge. A null id
            // (no current user) never equals targetUid, so that case takes the clearing branch.
            val currentUserId = UserManager.getCurrentUser()?.id
            if (currentUserId == targetUid) {
                // 还是当前用户，保留数据
                UserManager.saveUserInfo(loginResponse.user, true)
            } else {
                // 切换到了目标用户，清空数据
                AppDatabase.getInstance().clearUserRelatedData()
                SharedPref.commit()
                UserManager.saveUserInfo(loginResponse.user, false)
            }
            // Example: with current user "a" and target "b", this picks userMediaInfo after the
            // wipe; with current user "b" and target "b", it picks deviceMediaInfo.
            val mediaInfo = if (currentUserId != targetUid) loginResponse.userMediaInfo else loginResponse.deviceMediaInfo
            EventLogger.logEvent(
                LoginSuccessLog(
                    loginType = loginType,
                    actionFunc = actionFunc,
                    accountType = UserManager.classifyLoginData(loginResponse),
                )
            )
            UserManager.updateUserInfoDelayed(0L)
            withContext(
                Dispatchers.Main
            ) {
                handleMergeResult(
                    response = mediaMergeResponse,
                    loginCallback = loginCallback,
                    targetMediaInfo = mediaInfo
                )
            }
        }
    }

    override fun onError(error: VolleyError) {
        Ln.logError("UserManager", "merge request error: ${error.message}")
        ToastUtil.show(error.message.toString())
        // A VolleyError gives no server code here, so -1 is reported as the code.
        loginCallback.onLoginError(-1, error.toString())
        UserManager.loginSemaphore.release()
    }

    override fun onFailure(response: FailureResponse<MediaMergeResponse>): Boolean {
        Ln.logError("UserManager", "merge request failed: $response")
        ToastUtil.show(response.message.toString())
        loginCallback.onLoginError(response.code, response.message)
        UserManager.loginSemaphore.release()
        return true
    }

}
