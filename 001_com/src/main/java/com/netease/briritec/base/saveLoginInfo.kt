/*
 * Stores the user and refreshes it immediately, as the status 1 and 2 branch of
 * processLoginResponse does, but without event logging. It then calls onLoginSuccess and releases
 * loginSemaphore on the main thread.
 */
package com.netease.briritec.base

import com.netease.briritec.network.request.AccountMobileLoginResponse
import com.netease.briritec.utils.withMain

internal suspend fun saveLoginInfo(callback: UserManager.ILoginCallback?, response: AccountMobileLoginResponse): Unit = with(UserManager) {
    saveUserInfo(response.user, response.userMediaInfo?.credentialCount ?: 0 <= 0)
    updateUserInfoDelayed(0L)
    withMain {
        callback?.onLoginSuccess(response.status == 2, response.userMediaInfo)
        loginSemaphore.release()
    }
}
