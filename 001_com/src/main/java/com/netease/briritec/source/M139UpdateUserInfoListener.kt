package com.netease.briritec.source

import android.util.Log
import com.android.volley.VolleyError
import com.netease.briritec.R
import com.netease.briritec.Utils
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.event.SourceTokenInvalidEvent
import com.netease.briritec.event.SourceTokenValidEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.utils.ToastUtil
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.request.m139.M139PanUserInfoResponse
import com.ps.framework.utils.getFormattedString
import com.ps.framework.utils.getAppString
import org.greenrobot.eventbus.EventBus

/**
 * 更新user_info信息
 *
 * authError: 20011
 */
class M139UpdateUserInfoListener(private val diskSource: M139DiskSource, private val consumer: Consumer<Source>?) :
    BaseNetworkListener<M139PanUserInfoResponse>() {

    override fun onError(error: VolleyError) {
        error.printStackTrace()
        val logText = Log.getStackTraceString(error)
        Ln.error("M139DiskSource", "updateUserInfo onError, $logText")
        consumer?.onError(-1, "M139 updateUserInfo error")
    }

    override fun onFailure(failureResponse: FailureResponse<M139PanUserInfoResponse>): Boolean {
        Ln.error(
            "M139DiskSource",
            "updateUserInfo onFailure, ${failureResponse.code}, ${failureResponse.message}"
        )
        consumer?.onError(failureResponse.code, failureResponse.message ?: "")
        return false
    }

    override fun onSuccess(dataResponse: M139PanUserInfoResponse) {
        val resp = dataResponse as M139PanUserInfoResponse
        val code = resp.code
        val userInfoResult = resp.data
        // Only the first entry of userInfoList is read. A null or empty list leaves userId,
        // userName and avatar unchanged.
        val userInfoSuccess = userInfoResult?.userInfoList?.firstOrNull()
        userInfoSuccess?.userID?.let {
            diskSource.userId = it
        }
        userInfoSuccess?.nickname?.let {
            diskSource.username = it
        }
        userInfoSuccess?.userImageURL?.let { userImageUrl ->
            val avatarCache = M139DiskSource.avatarCache
            // The cache is keyed by userId as updated above. An avatar already cached for this
            // user wins over the fresh URL, and the fresh URL is stored only when no entry exists
            // yet.
            avatarCache.run {
                if (this.containsKey(diskSource.userId)) {
                    diskSource.avatar = this[diskSource.userId]
                } else {
                    diskSource.avatar = userImageUrl
                    this[diskSource.userId] = userImageUrl
                }
            }
        }

        // The toast is shown once per userId, since the id is then remembered in
        // notifiedExpiredUserIds. When userName is null, the userId is shown instead.
        if (!notifiedExpiredUserIds.contains(diskSource.userId) && code.toString() == "20011") {
            Ln.error("M139DiskSource", "updateUserInfo auth expired, ${diskSource.userId}")
            val message = getFormattedString(
                if (APPBuildConfig.isAndroidTv()) R.string.cloud_auth_tip_tv else R.string.cloud_auth_tip,
                getAppString(R.string._139),
                diskSource.username ?: diskSource.userId
            )
            ToastUtil.show(message)
            notifiedExpiredUserIds.add(diskSource.userId)
        }
        // The token event is posted on every response, and the consumer still gets onSuccess when
        // the code is 20011.
        if (code.toString() == "20011") {
            EventBus.getDefault().post(SourceTokenInvalidEvent(diskSource.key, false))
        } else {
            EventBus.getDefault().post(SourceTokenValidEvent(diskSource.key))
        }

        consumer?.onSuccess(diskSource)
    }
}
