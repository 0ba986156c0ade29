/*
 * Applies the response to the profile request sent by GuangyaDiskSource.updateUserInfo, clearing
 * isUpdatingUserInfo on either outcome. A response with data overwrites userId and username and
 * posts SourceTokenValidEvent on the default EventBus. A 401 failure posts SourceTokenInvalidEvent
 * instead, and each event is keyed by SourceUrlUtils.sourceKey of the source.
 */
package com.netease.briritec.source

import com.netease.briritec.event.SourceTokenInvalidEvent
import com.netease.briritec.event.SourceTokenValidEvent
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper
import com.netease.libclouddisk.GuangyaHttpListener
import com.netease.libclouddisk.request.guangya.GuangyaUserInfoResponse
import org.greenrobot.eventbus.EventBus

private const val TAG = "GuangyaDiskSource"

internal class GuangyaUpdateUserInfoListener(
    private val source: GuangyaDiskSource,
    private val consumer: Consumer<Source>?
) : GuangyaHttpListener<BaseResponse>(source) {
    override fun onSuccess(response: BaseResponse) {
        val data = (response as GuangyaUserInfoResponse).data
        val userId = data?.userId
        val name = data?.nickName
        val avatar = data?.avatar
        Ln.logWarning(TAG, "updateUserInfo onSuccess, $userId, $name, $avatar")
        source.isUpdatingUserInfo = false
        if (data == null) {
            consumer?.let {
                ConsumerHelper.reportError(it)
            }
            return
        }
        // userId is overwritten before the event key is computed, so the key is built from the
        // updated source.
        source.userId = data.userId.toString()
        source.username = data.nickName.toString()
        EventBus.getDefault().post(SourceTokenValidEvent(SourceUrlUtils.sourceKey(source)))
        consumer?.onSuccess(source)
    }

    override fun onRequestFailed(error: Int, errorMsg: String) {
        Ln.logInfo(
            TAG,
            "updateUserInfo onError, $error, $errorMsg"
        )
        source.isUpdatingUserInfo = false
        if (error == 401) {
            EventBus.getDefault().post(
                SourceTokenInvalidEvent(
                    SourceUrlUtils.sourceKey(source),
                    false
                )
            )
        }
        // Every failure, 401 or not, reaches the consumer with the server's message.
        consumer?.let {
            ConsumerHelper.reportError(
                it,
                errorMsg = errorMsg
            )
        }
        return
    }
}
