/*
 * Volley retry policy (10000 ms timeout, 3 retries, multiplier 1) that logs each error's stack
 * trace, then lets DefaultRetryPolicy decide whether attempts remain.
 */
package com.netease.libclouddisk.request.m189

import com.android.volley.DefaultRetryPolicy
import com.android.volley.VolleyError
import com.netease.briritec.log.Ln

class M189PanLoginUrlRetryPolicy : DefaultRetryPolicy(10000, 3, 1f) {

    @Throws(VolleyError::class)
    override fun retry(error: VolleyError) {
        Ln.d(
            "M189PanLoginUrlRequest",
            "retry ${error.stackTraceToString()}"
        )
        super.retry(error)
    }
}
