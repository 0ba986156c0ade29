/*
 * Handles the server's answer to a credential-removal request for one source;
 * SourceManager.removeSource attaches it as that request's listener. A success schedules
 * CaseDispatchRunnable with the source, the response and the callback. An error or a failure is
 * logged together with the source and then reported through a posted task, so these overrides
 * never call the callback themselves.
 */
package com.netease.briritec.source

import com.android.volley.VolleyError
import com.netease.briritec.base.TaskExecutor
import com.netease.libclouddisk.Consumer
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.RemoveCredentialsResponse

/**
 * After the server accepts the removal, waits 2,000 ms before running `CaseDispatchRunnable`.
 * Failures and network errors go to the callback with code 1.
 */
class RemoveSourceListener(private val source: Source, private val callback: Consumer<Source>) :
    BaseNetworkListener<RemoveCredentialsResponse>() {

    override fun onSuccess(response: RemoveCredentialsResponse) {
        // The response is passed on as received; nothing in this listener reads it or changes
        // SourceManager's set of sources.
        TaskExecutor.scheduleDelayed(
            CaseDispatchRunnable(source, response, callback, 1),
            2000L
        )
    }

    override fun onError(error: VolleyError) {
        Ln.logInfo(
            "SourceManager",
            "RemoveCredentialsRequest $source error $error"
        )
        TaskExecutor.post(
            VolleyErrorLogTask(callback, error, 1)
        )
    }

    override fun onFailure(response: FailureResponse<RemoveCredentialsResponse>): Boolean {
        Ln.logInfo(
            "SourceManager",
            "RemoveCredentialsRequest $source failed $response"
        )
        TaskExecutor.post(
            FailureResponseLogTask(callback, response, 1)
        )
        return true
    }
}
