/*
 * Handles the reply to a device-removal request made from the login device detail screen. A
 * success closes that screen, while an error or a server failure leaves it open and shows the same
 * removal-failed toast, logging under the detail screen's tag.
 */
package com.netease.briritec.activity.setting

import com.android.volley.VolleyError
import com.netease.briritec.R
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.RemoveAccountDeviceResponse
import com.netease.briritec.utils.ToastUtil

class RemoveDeviceListener(activity: LoginDevicesDetailActivity) : BaseNetworkListener<RemoveAccountDeviceResponse>() {
    val activity: LoginDevicesDetailActivity

    init {
        this.activity = activity
    }

    /**
     * Transport-level failure: the trace goes to standard error as well as to the log.
     */
    override fun onError(error: VolleyError) {
        error.printStackTrace()
        Ln.logInfo("LoginDevicesDetailActivity", "doRemove onError: $error")
        ToastUtil.showResource(R.string.login_devices_remove_failed)
    }

    override fun onFailure(response: FailureResponse<RemoveAccountDeviceResponse>): Boolean {
        Ln.logInfo("LoginDevicesDetailActivity", "doRemove onFailure: $response")
        ToastUtil.showResource(R.string.login_devices_remove_failed)
        return true
    }

    override fun onSuccess(response: RemoveAccountDeviceResponse) {
        Ln.logWarning(
            "LoginDevicesDetailActivity",
            "doRemove onSuccess: $response"
        )
        // Only the success path closes the screen.
        this.activity.finish()
    }
}
