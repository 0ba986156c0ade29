/*
 * Drives the login UI in a mode where a known phone number only needs its SMS code checked by the
 * server. authenticate hands the code to onlyVerifyCode on the IO dispatcher and returns whatever
 * LoginResult that request resumes with. The other suspend hooks never touch the network:
 * handleAction logs and reports success with a toast string, and awaitCustomAction and awaitResult
 * yield null or a bare failure. Exit and login start both end the wrapper's flow through
 * finishWith, with BACK on exit and VERIFY_SUCCESS once login starts, and both pop or launch the
 * verify activity.
 */
package com.netease.briritec.activity

import androidx.fragment.app.FragmentActivity
import com.netease.briritec.R
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.ContextUtils
import com.ps.login.callback.LoginResult
import com.ps.login.callback.LoginUICallback
import com.ps.login.numberauth.CarrierInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OnlyVerifyCallback(
    private val phoneNumber: String,
    private val loginWrapper: LoginWrapper,
    private val onlyVerifyActivity: LoginOnlyVerifyActivity
) : LoginUICallback {
    override suspend fun handleAction(code: String): LoginResult {
        Ln.logWarning("LoginWrapper", "onRequestVerificationCode $phoneNumber, $code")
        return LoginResult.Success(ContextUtils.getString2(R.string.login_error_send_code_toast))
    }

    override suspend fun awaitCustomAction(): CarrierInfo? {
        return null
    }

    override fun onDismiss() {

    }

    override fun onExit() {
        Ln.logError("LoginWrapper", "onVerifyOnlyLoginFinish")
        LoginOnlyVerifyActivity.popOrLaunch(onlyVerifyActivity)
        loginWrapper.finishWith(LoginWrapper.Result.BACK, onlyVerifyActivity)
    }

    override suspend fun awaitResult(): LoginResult {
        return LoginResult.Failure(null)
    }

    override fun showDialog(activity: FragmentActivity, title: String, url: String) {
        WebViewActivity.start(activity, url, false, title)
    }

    override fun onLoginStarted() {
        Ln.logError("LoginWrapper", "onVerificationCodeConfirmed")
        loginWrapper.finishWith(LoginWrapper.Result.VERIFY_SUCCESS, onlyVerifyActivity)
        // Unlike onExit, which calls popOrLaunch before finishWith, this path finishes the wrapper
        // first and hands popOrLaunch to TaskExecutor.post instead of calling it inline.
        TaskExecutor.post { LoginOnlyVerifyActivity.popOrLaunch(onlyVerifyActivity) }
    }

    override fun onLoginFinished() {
        // The debug hook is reached only in non-release builds. Release builds do nothing here.
        if (!AppUtils.isReleaseBuild()) {
            DebugActivity.onLoginFinish(onlyVerifyActivity)
        }
    }

    /**
     * Only code is sent to the server. The phoneNumber argument is not used, and the log shows the
     * number given to the constructor.
     */
    override suspend fun authenticate(phoneNumber: String, code: String): LoginResult {
        // 如果要验证, 直接开始验证
        Ln.logWarning("LoginWrapper", "verifyCode, ${this.phoneNumber}, $code")
        // Suspends until onlyVerifyCode resumes with the listener's LoginResult, so the request
        // setup runs on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            onlyVerifyCode(code, onlyVerifyActivity)
        }
    }
}
