/*
 * Builds a POST request to ApiConfig.Url.m189Url that asks for the user's family information. The
 * body is a JSON envelope naming the method and the target path. It wraps the access token in an
 * inner body and adds an empty headers object. Replies go to the listener as
 * M189PanFamilyUserInfoResponse.
 */
package com.netease.libclouddisk.request.m189

import com.netease.briritec.api.ApiConfig
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.VolleyError

import org.json.JSONObject

class M189PanFamilyUserInfoRequest(
    accessToken: String,
    listener: BaseNetworkListener<M189PanFamilyUserInfoResponse>
) :
    BaseNetworkRequest<M189PanFamilyUserInfoResponse>(
        Request.Method.POST,
        ApiConfig.Url.m189Url,
        null,
        JSONObject().apply {
            put("method", "POST")
            put("path", "newOpen/user/getUserInfowithFamily.action")
            val bodyJson = JSONObject()
            /**
             * The token travels inside the envelope's body object, not as an HTTP header.
             */
            bodyJson.put("accessToken", accessToken)
            put("body", bodyJson)
            put("headers", JSONObject())
        }.toString(),
        listener,
    ) {
    init {
        // In Volley each retry adds timeout times the multiplier, so with 1.0 the timeouts run 10,
        // 20, 40 and 80 seconds over three retries. super.retry rethrows once retries are used up,
        // so the last failure is logged too.
        setRetryPolicy(object : DefaultRetryPolicy(10000, 3, 1.0f) {
            override fun retry(error: VolleyError) {
                Ln.d(TAG, "retry ${error.stackTraceToString()}")
                super.retry(error)
            }
        })
    }

    companion object {
        private const val TAG = "M189PanUserInfoRequest"
    }
}
