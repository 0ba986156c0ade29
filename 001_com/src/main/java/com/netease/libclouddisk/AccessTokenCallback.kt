/*
 * Listener for a user-info request; success casts the response to AliPanUserInfoResponse, and
 * failure shows a toast carrying both the HTTP code and the message.
 */
package com.netease.libclouddisk

import com.netease.briritec.utils.ToastUtil
import com.netease.libclouddisk.request.ali.AliPanUserInfoResponse

internal class AccessTokenCallback : HttpListener<BaseResponse>() {
    override fun onSuccess(response: BaseResponse) {
        response as AliPanUserInfoResponse
        throw NullPointerException()
    }

    override fun onRequestFailed(code: Int, message: String) {
        ToastUtil.show("failed to get userInfo with token null: $code $message")
        throw NullPointerException()
    }
}
