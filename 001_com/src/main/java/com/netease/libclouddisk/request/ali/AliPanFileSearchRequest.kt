/*
 * Builds a POST to adrive/v1.0/openFile/search that asks for up to 100 matches of the query in one
 * drive, with order_by updated_at DESC and all fields. The 60 fills the slot where
 * AliPanFileListRequest passes retryTime.
 */
package com.netease.libclouddisk.request.ali

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.VolleyError
import com.netease.briritec.activity.MainTabConfigurator
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.AliHttpListener
import com.netease.libclouddisk.AliPanBaseRequest
import org.json.JSONObject

class AliPanFileSearchRequest(
    accessToken: String,
    driveId: String,
    query: String,
    listener: AliHttpListener<AliPanFileSearchResponse>
) : AliPanBaseRequest<AliPanFileSearchResponse>(
    Request.Method.POST,
    "adrive/v1.0/openFile/search",
    JSONObject(
        mapOf(
            "drive_id" to driveId,
            "limit" to 100,
            "order_by" to "updated_at DESC",
            "query" to query,
            "fields" to "*"
        )
    ).toString(),
    accessToken,
    listener,
    60
) {
    /**
     * init runs after the superclass constructor, so this policy replaces any policy set there. It
     * uses the same numbers as AliPanFileListRetryPolicy, and only the log tag differs.
     */
    init {
        retryPolicy = object :
            DefaultRetryPolicy(
                5000,
                3,
                1.0f
            ) {
            override fun retry(error: VolleyError) {
                MainTabConfigurator.logDebugAppended("retry ", error.stackTraceToString(), Ln, "AliPanFileSearchRequest")
                super.retry(error)
            }
        }
    }

    companion object
}
