/*
 * Completes an account unregister request. On success an IO coroutine clears the stored user info,
 * logs it and posts UserDataClearEvent on the default EventBus. It then calls the callback with
 * true on the main thread, and only after that releases UserManager.loginSemaphore, taken by
 * UnregisterTask. On error or failure it shows a generic failure toast, releases the semaphore and
 * calls the callback with false.
 */
package com.netease.briritec.base

import com.android.volley.VolleyError
import com.netease.briritec.R
import com.netease.briritec.event.UserDataClearEvent
import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.UnregisterResponse
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.withMain
import kotlinx.coroutines.GlobalScope
import org.greenrobot.eventbus.EventBus

class UnregisterListener(
    private val callback: ((success: Boolean) -> Unit)?
) : BaseNetworkListener<UnregisterResponse>() {

    override fun onSuccess(response: UnregisterResponse) {
        val unregisterResponse = response as UnregisterResponse
        GlobalScope.launchIO {
            UserManager.clearUserInfo()
            Ln.logInfo("UserManager", "unregister: success response $unregisterResponse")
            FeedbackLogger.logInfo("LOGIN", "unregister success: $unregisterResponse")
            EventBus.getDefault().post(UserDataClearEvent())
            // Since the release comes after this block, the permit is still held while the
            // callback runs.
            withMain {
                callback?.invoke(true)
            }
            UserManager.loginSemaphore.release()
        }
    }

    override fun onError(error: VolleyError) {
        FeedbackLogger.logInfo("LOGIN", "unregister error: $error")
        ToastUtil.showResource(R.string.error_operate_fail)
        UserManager.loginSemaphore.release()
        // On this path the permit is freed before the callback runs, which is the reverse of the
        // success order.
        callback?.invoke(false)
    }

    override fun onFailure(response: FailureResponse<UnregisterResponse>): Boolean {
        FeedbackLogger.logInfo("LOGIN", "unregister failed: $response")
        ToastUtil.showResource(R.string.error_operate_fail)
        UserManager.loginSemaphore.release()
        callback?.invoke(false)
        return true
    }

}
