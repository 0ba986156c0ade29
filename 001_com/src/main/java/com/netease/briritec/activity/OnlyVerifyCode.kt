/*
 * Turns the callback-based switch-main-device request into a suspend function. It builds a JSON
 * body holding the code, queues the request with addRequest, and suspends until
 * OnlyVerifyCodeListener resumes the continuation.
 */
package com.netease.briritec.activity

import android.content.Context
import com.android.volley.Request
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.SwitchPrimaryDeviceRequest
import com.netease.briritec.network.request.addRequest
import com.ps.login.callback.LoginResult
import org.json.JSONObject
import kotlin.coroutines.suspendCoroutine

suspend fun onlyVerifyCode(code: String, activity: Context): LoginResult {
    return suspendCoroutine { continuation ->
        Ln.logError("LoginWrapper", "handleOnlyVerifyCode, $code")
        val listener = OnlyVerifyCodeListener(code, continuation, activity)
        // For example, code "123456" gives the request body {"code":"123456"}.
        val jsonObj = JSONObject().apply { put("code", code) }
        addRequest(
            SwitchPrimaryDeviceRequest(
                Request.Method.POST,
                ApiConfig.Url.accountSwitchMainDeviceUrl,
                null,
                jsonObj.toString(),
                listener
            )
        )
    }
}
