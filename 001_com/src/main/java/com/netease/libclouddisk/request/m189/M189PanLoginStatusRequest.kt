/*
 * Volley request for the QR login status. It forwards its method, URL, params, body and listener
 * unchanged to BaseNetworkRequest, and it has a nested retry policy that logs before retrying.
 */
package com.netease.libclouddisk.request.m189

import com.android.volley.DefaultRetryPolicy
import com.android.volley.VolleyError
import com.netease.briritec.activity.MainTabConfigurator
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

internal class M189PanLoginStatusRequest(
    method: Int,
    url: String,
    params: Array<Param>,
    body: String,
    listener: BaseNetworkListener<M189PanLoginStatusResponse>
) : BaseNetworkRequest<M189PanLoginStatusResponse>(method, url, params, body, listener) {

    class RetryPolicy : DefaultRetryPolicy(10000, 3, 1f) {
        @Throws(VolleyError::class)
        override fun retry(networkError: VolleyError) {
            // Logging happens before super.retry, so the final attempt, the one that makes
            // super.retry throw, is still logged with its stack trace.
            MainTabConfigurator.logDebugAppended("retry ", networkError.stackTraceToString(), Ln, "M189PanLoginStatusRequest")
            super.retry(networkError)
        }
    }
}
