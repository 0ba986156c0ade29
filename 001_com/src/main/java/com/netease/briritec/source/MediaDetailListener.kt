/*
 * Handles a file-info response by casting it to AliPanFileInfoResponse and scheduling a ThrowTask
 * on TaskExecutor; a failed request is logged with its code and message.
 */
package com.netease.briritec.source

import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.AliHttpListener
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.request.ali.AliPanFileInfoResponse

class MediaDetailListener : AliHttpListener<BaseResponse>() {
    override fun onSuccess(response: BaseResponse) {
        // A response of any other type makes this cast throw ClassCastException.
        response as AliPanFileInfoResponse
        TaskExecutor.execute(ThrowTask())
    }

    override fun onRequestFailed(code: Int, message: String) {
        Ln.logInfo("AliDiskSource", "resolveMediaDetailSync(0) failed: $code $message")
        if (listOf(101, 401, 407).contains(code)) {
            throw NullPointerException()
        }
        throw NullPointerException()
    }
}
