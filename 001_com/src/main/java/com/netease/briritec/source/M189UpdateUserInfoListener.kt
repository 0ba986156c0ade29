package com.netease.briritec.source

import com.android.volley.VolleyError
import com.netease.briritec.R
import com.netease.briritec.Utils
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.event.M189SourceExpiredEvent
import com.netease.briritec.event.SourceTokenInvalidEvent
import com.netease.briritec.event.SourceTokenValidEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.utils.TimeUtils
import com.netease.briritec.utils.ToastUtil
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.request.m189.M189PanFamilyUserInfoRequest
import com.netease.libclouddisk.request.m189.M189PanUserInfoResponse
import com.ps.framework.utils.getFormattedString
import com.ps.framework.utils.getAppString
import org.greenrobot.eventbus.EventBus

/**
 * Handles the M189 user-info reply for one source. The token is reused for the follow-up family
 * request.
 */
class M189UpdateUserInfoListener(
    val source: M189DiskSource,
    val token: String,
    val callback: Consumer<Source>?
) : BaseNetworkListener<M189PanUserInfoResponse>() {

    override fun onError(error: VolleyError) {
        error.printStackTrace()
        Ln.logInfo("M189DiskSource", "updateUserInfo onError, $error")
        // Network errors reach the callback with code -1 because there is no server code.
        callback?.onError(-1, "M189 updateUserInfo error")
    }

    override fun onFailure(failureResponse: FailureResponse<M189PanUserInfoResponse>): Boolean {
        Ln.logInfo(
            "M189DiskSource",
            "updateUserInfo onFailure, ${failureResponse.code}, ${failureResponse.message}"
        )
        callback?.onError(failureResponse.code, failureResponse.message ?: "")
        return false
    }

    override fun onSuccess(dataResponse: M189PanUserInfoResponse) {
        // This cast fails if a different response type is delivered to this listener.
        val response = dataResponse as M189PanUserInfoResponse
        Ln.logWarning(
            "M189DiskSource",
            "updateUserInfo onSuccess, code: ${response.resCode}, message: ${response.resMessage}, " +
                    "loginName: ${response.loginName} uMd5: ${response.uMd5} " +
                    "hasFamily: ${response.hasFamily} familyId: ${source.familyId} familyRootId: " +
                    "${M189DiskSource.secondCache.get(source.userId)}"
        )
        // userId is replaced before the once-per-account checks below, so those lists key on the
        // uMd5 value when one is returned.
        response.uMd5?.let {
            source.userId = it
        }
        response.loginName?.let {
            source.username = Utils.maskPhoneNumber(it)
        }

        // 每个账号只提示一次登录过期
        if (!authExpiredIds.contains(source.userId) && source.isAuthError(response.resCode)) {
            Ln.logInfo("M189DiskSource", "updateUserInfo auth expired, ${source.userId}")
            ToastUtil.show(
                getFormattedString(
                    if (APPBuildConfig.isAndroidTv())
                        R.string.sp_m189_account_auth_expired_login_again_tip
                    else
                        R.string.m189_account_auth_expired_login_again_tip,
                    getAppString(R.string.m189_disk),
                    source.username ?: source.userId
                )
            )
            authExpiredIds.add(source.userId)
        }

        // 通知其他组件登录态是否有效
        if (source.isAuthError(response.resCode)) {
            EventBus.getDefault().post(SourceTokenInvalidEvent(SourceUrlUtils.sourceKey(source), false))
        } else {
            EventBus.getDefault().post(SourceTokenValidEvent(SourceUrlUtils.sourceKey(source)))
        }

        // 已过期时通知；剩余0到5天时每个账号只提醒一次
        val daysLeft = TimeUtils.daysUntil(source.expiresTime)
        // -1 sends the expired event on every refresh. Only the 0..5 warning is limited to once
        // per account. Values below -1 or above 5 send nothing.
        if (daysLeft == -1) {
            EventBus.getDefault().post(M189SourceExpiredEvent(daysLeft, SourceUrlUtils.sourceKey(source), true))
        } else if (daysLeft in 0..5) {
            if (!expiryWarnedIds.contains(source.userId)) {
                EventBus.getDefault()
                    .post(M189SourceExpiredEvent(daysLeft, SourceUrlUtils.sourceKey(source), false))
                expiryWarnedIds.add(source.userId)
            }
        }

        if (!source.isAuthError(response.resCode) && response.hasFamily == 1) {
            // 有家庭云但还没有familyId时，先请求家庭信息
            if (source.familyId.isNullOrEmpty()) {
                // The family listener takes over the callback, so returning here skips both
                // onSuccess calls below.
                val request = M189PanFamilyUserInfoRequest(token, M189UserInfoListener(source, callback))
                addRequest(request)
                return
            }
            TaskExecutor.execute(UserInfoRefreshRunnable(source, 0))
            callback?.onSuccess(source)
        } else {
            // Auth errors still end in onSuccess. The invalid-token event above is the only signal
            // of the failure.
            callback?.onSuccess(source)
        }
    }
}
