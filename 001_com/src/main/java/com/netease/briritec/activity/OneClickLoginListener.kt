/*
 * Handles the one-click login request for LoginMergeWrapperActivity. A successful response goes to
 * UserManager.handleLoginResponse with the activity as the login callback, so later login events
 * land on the activity; network errors and server failures are logged as LoginFailLog events and
 * end the login as a failure.
 */
package com.netease.briritec.activity

import com.android.volley.VolleyError
import com.netease.briritec.R
import com.netease.briritec.base.UserManager
import com.netease.briritec.log.Ln
import com.netease.briritec.log.LoginFailLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AccountMobileLoginResponse
import com.ps.login.callback.LoginResult

class OneClickLoginListener(val activity: LoginMergeWrapperActivity) :
    BaseNetworkListener<AccountMobileLoginResponse>() {

    override fun onError(error: VolleyError) {
        Ln.logInfo(LoginMergeWrapperActivity.TAG, "oneclick login error: $error")
        EventLogger.logEvent(
            LoginFailLog(
                "oneclick",
                null,
                error.message ?: "network error",
                activity.wrapper.source
            )
        )
        activity.finishWithResult(LoginResult.Failure(activity.getString(R.string.login_failed)), false)

    }

    override fun onSuccess(response: AccountMobileLoginResponse) {
        Ln.logError(LoginMergeWrapperActivity.TAG, "oneclick login response: $response")
        // Set before handleLoginResponse so a merge prompt gets the account's number; a missing
        // mobile becomes an empty string.
        activity.phoneNumber = response.user.mobile ?: ""
        UserManager.handleLoginResponse(response, activity.wrapper.source, activity)
    }

    override fun onFailure(response: FailureResponse<AccountMobileLoginResponse>): Boolean {
        Ln.logInfo(LoginMergeWrapperActivity.TAG, "oneclick login failed: $response")
        EventLogger.logEvent(
            LoginFailLog(
                "oneclick",
                response.code,
                response.message ?: "unknown error",
                activity.wrapper.source
            )
        )
        // Unlike onError, the failure text is the server message, which may be null.
        activity.finishWithResult(LoginResult.Failure(response.message), false)
        return true
    }
}
