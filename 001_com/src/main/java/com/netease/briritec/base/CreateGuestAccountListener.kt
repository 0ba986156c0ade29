/*
 * Turns the backend's answer to a guest-account creation request into a login result for the
 * caller. On success, work moves to an IO coroutine, where saveGuestAccount sets a preference flag
 * and stores the returned user without notifying. Then, on the main thread, it reports success and
 * releases UserManager.loginSemaphore. On a backend failure or a Volley error, the listener logs,
 * reports the error to the callback and releases the semaphore at once. In each of the three
 * outcomes the semaphore is released once.
 */
package com.netease.briritec.base

import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AccountVisitorLoginResponse
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.withMain
import kotlinx.coroutines.GlobalScope

internal class CreateGuestAccountListener(private val callback: UserManager.ILoginCallback?) : BaseNetworkListener<AccountVisitorLoginResponse>() {

    override fun onSuccess(response: AccountVisitorLoginResponse) {
        // saveGuestAccount is a suspend function that writes preferences and user data, so it runs
        // in an IO coroutine rather than on the thread that delivered the response.
        GlobalScope.launchIO {
            saveGuestAccount(response, callback)
        }
    }

    override fun onFailure(response: FailureResponse<AccountVisitorLoginResponse>): Boolean {
        Ln.logError("UserManager", "createGuestAccount failed.")
        callback?.onLoginError(response.code, response.message)
        UserManager.loginSemaphore.release()
        return false
    }

    override fun onError(error: VolleyError) {
        Ln.logError("UserManager", "createGuestAccount error ${error.message}")
        // VolleyError carries no backend code, so -1 is passed as the error code alongside the
        // exception message.
        callback?.onLoginError(-1, error.message)
        UserManager.loginSemaphore.release()
    }

}

/**
 * Stores the guest account created by the backend, then reports success on the main thread and
 * releases loginSemaphore.
 */
internal suspend fun saveGuestAccount(response: AccountVisitorLoginResponse, callback: UserManager.ILoginCallback?) {
    SharedPref.pref.edit()
        .putBoolean("guest_account_created", true).apply()
    UserManager.saveUserInfo(response.user, notify = false)
    withMain {
        Ln.logError("UserManager", "createGuestAccount success")
        callback?.onLoginSuccess(false, null)
        // The release comes after the callback, so a waiting login cannot proceed before the
        // caller has seen the success.
        UserManager.loginSemaphore.release()
    }
}
