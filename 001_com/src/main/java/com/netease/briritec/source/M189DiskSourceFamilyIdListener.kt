/*
 * Handles the reply to a family-folder lookup and turns it into one callback on an optional
 * Consumer<String>. Each outcome is posted through TaskExecutor, so the consumer runs there and
 * not inside the network callback. HTTP errors and business failures both report an error with no
 * code or message of their own. A successful reply with a non-empty folder id stores it in
 * M189DiskSource.secondCache under the source's user id and then hands it to the consumer.
 */
package com.netease.briritec.source

import com.android.volley.VolleyError
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper
import com.netease.libclouddisk.request.m189.M189PanFamilyGetFolderInfoResponse

/**
 * 天翼云盘 - 查询家庭共享 id 的网络响应监听器
 */
class M189DiskSourceFamilyIdListener(
    private val source: M189DiskSource,
    private val consumer: Consumer<String>?
) : BaseNetworkListener<M189PanFamilyGetFolderInfoResponse>() {

    override fun onError(error: VolleyError) {
        // The error body is decoded as UTF-8 and gives no text when the error carries no network
        // response.
        val details = String(error.networkResponse?.data ?: ByteArray(0),  Charsets.UTF_8)
        Ln.logInfo("M189DiskSource", "queryM189FamilyId onError, $details")
        TaskExecutor.post { ConsumerHelper.reportError(consumer) }
    }

    override fun onFailure(response: FailureResponse<M189PanFamilyGetFolderInfoResponse>): Boolean {
        Ln.logInfo(
            "M189DiskSource",
            "queryM189FamilyId onFailure, ${response.code}, ${response.message}"
        )
        TaskExecutor.post { ConsumerHelper.reportError(consumer) }
        return false
    }

    override fun onSuccess(response: M189PanFamilyGetFolderInfoResponse) {
        var response: M189PanFamilyGetFolderInfoResponse = response as M189PanFamilyGetFolderInfoResponse

        val resCode = response.resCode
        val resMessage = response.resMessage
        val familyId = response.folderId
        val familyName = response.folderName
        val familyParentId = response.parentId
        Ln.logWarning(
                "M189DiskSource", "queryM189FamilyId onSuccess, $resCode, $resMessage, " + "$familyId, $familyName, $familyParentId"
        )

        TaskExecutor.post {
            // The folder id is remembered as the family root, so listing the family folder later
            // asks the family endpoint; a reply without one is an error.
            if (familyId.isNullOrEmpty()) {
                // An empty or null id is reported with code -1 and the server's resMessage, which
                // may itself be null.
                ConsumerHelper.reportError(consumer, -1, resMessage)
            } else {
                // The cache is written before the consumer is called, so code run from onSuccess
                // already sees the id for this user.
                M189DiskSource.secondCache[source.userId] = familyId
                consumer?.onSuccess(familyId)
            }
        }
    }
}
