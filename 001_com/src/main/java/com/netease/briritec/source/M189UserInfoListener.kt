package com.netease.briritec.source

import com.android.volley.VolleyError
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.request.m189.M189PanFamilyUserInfoResponse

/**
 * The callback receives the source on success, error and failure alike. A failed family lookup
 * never fails the update.
 */
internal class M189UserInfoListener(
    val source: M189DiskSource,
    val callback: Consumer<Source>?
) : BaseNetworkListener<M189PanFamilyUserInfoResponse>() {
    override fun onSuccess(response: M189PanFamilyUserInfoResponse) {
        val familyInfoResponse = response as M189PanFamilyUserInfoResponse
        Ln.logWarning("M189DiskSource",
            "updateUserInfo getFamilyInfo onSuccess, ${familyInfoResponse.resCode}, ${familyInfoResponse.resMessage}, ${familyInfoResponse.familyId}"
        )
        source.apply {
            val familyId = familyInfoResponse.familyId
            // familyId is overwritten only when the response has one. A missing id keeps the
            // previous value and skips the refresh task.
            if (null != familyId) {
                this.familyId = familyId
                TaskExecutor.execute(UserInfoRefreshRunnable(this, 1))
            }
        }
        callback?.onSuccess(source)
    }

    override fun onError(error: VolleyError) {
        error.printStackTrace()
        Ln.logInfo("M189DiskSource", "updateUserInfo getFamilyInfo onError, $error")
        callback?.onSuccess(source)
    }

    override fun onFailure(response: FailureResponse<M189PanFamilyUserInfoResponse>): Boolean {
        Ln.logInfo("M189DiskSource", "updateUserInfo getFamilyInfo onFailure, ${response.code}, ${response.message}")
        callback?.onSuccess(source)
        return false
    }
}
