/*
 * Logs how a commit of skip records turned out. Each network callback writes the joined skip list
 * under one log tag, so a result line can be matched to what was sent. Nothing is retried and no
 * state changes.
 */
package com.briritec.libplayer

import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AutoSkipEmbyCommitResponse
import com.netease.briritec.network.request.AutoSkipEmbyInfo

class CommitEmbySkipInfoListener(private val skipInfos: List<AutoSkipEmbyInfo>) : BaseNetworkListener<AutoSkipEmbyCommitResponse>() {
    override fun onSuccess(response: AutoSkipEmbyCommitResponse) {
        Ln.logError("PlayerViewModel", "commitEmbySkipInfo success: ${skipInfos.joinToString()}")
    }

    override fun onError(error: VolleyError) {
        Ln.logDebug("PlayerViewModel", "commitEmbySkipInfo failed: ${skipInfos.joinToString()}")
    }

    override fun onFailure(response: FailureResponse<AutoSkipEmbyCommitResponse>): Boolean {
        Ln.logDebug("PlayerViewModel", "commitEmbySkipInfo failed: ${skipInfos.joinToString()}")
        // The false result goes back to the base listener; this handler does nothing beyond
        // logging.
        return false
    }
}
