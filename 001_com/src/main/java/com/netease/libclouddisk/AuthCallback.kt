/*
 * Listener for the QR-code request that only logs: success logs the response's toString, failure
 * logs the error message.
 */
package com.netease.libclouddisk

import com.netease.briritec.log.Ln
import com.netease.libclouddisk.request.ali.AliPanQRCodeResponse

internal class AuthCallback : HttpListener<BaseResponse>() {
    override fun onSuccess(response: BaseResponse) {
        response as AliPanQRCodeResponse
        Ln.log("AuthQRCode", response.toString())
    }

    override fun onRequestFailed(code: Int, message: String) {
        Ln.log("AuthQRCode", "get QRCode failed: $message")
    }
}
