/*
 * Provides a Volley retry policy with a 10 second first timeout and up to 3 retries. With a
 * multiplier of 1.0, each retry doubles the timeout, and each retry logs the error's stack trace
 * before the default handling.
 */
package com.netease.libclouddisk.request.m115

import com.android.volley.DefaultRetryPolicy
import com.android.volley.VolleyError
import com.netease.briritec.log.Ln

class M115PanFileInfoRetryPolicy :
    DefaultRetryPolicy(TIME_OUT, RETRY_TIME, BACK_OFF_MULT) {

    @Throws(VolleyError::class)
    override fun retry(e: VolleyError) {
        Ln.logDebug(TAG, "retry ${e.stackTraceToString()}")
        super.retry(e)
    }

    companion object {
        private const val TAG: String = "M115PanFileInfoRequest"
        private const val TIME_OUT: Int = 10000
        private const val RETRY_TIME: Int = 3
        private const val BACK_OFF_MULT: Float = 1.0f
    }
}
