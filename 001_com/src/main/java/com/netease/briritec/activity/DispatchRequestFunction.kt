/*
 * Wraps the activity's dispatchRequest as a one-argument function over Volley requests.
 */
package com.netease.briritec.activity

import com.android.volley.Request

internal class DispatchRequestFunction(private val receiver: DetailDownloadActivity) :
    Function1<Request<*>, Unit> {
    override fun invoke(p1: Request<*>) {
        receiver.dispatchRequest(p1)
    }
}
