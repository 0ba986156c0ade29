package com.netease.libclouddisk.request.m139

import com.android.volley.DefaultRetryPolicy
import com.android.volley.VolleyError
import com.netease.briritec.activity.MainTabConfigurator
import com.netease.briritec.log.Ln

class M139PanFileInfoRetryPolicy : DefaultRetryPolicy(10000, 3, 1f) {
    override fun retry(e: VolleyError) {
        // logs "retry " followed by the stack trace under the request's tag
        MainTabConfigurator.logDebugAppended("retry ", e.stackTraceToString(), Ln, "M139PanFileInfoRequest")
        // The superclass handling still runs after logging, so behaviour matches
        // DefaultRetryPolicy apart from the log.
        super.retry(e)
    }
}
