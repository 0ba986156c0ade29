/*
 * Adapts the activity's dispatchRequest into a function from a Volley request to Unit, forwarding
 * each request unchanged.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import com.android.volley.Request

/**
 * 将请求交给 dispatchRequest 处理。
 */
internal class EmbyRequestDispatchFunction(
    private val activity: PlayerActivity
) : Function1<Request<out Any>, Unit> {
    override fun invoke(request: Request<out Any>) {
        activity.dispatchRequest(request)
    }
}
