/*
 * Collects the result of a subtitle match request for a caller that waits on a CountDownLatch. A
 * network error, a server failure and a success each count the latch down once, so a waiter is
 * released whatever happens. Only success writes the response into the shared ObjectRef, which
 * otherwise keeps its prior value.
 */
package com.briritec.libplayer

import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.SubtitleMatchResponse
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

internal class SubtitleMatchListener(
    subtitleMatchResponseReference: Ref.ObjectRef<SubtitleMatchResponse?>,
    subtitleMatchRequestLatch: CountDownLatch
) : BaseNetworkListener<SubtitleMatchResponse>() {
    private val responseRef: Ref.ObjectRef<SubtitleMatchResponse?> = subtitleMatchResponseReference

    private val latch: CountDownLatch = subtitleMatchRequestLatch

    override fun onError(error: VolleyError) {
        Ln.logDebug("PlayerViewModel", "subtitle match network error: $error")
        this.latch.countDown()
    }

    override fun onFailure(response: FailureResponse<SubtitleMatchResponse>): Boolean {
        Ln.logDebug("PlayerViewModel", "subtitle match server error: ${response.message}")
        this.latch.countDown()
        return false
    }

    override fun onSuccess(response: SubtitleMatchResponse) {
        // The ref is set before countDown, so a thread returning from await is guaranteed to see
        // the response.
        this.responseRef.element = response
        this.latch.countDown()
    }
}
