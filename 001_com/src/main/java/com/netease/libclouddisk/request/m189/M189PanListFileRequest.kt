/*
 * Builds a paged file-listing request against ApiConfig.Url.m189Url. A non-empty familyId switches
 * both the envelope path and the path argument to the family variant. The inner body carries the
 * token, optional folderId and familyId, the page number and fixed paging and sort settings. A
 * logging retry policy with a 10-second first timeout and three retries is set at construction.
 */
package com.netease.libclouddisk.request.m189

import com.android.volley.DefaultRetryPolicy
import com.android.volley.VolleyError
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener

import org.json.JSONObject

class M189PanListFileRequest(
    accessToken: String,
    familyId: String?,
    folderId: String?,
    pageNum: Int,
    listener: BaseNetworkListener<M189PanListFileResponse>
) :
    M189BaseNetworkRequest<M189PanListFileResponse>(
        ApiConfig.Url.m189Url,
        JSONObject().apply {
            /**
             * The same familyId test is repeated for the path argument to the parent, so the two
             * must change together or they will disagree.
             */
            val basePath =
                if (familyId.isNullOrEmpty()) "newOpen/file/listFiles.action"
                else "newOpen/family/file/listFiles.action"
            put("method", "POST")
            put("path", basePath)
            val bodyJson = JSONObject()
            bodyJson.put("accessToken", accessToken)
            /**
             * Null and empty are treated alike: the key is left out rather than sent blank.
             */
            if (!folderId.isNullOrEmpty()) {
                bodyJson.put("folderId", folderId)
            }
            if (!familyId.isNullOrEmpty()) {
                bodyJson.put("familyId", familyId)
            }
            bodyJson.put("pageNum", pageNum)
            /**
             * The page size is fixed at 200, so callers move through results only by pageNum.
             */
            bodyJson.put("pageSize", 200)
            bodyJson.put("orderBy", "lastOpTime")
            /**
             * Sent as the string "true", not a JSON boolean.
             */
            bodyJson.put("descending", "true")
            put("body", bodyJson)
            put("headers", JSONObject())
        }.toString(),
        listener,
        if (familyId.isNullOrEmpty()) "newOpen/file/listFiles.action"
        else "newOpen/family/file/listFiles.action"
    ) {
    init {
        setRetryPolicy(object : DefaultRetryPolicy(10000, 3, 1.0f) {
            override fun retry(error: VolleyError) {
                Ln.d(TAG, "retry ${error.stackTraceToString()}")
                super.retry(error)
            }
        })
    }

    companion object {
        private const val TAG = "M189PanListFileRequest"
    }
}
