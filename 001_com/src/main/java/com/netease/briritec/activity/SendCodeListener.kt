/*
 * Handles the reply to the SMS-code request sent by StartLoginActivityCallback.handleAction. It
 * maps each reply to a LoginResult that resumes that suspended call.
 */
package com.netease.briritec.activity

import com.android.volley.VolleyError
import com.netease.briritec.R
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.SMSCodeResponse
import com.netease.briritec.utils.ContextUtils
import com.ps.login.callback.LoginResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class SendCodeListener(
    private val continuation: Continuation<LoginResult>,
    private val activity: LoginWrapperActivity
) : BaseNetworkListener<SMSCodeResponse>() {
    /**
     * A transport error produces the same send_code_fail_common text as an unmatched server
     * failure.
     */
    override fun onError(error: VolleyError) {
        Ln.logError("LoginWrapper", "failed to request SMSCode $error")
        continuation.resume(LoginResult.Failure(ContextUtils.getString2(R.string.send_code_fail_common)))
    }

    /**
     * Only code 10019 is singled out: it opens VersionWrapperActivity on the login activity and
     * resumes with Failure(null), so no toast appears. All other codes share the common failure
     * text. Every path returns true.
     */
    override fun onFailure(response: FailureResponse<SMSCodeResponse>): Boolean {
        Ln.logError("LoginWrapper", "failed to request SMSCode $response")
        when (response.code) {
            10019 -> {
                VersionWrapperActivity.start(activity)
                continuation.resume(LoginResult.Failure(null))
                return true
            }
        }
        continuation.resume(LoginResult.Failure(ContextUtils.getString2(R.string.send_code_fail_common)))
        return true
    }

    override fun onSuccess(response: SMSCodeResponse) {
        response as SMSCodeResponse
        Ln.logError("LoginWrapper", "send SMSCode success: $response")
        // The success result carries the toast text that tells the UI the code was sent.
        continuation.resume(LoginResult.Success(ContextUtils.getString2(R.string.login_error_send_code_toast)))
    }
}
