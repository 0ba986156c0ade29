/*
 * Volley request for the login QR code URL. It forwards all of its arguments unchanged to
 * BaseNetworkRequest typed with M189PanLoginQrCodeUrlResponse, and it adds a retry policy that
 * logs each retry.
 */
package com.netease.libclouddisk.request.m189

import com.android.volley.DefaultRetryPolicy
import com.android.volley.VolleyError
import com.netease.briritec.activity.MainTabConfigurator
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

internal class M189PanLoginQrCodeUrlRequest(
    method: Int,
    url: String,
    params: Array<Param>,
    body: String,
    listener: BaseNetworkListener<M189PanLoginQrCodeUrlResponse>
) : BaseNetworkRequest<M189PanLoginQrCodeUrlResponse>(
    method,
    url,
    params,
    body,
    listener
) {

    /**
     * The first timeout is 10000 ms, with 3 retries and a multiplier of 1, so Volley doubles the
     * timeout on each retry: 10 s, 20 s, 40 s, 80 s.
     */
    class RetryPolicy : DefaultRetryPolicy(10000, 3, 1f) {
        @Throws(VolleyError::class)
        override fun retry(networkError: VolleyError) {
            MainTabConfigurator.logDebugAppended("retry ", networkError.stackTraceToString(), Ln, "M189PanLoginQrCodeUrlRequest")
            super.retry(networkError)
        }
    }
}
