/*
 * Records the administrator flag from a user-info response in EmbyUtils.sourceValidity, keyed by
 * the source's userId; any request error stores false for that user.
 */
package com.netease.libclouddisk.request.emby

import com.android.volley.VolleyError
import com.netease.briritec.source.EmbySource

class AdminStatusListener(
    private val source: EmbySource
) : EmbyRequestListener<EmbyUserInfoResponse>() {
    override fun onSuccess(result: EmbyUserInfoResponse) {
        EmbyUtils.sourceValidity.put(source.userId, result.policy.isAdministrator)
    }

    override fun onError(error: VolleyError) {
        EmbyUtils.sourceValidity.put(source.userId, false)
    }
}
