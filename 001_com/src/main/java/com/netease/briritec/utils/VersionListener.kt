package com.netease.briritec.utils

import com.android.volley.VolleyError
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.VersionResponse

/**
 * Hands a fetched version to [onVersion]; errors and failures are only printed, so nothing is
 * delivered for them.
 */
class VersionListener(private val onVersion: (VersionResponse) -> Unit) :
    BaseNetworkListener<VersionResponse>() {
    override fun onSuccess(data: VersionResponse) {
        onVersion(data)
    }

    override fun onError(error: VolleyError) {
        error.printStackTrace()
    }

    override fun onFailure(response: FailureResponse<VersionResponse>): Boolean {
        return false
    }
}
