/*
 * Receives the outcome of the verify-only request and converts it into the LoginResult that
 * resumes the suspended onlyVerifyCode call. Transport errors become a generic error toast. Server
 * failures are matched by response code, and success resumes with Success(null), so no message is
 * shown.
 */
package com.netease.briritec.activity

import android.content.Context
import com.android.volley.VolleyError
import com.netease.briritec.R
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.SwitchPrimaryDeviceResponse
import com.netease.briritec.utils.ContextUtils
import com.ps.login.callback.LoginResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class OnlyVerifyCodeListener(
    private val code: String,
    private val continuation: Continuation<LoginResult>,
    private val activity: Context
) :
    BaseNetworkListener<SwitchPrimaryDeviceResponse>() {
    /**
     * The log line includes the submitted code and the full stack trace. The caller only sees the
     * generic error string.
     */
    override fun onError(error: VolleyError) {
        Ln.logInfo(
            "LoginWrapper",
            "handleOnlyVerifyCode onError, $code, ${error.stackTraceToString()}"
        )
        continuation.resume(
            LoginResult.Failure(
                ContextUtils.getString2(R.string.common_error_toast)
            )
        )
    }

    /**
     * Every branch resumes the continuation and returns true. Code 20003 prefers the server's
     * message and falls back to the fixed string resource. Code 10019 opens VersionWrapperActivity
     * and resumes with Failure(null), so no toast text is given. Any other code, say 500 with a
     * message, ignores that message and uses the same fallback string.
     */
    override fun onFailure(response: FailureResponse<SwitchPrimaryDeviceResponse>): Boolean {
        Ln.logInfo("LoginWrapper", "handleOnlyVerifyCode onFailure, $code, $response")
        when (response.code) {
            20003 -> {
                continuation.resume(
                    LoginResult.Failure(response.message ?: ContextUtils.getString2(2131887214))
                )
                return true
            }

            10019 -> {
                VersionWrapperActivity.start(activity)
                continuation.resume(LoginResult.Failure(null))
                return true
            }
        }
        continuation.resume(LoginResult.Failure(ContextUtils.getString2(2131887214)))
        return true
    }

    override fun onSuccess(response: SwitchPrimaryDeviceResponse) {
        response as SwitchPrimaryDeviceResponse
        Ln.logWarning("LoginWrapper", "handleOnlyVerifyCode onSuccess, $code, $response")
        continuation.resume(LoginResult.Success(null))
    }
}
