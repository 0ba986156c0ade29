/*
 * Supplies the main login screen's callbacks for both SMS-code login and carrier one-click login.
 * handleAction sends the SMS request through wrapper.host and suspends until SendCodeListener
 * resumes. awaitCustomAction prefetches carrier info and records whether the number could be
 * shown. awaitResult and authenticate store their continuation in wrapper.continuation and start
 * LoginMergeWrapperActivity, so their result arrives only when that field's continuation is
 * resumed elsewhere. onExit checks the wrapper's pending state and active callback to decide
 * whether to end the flow with BACK.
 */
package com.netease.briritec.activity

import android.content.Intent
import com.netease.briritec.R
import com.netease.briritec.log.Ln
import com.netease.briritec.log.LoginFailLog
import com.netease.briritec.log.OneClickLoginShowPhoneLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.network.request.SMSCodeRequest
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.ContextUtils
import com.ps.login.callback.LoginResult
import com.ps.login.callback.LoginUICallback
import com.ps.login.numberauth.CarrierInfo
import com.ps.login.numberauth.NumberAuthResult
import com.ps.login.numberauth.PSLoginNumberAuth
import androidx.fragment.app.FragmentActivity
import kotlin.coroutines.suspendCoroutine

class StartLoginActivityCallback(
    private val wrapper: LoginWrapper,
    private val activity: LoginWrapperActivity
) : LoginUICallback {
    /**
     * The parameter here is the phone number. It is passed to SMSCodeRequest together with the
     * literal 1, and the call suspends until SendCodeListener resumes.
     */
    override suspend fun handleAction(phoneNumber: String): LoginResult =
        suspendCoroutine { continuation ->
            wrapper.host.dispatchRequest(
                SMSCodeRequest(
                    phoneNumber,
                    1,
                    SendCodeListener(continuation, activity)
                )
            )
        }

    override suspend fun awaitCustomAction(): CarrierInfo? {
        Ln.logError("LoginWrapper", "onFetchMobileNumber called")
        // There are three outcomes. On success, a showResult=true event is logged and the carrier
        // info is returned. On Failure, its error code and message are logged with
        // showResult=false and null is returned. Any other result type returns null without an
        // event.
        return when (val result = PSLoginNumberAuth.prefetchCarrierInfo(activity)) {
            is NumberAuthResult.FetchCarrierSuccess -> {
                Ln.logError("LoginWrapper", "onFetchMobileNumber success: ${result.carrierInfo}")
                EventLogger.logEvent(
                    OneClickLoginShowPhoneLog(
                        errorCode = null,
                        errorMessage = null,
                        showResult = true
                    )
                )
                result.carrierInfo
            }

            is NumberAuthResult.Failure -> {
                Ln.logInfo(
                    "LoginWrapper",
                    "onFetchMobileNumber failed: errorCode=${result.errorCode} msg=${result.msg}"
                )
                EventLogger.logEvent(
                    OneClickLoginShowPhoneLog(
                        errorCode = result.errorCode,
                        errorMessage = result.msg,
                        showResult = false
                    )
                )
                null
            }

            else -> {
                Ln.logInfo("LoginWrapper", "onFetchMobileNumber unexpected result: $result")
                null
            }
        }
    }

    override fun onDismiss() {
        // Nothing happens on dismiss apart from the log line.
        Ln.logError("LoginWrapper", "onQuickLoginConfirmed")
    }

    override fun onExit() {
        Ln.logError("LoginWrapper", "onLoginFinish")
        LoginWrapperActivity.launchOrPop(activity)
        val hasPendingContinuation = wrapper.isLoginPending
        val hasActiveCallback = wrapper.activeCallback != null
        // The flow finishes with BACK when a login is pending or no callback is active. Example:
        // pending=false with an active callback skips finishWith and leaves the wrapper open.
        // pending=true always finishes.
        if (hasPendingContinuation || !hasActiveCallback) {
            wrapper.finishWith(LoginWrapper.Result.BACK, activity)
        }
    }

    override suspend fun awaitResult(): LoginResult {
        Ln.logError("LoginWrapper", "onQuickLogin called")
        return when (val result = PSLoginNumberAuth.onePass(activity)) {
            is NumberAuthResult.GetTokenSuccess -> {
                // This continuation shares the single wrapper.continuation field with
                // authenticate, so whichever call runs last is the one resumed.
                suspendCoroutine { continuation ->
                    wrapper.continuation = continuation
                    val intent = Intent(
                        activity,
                        LoginMergeWrapperActivity::class.java
                    ).apply {
                        // Both one-click credentials from the carrier result travel as extras to
                        // LoginMergeWrapperActivity.
                        putExtra("one_click_token", result.token)
                        putExtra("one_click_access_token", result.accessCode)
                    }
                    activity.startActivity(intent)
                }
            }

            is NumberAuthResult.Failure -> {
                Ln.logInfo(
                    "LoginWrapper",
                    "onePass failed: ${result.errorCode} ${result.msg}"
                )
                // The failure is recorded under the "oneclick" type with the carrier's error code,
                // message and the wrapper's source.
                EventLogger.logEvent(
                    LoginFailLog(
                        "oneclick",
                        result.errorCode,
                        result.msg,
                        wrapper.source
                    )
                )
                LoginResult.Failure(ContextUtils.getString2(R.string.login_quick_fail_toast))
            }

            else -> {
                // Any other onePass result type fails with no message, so no toast is shown.
                LoginResult.Failure(null)
            }
        }
    }

    override fun showDialog(activity: FragmentActivity, title: String, url: String) {
        WebViewActivity.start(activity, url, false, title)
    }

    override fun onLoginStarted() {
        Ln.logError("LoginWrapper", "onVerificationCodeConfirmed")
    }

    override fun onLoginFinished() {
        if (!AppUtils.isReleaseBuild()) {
            DebugActivity.onLoginFinish(activity)
        }
    }

    /**
     * No network call happens here. The phone and code go to LoginMergeWrapperActivity as extras,
     * and the result arrives when wrapper.continuation is resumed.
     */
    override suspend fun authenticate(phoneNumber: String, code: String): LoginResult {
        return suspendCoroutine { continuation ->
            wrapper.continuation = continuation
            val intent = Intent(
                activity,
                LoginMergeWrapperActivity::class.java
            ).apply {
                putExtra("phone", phoneNumber)
                putExtra("code", code)
            }
            activity.startActivity(intent)
        }
    }
}
