package com.netease.libclouddisk

import com.android.volley.Request
import com.netease.briritec.network.request.addRequest

/**
 * Queues a cloud-disk request on the app's request queue.
 */
fun sendRequest(request: Request<*>) = addRequest(request)

@JvmName("sendRequestExt")
fun Request<*>.sendRequest() = addRequest(this)
