package com.netease.libclouddisk.request.ali

import com.netease.libclouddisk.AliPanBaseRequest
import com.netease.libclouddisk.HttpListener

/**
 * Typed to the status response that RunStatusCallback casts to.
 */
internal class AliPanQRCodeStatusRequest(
    sid: String,
    listener: HttpListener<AliPanQRCodeStatusResponse>
) : AliPanBaseRequest<AliPanQRCodeStatusResponse>(
    0,
    "oauth/qrcode/$sid/status",
    null,
    null,
    listener
)
