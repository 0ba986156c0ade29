/*
 * Volley retry policy for the access token request that logs each retry before Volley's default
 * handling.
 */
package com.netease.libclouddisk.request.m139

import com.android.volley.DefaultRetryPolicy
import com.android.volley.VolleyError
import com.netease.briritec.activity.MainTabConfigurator
import com.netease.briritec.log.Ln

/**
 * 10 s initial timeout, up to 3 retries, multiplier 1, so the timeout doubles each retry: 10 s, 20
 * s, 40 s, 80 s.
 */
class M139PanAccessTokenRetryPolicy : DefaultRetryPolicy(10_000, 3, 1F) {

    @Throws(VolleyError::class)
    public override fun retry(error: VolleyError) {
        // The log runs before super, so the final call that gives up is logged as well.
        MainTabConfigurator.logDebugAppended("retry ", error.stackTraceToString(), Ln, "M139PanAccessTokenRequest")
        // Throws the error once the retries are used up, which ends the request.
        super.retry(error)
    }

}
