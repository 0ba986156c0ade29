/*
 * Starts a phone-code login. It takes the shared login semaphore, stops any running media scrape,
 * and posts the mobile number and code as JSON to the login URL. UserManagerLoginListener handles
 * the reply.
 */
package com.netease.briritec.base

import com.android.volley.Request
import com.netease.briritec.api.ApiConfig
import com.netease.filmlytv.core.IMediaStore
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.AccountMobileLoginRequest
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.utils.JsonHelper

fun loginUser(phoneNumber: String, code: String, loginType: String, actionFunc: String, callback: UserManager.ILoginCallback?) {
    // Nothing here releases the semaphore; release happens in the listener's callbacks, so this
    // call blocks while another login or logout still holds it.
    UserManager.loginSemaphore.acquire()
    Ln.logError("UserManager", "login $phoneNumber ...")
    IMediaStore.mediaStore?.stopScrape("UserLogin")
    val listener = UserManagerLoginListener(loginType, actionFunc, callback)
    addRequest(AccountMobileLoginRequest(
        Request.Method.POST,
        ApiConfig.Url.loginUrl,
        null,
        JsonHelper.toJsonWithType(mapOf("mobile" to phoneNumber, "code" to code), Map::class.java),
        listener
    ))
}
