/*
 * Retries up to three times starting from a 5000 ms timeout; Volley's multiplier of 1.0 doubles
 * the timeout on each retry. Each error's stack trace goes to logDebugAppended first.
 */
package com.netease.libclouddisk.request.ali

import com.android.volley.DefaultRetryPolicy
import com.android.volley.VolleyError
import com.netease.briritec.activity.MainTabConfigurator
import com.netease.briritec.log.Ln

class AliPanFileListRetryPolicy :
    DefaultRetryPolicy(
        5000,
        3,
        1.0f
    ) {
    override fun retry(error: VolleyError) {
        MainTabConfigurator.logDebugAppended("retry ", error.stackTraceToString(), Ln, "AliPanFileListRequest")
        super.retry(error)
    }
}
