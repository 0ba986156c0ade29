/*
 * Declares a request subclass whose protected constructor passes GET with every other argument
 * null or false.
 */
package com.netease.libclouddisk.request.emby

import com.android.volley.Request

class EmbyPostStoppedRequest protected constructor(): EmbyRequest<Unit>(
        Request.Method.GET, null, null, null, null, null,
        false,
        false,
        null
)
