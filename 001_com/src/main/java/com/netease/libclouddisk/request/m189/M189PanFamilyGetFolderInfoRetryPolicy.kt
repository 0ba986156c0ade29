/*
 * Same settings as the token retry policy: 10000 ms initial timeout, 3 retries and multiplier 1.0.
 * Each retry passes the stack trace, tagged with the folder-info request name, to logDebugAppended
 * before delegating.
 */
package com.netease.libclouddisk.request.m189

import com.android.volley.DefaultRetryPolicy
import com.android.volley.VolleyError
import com.netease.briritec.activity.MainTabConfigurator
import com.netease.briritec.log.Ln

class M189PanFamilyGetFolderInfoRetryPolicy : DefaultRetryPolicy(10000, 3, 1.0f) {
    @Throws(VolleyError::class)
    override fun retry(error: VolleyError) {
        MainTabConfigurator.logDebugAppended("retry ", error.stackTraceToString(), Ln, "M189PanFamilyGetFolderInfoRequest")
        super.retry(error)
    }
}
