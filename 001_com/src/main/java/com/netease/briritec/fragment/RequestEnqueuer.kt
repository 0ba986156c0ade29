/*
 * Wraps a RequestManager as a (Request<*>) -> Unit function that adds each request it receives.
 */
package com.netease.briritec.fragment

import com.android.volley.Request
import com.ps.framework.network.RequestManager

class RequestEnqueuer(private val requestManager: RequestManager) : (Request<*>) -> Unit {
    override fun invoke(request: Request<*>) {
        requestManager.addRequest(request)
    }
}
