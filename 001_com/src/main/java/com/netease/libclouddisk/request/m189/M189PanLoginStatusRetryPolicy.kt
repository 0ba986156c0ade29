package com.netease.libclouddisk.request.m189

import com.android.volley.DefaultRetryPolicy
import com.android.volley.VolleyError
import com.netease.briritec.activity.MainTabConfigurator
import com.netease.briritec.log.Ln

/**
 * Retry policy of the 189 login-status poll: logs each retry, then the default decision applies.
 */
class M189PanLoginStatusRetryPolicy : DefaultRetryPolicy(10000, 3, 1.0f) {
    @Throws(VolleyError::class)
    override fun retry(error: VolleyError) {
        MainTabConfigurator.logDebugAppended("retry ", error.stackTraceToString(), Ln, "M189PanLoginStatusRequest")
        super.retry(error)
    }
}
