package com.netease.libclouddisk.request.ali

import com.netease.libclouddisk.AliPanBaseRequest

/**
 * Typed to the status response that RunStatusCallback casts to.
 */
internal class AliPanQRCodeStatusRequest : AliPanBaseRequest<AliPanQRCodeStatusResponse>() {
    init {
        throw NullPointerException()
    }
}
