/*
 * Bridges an asynchronous media-file call into the edit commit. On success it announces the change
 * on the EventBus and then hands the held request lists and counters to
 * ResourceLibEditMatchActivity.commitEdited. The counters arrive as Ref.IntRef boxes and are read
 * only when the callback fires, so any value written after construction is the one that gets
 * submitted.
 */
package com.netease.briritec.activity

import com.netease.briritec.event.MediaFileUpdatedEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.EditNewFileResultListRequest
import com.netease.briritec.network.request.EditRequest
import com.netease.libclouddisk.Consumer
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus

class CommitConfirmConsumer(
    private val activity: ResourceLibEditMatchActivity,
    private val editRequests: ArrayList<EditRequest>,
    private val newFileRequests: ArrayList<EditNewFileResultListRequest>,
    private val startIndex: Ref.IntRef,
    private val editedCount: Ref.IntRef,
    private val matchedCount: Ref.IntRef,
    private val unmatchedCount: Ref.IntRef,
    private val seasonNumber: Ref.IntRef
) : Consumer<ArrayList<*>> {
    override fun onSuccess(value: ArrayList<*>) {
        Ln.logWarning("ResourceLibEditMatchActivity", "commitEdited AddMediaFileRequest onSuccess: ${value.size} $value")
        EventBus.getDefault().post(MediaFileUpdatedEvent())
        activity.commitEdited(
            editRequests, newFileRequests,
            startIndex.element,
            editedCount.element, matchedCount.element, unmatchedCount.element, seasonNumber.element
        )
    }

    /**
     * A failure is only logged and commitEdited is not called, so the edit is not submitted from
     * here.
     */
    override fun onError(code: Int, message: String) {
        Ln.logInfo("ResourceLibEditMatchActivity", "commitEdited AddMediaFileRequest onFailure: \$$code $message")
    }
}
