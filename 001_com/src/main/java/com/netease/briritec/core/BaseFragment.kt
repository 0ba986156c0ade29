/*
 * Routes a fragment's network requests to one of three queues by request type, tagging each with
 * the fragment so the Emby queue's requests can be cancelled in onDestroy.
 */
package com.netease.briritec.core

import com.android.volley.Request
import com.netease.briritec.EmbyRequestManager
import com.netease.briritec.network.core.RequestRateLimiter
import com.netease.libclouddisk.request.emby.EmbyRequest
import com.netease.libclouddisk.request.m115.M115BaseNetworkRequest
import com.ps.framework.network.RequestManager

open class BaseFragment : com.ps.framework.core.BaseFragment() {

    /**
     * Checks return early in order; the fallback calls requireActivity, which throws when the
     * fragment is detached.
     */
    fun enqueueRequest(request: Request<*>) {
        if (request is EmbyRequest<*>) {
            request.setTag(this)
            EmbyRequestManager.addRequest(request)
            return
        }

        if (request is M115BaseNetworkRequest<*>) {
            request.setTag(this)
            RequestRateLimiter.enqueue(request)
            return
        }

        request.setTag(this)
        RequestManager.getInstance(requireActivity()).addRequest(request)
    }

    override fun onDestroy() {
        EmbyRequestManager.requestQueue.cancelAll(this)
        super.onDestroy()
    }

}
