package com.netease.briritec.base

import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AccountVisitorLoginResponse
import com.netease.briritec.utils.launchIO
import kotlinx.coroutines.GlobalScope

/**
 * Both failure paths release loginSemaphore after notifying the callback. A missed release would
 * block the next acquire in processLoginResponse.
 */
internal class CreateGuestAccountListener(private val callback: UserManager.ILoginCallback?) : BaseNetworkListener() {

    override fun onSuccess(response: DataResponse) {
        response as AccountVisitorLoginResponse
        // Saving runs on an IO coroutine, and the callback is passed along so saveGuestAccount can
        // report the result.
        GlobalScope.launchIO {
            saveGuestAccount(response, callback)
        }
    }

    override fun onFailure(response: FailureResponse): Boolean {
        Ln.logError("UserManager", "createGuestAccount failed.")
        callback?.onLoginError(response.code, response.message)
        loginSemaphore.release()
        return false
    }

    override fun onError(error: VolleyError) {
        Ln.logError("UserManager", "createGuestAccount error ${error.message}")
        callback?.onLoginError(-1, error.message)
        loginSemaphore.release()
    }

}
