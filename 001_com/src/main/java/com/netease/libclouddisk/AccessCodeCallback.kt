/*
 * Listener for a token request; on success it casts the generic response to AliPanTokenResponse,
 * so any other response type fails that cast.
 */
package com.netease.libclouddisk

import com.netease.libclouddisk.request.ali.AliPanTokenResponse

internal class AccessCodeCallback : HttpListener<BaseResponse>() {
    override fun onSuccess(response: BaseResponse) {
        response as AliPanTokenResponse
        throw NullPointerException()
    }

    override fun onRequestFailed(code: Int, message: String) {
        throw NullPointerException()
    }
}
