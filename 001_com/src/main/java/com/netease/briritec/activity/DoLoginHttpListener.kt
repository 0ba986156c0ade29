/*
 * Handles the reply to the device-code request sent by GuangyaLoginActivity.doLogin. A failure
 * goes to handleLoginFailed. A reply with both a device code and a complete verification URI
 * stores the code on the activity and opens that URI through openDeepLink.
 */
package com.netease.briritec.activity

import com.netease.briritec.log.Ln
import com.netease.libclouddisk.HttpListener
import com.netease.libclouddisk.request.guangya.GuangyaAuthDeviceCodeResponse

class DoLoginHttpListener(
    private val activity: GuangyaLoginActivity
): HttpListener<GuangyaAuthDeviceCodeResponse>(null) {
    override fun onRequestFailed(code: Int, message: String) {
        Ln.logInfo("GuangyaLoginActivity", "GuangyaAuthDeviceCodeRequest onError: $code, $message")
        activity.handleLoginFailed(code, message)
    }

    override fun onSuccess(response: GuangyaAuthDeviceCodeResponse) {
        Ln.logError("GuangyaLoginActivity", "GuangyaAuthDeviceCodeRequest onSuccess: ${response.deviceCode}, ${response.userCode}, ${response.expiresIn}, ${response.verificationUrl}, ${response.verificationUriComplete}, $response")
        val deviceCode = response.deviceCode
        val verificationUriComplete = response.verificationUriComplete
        // If either field is null or empty, the login fails with code -1 and nothing is stored or
        // opened.
        if (deviceCode.isNullOrEmpty() || verificationUriComplete.isNullOrEmpty()) {
            activity.handleLoginFailed(-1, "GuangyaAuthDeviceCodeRequest data invalid")
            return
        }
        // Storing the code before leaving the screen lets onResume poll with it once the user
        // comes back.
        activity.currentDeviceCode = deviceCode
        try {
            GuangyaLoginActivity.openDeepLink(activity, verificationUriComplete)
        } catch (e: Exception) {
            Ln.logInfo("GuangyaLoginActivity","openDeepLinkWithParams error: ${e.stackTraceToString()}")
            e.printStackTrace()
        }
    }
}
