/*
 * Handles each QR-code status poll: it logs the returned status, and while no auth code is present
 * it schedules another check after 1500 ms.
 */
package com.netease.libclouddisk

import com.netease.briritec.log.Ln
import com.netease.libclouddisk.request.ali.AliPanQRCodeStatusResponse

internal class RunStatusCallback : HttpListener<BaseResponse>() {
    override fun onSuccess(response: BaseResponse) {
        response as AliPanQRCodeStatusResponse
        Ln.log("AuthQRCode", "qrCode status: ${response.status}")
        if (response.authCode != null) {
            throw NullPointerException()
        }
        // 尚未拿到授权码，稍后再次查询二维码状态
        AliAuthQRCode.scheduleStatusCheck(null, 1500)
    }

    override fun onRequestFailed(code: Int, message: String) {
        Ln.log("AuthQRCode", "qrCode status failed: $code $message")
        // A failed request waits 2000 ms, longer than the 1500 ms used when the reply simply lacks
        // a code.
        AliAuthQRCode.scheduleStatusCheck(null, 2000)
    }
}
