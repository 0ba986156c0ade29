/*
 * Applies the account details from a user info request to a BaiduDiskSource and announces over
 * EventBus whether its token still works. On success the source is updated, SourceTokenValidEvent
 * is posted, and then the optional callback is told. On failure the callback gets the original
 * errno and message.
 */
package com.netease.briritec.source

import com.netease.briritec.event.SourceTokenInvalidEvent
import com.netease.briritec.event.SourceTokenValidEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.JsonHelper
import com.netease.libclouddisk.BaiduHttpListener
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.request.baidu.BaiduPanUserInfoResponse
import org.greenrobot.eventbus.EventBus

class UserInfoCallback(private val source: BaiduDiskSource, private val callback: Consumer<Source>?) :
    BaiduHttpListener<BaseResponse>(source) {

    override fun onSuccess(response: BaseResponse) {
        response as BaiduPanUserInfoResponse
        val sourceKey = SourceUrlUtils.sourceKey(source)
        Ln.logError(
            "BaiduDiskSource",
            "update userInfo of source $sourceKey: ${JsonHelper.toJson2(response)}"
        )
        source.userId = response.uk.toString()
        val netDiskName = response.netDiskName
        val username =
            netDiskName.ifBlank { response.baiduName.ifBlank { "未知用户名" } }
        source.username = username
        source.avatar = response.avatarUrl
        source.vipLevel = response.vipType.toIntOrNull() ?: 0
        source.netDiskName = netDiskName
        EventBus.getDefault().post(SourceTokenValidEvent(sourceKey))
        callback?.onSuccess(source)
    }

    override fun onRequestFailed(errno: Int, message: String) {
        val sourceKey = SourceUrlUtils.sourceKey(source)
        val logMsg = "failed to get userInfo of source $sourceKey: $message($errno)"
        Ln.logInfo("BaiduDiskSource", logMsg)
        // Only a 401 posts SourceTokenInvalidEvent; other failures reach just the log and the
        // callback.
        if (errno == 401) {
            EventBus.getDefault()
                .post(SourceTokenInvalidEvent(sourceKey, false))
        }
        callback?.onError(errno, message)
    }
}
