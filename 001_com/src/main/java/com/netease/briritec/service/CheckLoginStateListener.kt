/*
 * Handles each QR-code login status poll result for M115CheckLoginService, sharing its handler and
 * pollRunnable. Failed requests retry the poll after 2000 ms, except code 40199002, which cancels
 * the login. Successful responses are sorted by status: -1 or -2 (or a non-success envelope)
 * cancel, 2 starts the device-code-to-token exchange handled by DeviceCodeTokenListener, and
 * anything else reposts the poll at once. The data, codeVerifier and listener are the ones taken
 * from the service's pendingLogin when the poll was sent.
 */
package com.netease.briritec.service

import android.os.SystemClock
import com.android.volley.Request
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.HttpListener
import com.netease.libclouddisk.request.m115.M115AuthDeviceCodeResponse
import com.netease.libclouddisk.request.m115.M115DeviceCodeToTokenRequest
import com.netease.libclouddisk.request.m115.M115GetQrcodeStatusResponse
import com.ps.framework.network.Param
import com.ps.framework.network.RequestManager

class CheckLoginStateListener(
    private val startTimeMillis: Long,
    private val listener: M115CheckLoginService.Listener,
    private val service: M115CheckLoginService,
    private val data: M115AuthDeviceCodeResponse.Data,
    private val codeVerifier: String
) : HttpListener<M115GetQrcodeStatusResponse>(null) {

    override fun onRequestFailed(code: Int, message: String) {
        val pollRunnable = service.pollRunnable
        val handler = service.handler
        // The base handler runs first, then this code decides between cancelling and retrying.
        super.onRequestFailed(code, message)
        if (code == 40199002) {
            listener.onLoginCancelled()
        } else {
            // Removing pending copies first keeps at most one queued poll on the handler, even if
            // a retry was already scheduled.
            handler.removeCallbacks(pollRunnable)
            handler.postDelayed(pollRunnable, 2000)
        }
    }

    override fun onSuccess(response: M115GetQrcodeStatusResponse) {
        val pollRunnable = service.pollRunnable
        val handler = service.handler
        val endTimeMillis = SystemClock.uptimeMillis()
        Ln.logError("M115CheckLoginService", "checkLoginState: $response, ${endTimeMillis - startTimeMillis}ms")

        // Both state == 1 and code == 0 must hold; otherwise the login ends here with no further
        // polling.
        if (response.state != 1 || response.code != 0) {
            listener.onLoginCancelled()
            return
        }
        // A missing data block yields a null status, which falls through to the final branch and
        // polls again.
        val status = response.data?.status
        if (status == -2 || status == -1) {
            listener.onLoginCancelled()
            return
        }
        // Status 1 behaves like the final branch: poll again immediately with no delay.
        if (status == 1) {
            handler.removeCallbacks(pollRunnable)
            handler.post(pollRunnable)
        } else if (status == 2) {
            // A missing uid is sent as an empty string rather than aborting the exchange.
            val uid = data.uid ?: ""
            // Loading is switched off later by whichever of DeviceCodeTokenListener,
            // UserInfoListener or SourceAddListener ends the chain.
            listener.setLoading(true)
            val params = arrayOf(Param("uid", uid), Param("code_verifier", codeVerifier))
            val request =
                M115DeviceCodeToTokenRequest(
                    Request.Method.POST,
                    "https://passportapi.115.com/open/deviceCodeToToken",
                    null,
                    null,
                    params,
                    DeviceCodeTokenListener(service, listener)
                )
            // The service tag lets onDestroy cancel this request through cancelAll(this).
            request.setTag(service)
            RequestManager.getInstance(service).addRequest(request)
        } else {
            handler.removeCallbacks(pollRunnable)
            handler.post(pollRunnable)
        }
    }
}
