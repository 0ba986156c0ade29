/*
 * Gives a 10-second timeout, three retries and a 1.0 backoff so the timeout stays fixed, logging
 * each error's stack trace before default handling.
 */
package com.netease.libclouddisk.request.m189

import com.android.volley.DefaultRetryPolicy
import com.android.volley.VolleyError
import com.netease.briritec.activity.MainTabConfigurator
import com.netease.briritec.log.Ln

class M189FileDownloadUrlRetryPolicy: DefaultRetryPolicy(10000, 3, 1.0f) {
    @Throws(VolleyError::class)
    override fun retry(error: VolleyError) {
        MainTabConfigurator.logDebugAppended("retry ", error.stackTraceToString(), Ln, "M189FileDownloadUrlRequest")
        super.retry(error)
    }
}
