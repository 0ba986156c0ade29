/*
 * A Volley retry policy with a 10-second first timeout, three retries and multiplier 1.0 that logs
 * each retry's stack trace before applying it.
 */
package com.netease.libclouddisk.request.m189

import com.android.volley.DefaultRetryPolicy
import com.android.volley.VolleyError
import com.netease.briritec.log.Ln

class M189PanFileInfoRetryPolicy : DefaultRetryPolicy(10000, 3, 1.0f) {
    override fun retry(error: VolleyError) {
        Ln.d(TAG, "retry ${error.stackTraceToString()}")
        // super.retry grows the timeout and rethrows the error once retries are exhausted.
        super.retry(error)
    }

    companion object {
        private const val TAG = "M189PanFileInfoRequest"
    }
}
