/*
 * Retries the refresh-token call with a fixed 10-second timeout, up to three retries, and logs
 * each error before retrying.
 */
package com.netease.libclouddisk.request.m139

import com.android.volley.DefaultRetryPolicy
import com.android.volley.VolleyError
import com.netease.briritec.log.Ln

class M139PanRefreshTokenRetryPolicy : DefaultRetryPolicy(10000, 3, 1.0f) {
    override fun retry(error: VolleyError) {
        Ln.logError(
            "M139PanRefreshTokenRequest",
            "retry " + error.stackTraceToString()
        )
        // The parent counts the attempt and rethrows the error once retries run out, so that final
        // failure is logged too.
        super.retry(error)
    }
}
