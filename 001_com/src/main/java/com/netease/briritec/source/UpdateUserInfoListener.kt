/*
 * Applies a 115 user-info result to its M115DiskSource and posts events about whether its token is
 * valid. Both paths first clear isUpdatingUserInfo. A success with data copies userId, username
 * and VIP expiry onto the source, posts SourceTokenValidEvent and passes the source to the
 * consumer. A failure with code 401 posts SourceTokenInvalidEvent. The optional consumer gets an
 * error for any failure or empty response.
 */
package com.netease.briritec.source

import com.netease.briritec.event.SourceTokenInvalidEvent
import com.netease.briritec.event.SourceTokenValidEvent
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.M115HttpListener
import com.netease.libclouddisk.request.m115.M115UserInfoResponse
import org.greenrobot.eventbus.EventBus

class UpdateUserInfoListener(
    private val source: M115DiskSource, private val consumer: Consumer<Source>?
) : M115HttpListener<BaseResponse>(source) {

    override fun onRequestFailed(code: Int, error: String) {
        Ln.logInfo(
            TAG, "updateUserInfo failed: source=${source} code: $code, error: $error",
        )
        source.isUpdatingUserInfo = false
        // Only 401 posts the invalid-token event. Other failure codes reach the consumer and
        // nothing else.
        if (code == 401) {
            EventBus.getDefault().post(SourceTokenInvalidEvent(source.key, false))
        }
        if (consumer != null) {
            consumer.onError(message = error)
        }
    }

    override fun onSuccess(response: BaseResponse) {
        response as M115UserInfoResponse
        Ln.logWarning(
            TAG,
            "updateUserInfo onSuccess, ${response.data?.userId}, ${response.data?.userName}"
        )
        source.isUpdatingUserInfo = false
        val data = response.data
        // A missing data block is reported as an error and posts neither event.
        if (data == null) {
            if (consumer != null) {
                consumer.onError()
            }
        } else {
            // The numeric userId is stored as its string form.
            source.userId = data.userId.toString()
            source.username = data.userName
            source.vipExpire = data.vipInfo.expire

            EventBus.getDefault().post(SourceTokenValidEvent(source.key))
            consumer?.onSuccess(source)
        }
    }
}
