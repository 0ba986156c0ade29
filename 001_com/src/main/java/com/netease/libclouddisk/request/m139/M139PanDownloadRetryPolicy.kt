/*
 * Volley retry policy with a 10000 ms first timeout and up to 3 retries that logs every retry with
 * the error's stack trace.
 */
package com.netease.libclouddisk.request.m139

import com.android.volley.DefaultRetryPolicy
import com.android.volley.VolleyError
import com.netease.briritec.log.Ln

class M139PanDownloadRetryPolicy : DefaultRetryPolicy(10000, 3, 1.0f) {
  override fun retry(e: VolleyError) {
    Ln.d("M139PanDownloadRequest", "retry " + e.stackTraceToString())
    super.retry(e)
  }
}
