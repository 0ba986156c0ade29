/*
 * Listener for a drive-info request; success casts the response to AliPanDriveInfoResponse, and
 * failure shows a toast with the message but not the code.
 */
package com.netease.libclouddisk

import com.netease.briritec.utils.ToastUtil
import com.netease.libclouddisk.request.ali.AliPanDriveInfoResponse

internal class UserInfoCallback : HttpListener<BaseResponse>() {
    override fun onSuccess(response: BaseResponse) {
        response as AliPanDriveInfoResponse
        throw NullPointerException()
    }

    override fun onRequestFailed(code: Int, message: String) {
        ToastUtil.show("failed to get DriveInfo with token: $message")
        throw NullPointerException()
    }
}
