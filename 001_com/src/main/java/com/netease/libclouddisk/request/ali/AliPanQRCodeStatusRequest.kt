/*
 * GET request polling one QR session's status; the sid goes straight into the path
 * oauth/qrcode/<sid>/status and no body is sent.
 */
package com.netease.libclouddisk.request.ali

import com.android.volley.Request
import com.netease.libclouddisk.AliPanBaseRequest
import com.netease.libclouddisk.HttpListener

internal class AliPanQRCodeStatusRequest(
    sid: String,
    listener: HttpListener<AliPanQRCodeStatusResponse>
) : AliPanBaseRequest<AliPanQRCodeStatusResponse>(
    Request.Method.GET,
    "oauth/qrcode/$sid/status",
    null,
    null,
    listener
)
