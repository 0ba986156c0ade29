/*
 * Carries out a pending login for the LoginWrapper reached through its static weak reference and
 * reports the outcome by resuming that wrapper's continuation. The login uses either one-click
 * tokens or a phone number and code from the intent extras, and is started only on first creation;
 * a recreated instance restores the saved login response instead. As the ILoginCallback it
 * receives success, error and merge events; a merge launches LoginSelectActivity, whose result
 * returns through the registered launcher. Outcomes go through finishWithResult, which resumes the
 * continuation at most once and posts a finish task.
 */
package com.netease.briritec.activity

import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.core.os.BundleCompat
import com.android.volley.VolleyError
import com.netease.briritec.R
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.base.UserManager
import com.netease.briritec.base.UserManager.ILoginCallback
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.log.Ln
import com.netease.briritec.log.LoginFailLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AccountMobileLoginResponse
import com.netease.briritec.network.request.MediaInfo
import com.netease.briritec.utils.ContextUtils
import com.ps.login.callback.LoginResult
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlin.jvm.functions.Function5

class LoginMergeWrapperActivity : FilmlyActivity(), ILoginCallback {

    companion object {
        const val TAG = "LoginWrapperActivity"

        /**
         * Both held weakly so these static fields do not keep the activity or the merge callback
         * alive; readers must expect null.
         */
        var activityRef: WeakReference<LoginMergeWrapperActivity>? = null
        var mergeCallbackRef: WeakReference<(AccountMobileLoginResponse, String, String, String, ILoginCallback) -> Unit>? =
            null
    }

    lateinit var wrapper: LoginWrapper
    lateinit var phoneNumber: String
    /**
     * Captured at construction, before this activity starts its login; onMergeRequired asserts it
     * non-null with !!.
     */
    val guestUserId = UserManager.getCurrentUser()?.id
    var loginType = "mobile"
    lateinit var selectActivityLauncher: ActivityResultLauncher<LoginSelectActivity.Options>
    var loginResponse: AccountMobileLoginResponse? = null
    /**
     * Guards the continuation, which may be resumed only once; a second resume would throw
     * IllegalStateException.
     */
    var finished = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            loginResponse =
                BundleCompat.getParcelable(
                    savedInstanceState,
                    "response",
                    AccountMobileLoginResponse::class.java
                )
        }

        // Without a live wrapper there is nobody to report to, so the activity just finishes.
        val currentWrapper = LoginWrapper.instanceRef?.get()
        if (currentWrapper == null) {
            Ln.logError(TAG, "the wrapper is gone!")
            finish()
            return
        }
        wrapper = currentWrapper
        val phone = intent?.getStringExtra("phone") ?: ""
        phoneNumber = phone
        val verificationCode = intent?.getStringExtra("code")
        val oneClickToken = intent?.getStringExtra("one_click_token")
        val oneClickAccessToken = intent?.getStringExtra("one_click_access_token")

        // One-click needs both tokens non-empty; phone login needs a phone number and a non-empty
        // code. A phone with a null code and no tokens matches neither and finishes.
        val isOneClickLogin = !oneClickToken.isNullOrEmpty() && !oneClickAccessToken.isNullOrEmpty()
        val isPhoneLogin = phoneNumber.isNotEmpty() && !verificationCode.isNullOrEmpty()

        // 不满足登录条件，直接返回
        if (!isOneClickLogin && !isPhoneLogin) {
            finish()
            return
        }

        if (wrapper.continuation == null) {
            finish()
            return
        }

        // Registered in onCreate, before the activity starts, as the Activity Result API requires;
        // a null result from the selector counts as a failed login.
        selectActivityLauncher = registerForActivityResult(LoginSelectActivity.Contract()) {
            if (it == null) {
                finishWithResult(LoginResult.Failure(getString(R.string.login_failed)), false)
            } else {
                ActivityResultDispatcher(3, this).onActivityResult(it)
            }
        }

        // Skipped on recreation so a configuration change does not send the login request again.
        if (savedInstanceState == null) {
            TaskExecutor.execute(
                LoginOrAlbumRunnable(isOneClickLogin, this, oneClickToken ?: "", oneClickAccessToken ?: "", verificationCode)
            )
        }

        activityRef = WeakReference(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("response", loginResponse)
    }

    /**
     * The finish task is posted on every call, including repeats after the continuation was
     * already resumed.
     */
    fun finishWithResult(result: LoginResult, success: Boolean) {
        if (!finished) {
            finished = true
            wrapper.continuation?.resume(result)
        }

        val finishTask = ActivityPostRunnable(success, this, 2)
        TaskExecutor.postDelayed(finishTask, 0)
    }

    /**
     * Keeps the response, which is also saved across recreation, and the merge callback. The !!
     * assertions make a response without user or device media info, or a missing guest id, throw
     * here.
     */
    override fun onMergeRequired(
        response: AccountMobileLoginResponse,
        mergeCallback: (AccountMobileLoginResponse, String, String, String, ILoginCallback) -> Unit
    ) {
        Ln.logError(
            TAG,
            "onUserDataMergeRequest uid=${response.user.id} guestUserId=$guestUserId"
        )
        loginResponse = response
        mergeCallbackRef = WeakReference(mergeCallback)
        // 拉起选择合并数据的界面
        val options = LoginSelectActivity.Options(
            userPhoneNumber = phoneNumber,
            userId = response.user.id,
            userMediaInfo = response.userMediaInfo!!,
            guestUserId = guestUserId!!,
            guestMediaInfo = response.deviceMediaInfo!!,
        )
        selectActivityLauncher.launch(options)
    }

    override fun onFinished() {
        Ln.logError(TAG, "onLoginMerging ")
        val displayMessage = LoginResult.Success(getString(R.string.login_ing_message))
        finishWithResult(displayMessage, true)
        wrapper.handleResult(LoginWrapper.Result.LOGIN_MERGING, this, true)
    }

    override fun onLoginSuccess(backHome: Boolean, response: MediaInfo?) {
        Ln.logError(TAG, "onLoginSuccess backHome=$backHome $response")
        val msg = ContextUtils.getString2(R.string.login_ing_message)
        finishWithResult(LoginResult.Success(msg), true)
        wrapper.handleResult(LoginWrapper.Result.LOGIN_SUCCESS, this, backHome)
    }

    /**
     * Code 10007 fails with success false and returns before handleResult; 10019 opens
     * VersionWrapperActivity and fails with no message; 20003 uses the server message when
     * present, so 20003 with a null message shows login_error_message.
     */
    override fun onLoginError(code: Int, message: String?) {
        Ln.logError(TAG, "onLoginFailed $message($code)")
        when (code) {
            10007 -> {
                val msg = ContextUtils.getString2(R.string.login_error_message)
                finishWithResult(LoginResult.Failure(msg), false)
                return
            }

            10019 -> {
                VersionWrapperActivity.start(this)
                finishWithResult(LoginResult.Failure(null), true)
            }

            20003 -> {
                val msg = message ?: ContextUtils.getString2(R.string.login_error_message)
                finishWithResult(LoginResult.Failure(msg), true)
            }

            else -> {
                val msg = ContextUtils.getString2(R.string.login_error_message)
                finishWithResult(LoginResult.Failure(msg), true)
            }
        }
        // Reached for every code except 10007.
        wrapper.handleResult(LoginWrapper.Result.LOGIN_FAILED, this, false)
    }
}
