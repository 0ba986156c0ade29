/*
 * Handles the reply to an SMS code request started from the login device detail screen. On success
 * it stores a new LoginWrapper, built for that screen with the "account_center" tag and a
 * LoginResultHandler, in LoginWrapper.instanceRef, then opens LoginOnlyVerifyActivity with both
 * phone number strings. An error toasts a generic SMS error. A server failure with code 10019
 * opens VersionWrapperActivity instead of showing the toast.
 */
package com.netease.briritec.activity.setting

import android.content.Intent
import com.android.volley.VolleyError
import com.netease.briritec.R
import com.netease.briritec.activity.LoginOnlyVerifyActivity
import com.netease.briritec.activity.LoginWrapper
import com.netease.briritec.activity.VersionWrapperActivity
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.SMSCodeResponse
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.ToastUtil
import java.lang.ref.WeakReference

class RequestSmsListener(
    activity: LoginDevicesDetailActivity,
    displayPhoneNumber: String,
    phoneNumber: String
) : BaseNetworkListener<SMSCodeResponse>() {
    val activity: LoginDevicesDetailActivity
    /**
     * Sent to the verify screen as arg_display_phone_number, while phoneNumber goes as
     * arg_phone_number.
     */
    val displayPhoneNumber: String
    val phoneNumber: String

    init {
        this.activity = activity
        this.displayPhoneNumber = displayPhoneNumber
        this.phoneNumber = phoneNumber
    }

    override fun onError(error: VolleyError) {
        Ln.logInfo("LoginDevicesDetailActivity", "failed to request SMSCode $error")
        ToastUtil.show(
            ContextUtils.getString2(R.string.login_sms_error)
        )
    }

    override fun onFailure(response: FailureResponse<SMSCodeResponse>): Boolean {
        Ln.logInfo("LoginDevicesDetailActivity", "failed to request SMSCode $response")
        // Only this one code changes the outcome; every other failure code shows the same toast as
        // onError.
        if (response.code == 10019) {
            VersionWrapperActivity.start(this.activity)
        } else {
            ToastUtil.show(
                ContextUtils.getString2(R.string.login_sms_error)
            )
        }
        return true
    }

    override fun onSuccess(response: SMSCodeResponse) {
        Ln.logWarning(
            "LoginDevicesDetailActivity",
            "send SMSCode success: $response"
        )


        // Held only weakly here, so this reference alone keeps neither the wrapper nor the
        // activity it holds alive; it is set before the verify screen starts.
        LoginWrapper.instanceRef = WeakReference(
            LoginWrapper(
                this.activity,
                "account_center",
                null,
                LoginResultHandler(
                    this.activity
                )
            )
        )

        val intent = Intent(this.activity, LoginOnlyVerifyActivity::class.java)
        intent.putExtra("arg_phone_number", this.phoneNumber)
        intent.putExtra("arg_display_phone_number", this.displayPhoneNumber)
        // If a LoginOnlyVerifyActivity is already in the task, the activities above it are cleared
        // and it is reused rather than stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        this.activity.startActivity(intent)
    }
}
