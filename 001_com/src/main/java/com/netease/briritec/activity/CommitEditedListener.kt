/*
 * Handles the server's reply to committing an edited match from the search screen, and reports the
 * outcome back through the EditSearchActivity it was built with. On success it closes the
 * activity's loading dialog and logs a successful submit. It then sets an OK result that
 * ResultContract will parse, finishes the activity and posts MediaEditCommittedEvent on the
 * default EventBus. On a server failure or a transport error it closes the dialog, shows the
 * commit-failure toast and logs a failed submit. It reads the activity's loadingDialog and input,
 * so it must only be used once the activity's onCreate has set input.
 */
package com.netease.briritec.activity

import android.app.Activity
import android.content.Intent
import com.android.volley.VolleyError
import com.netease.briritec.R
import com.netease.briritec.event.MediaEditCommittedEvent
import com.netease.briritec.log.MediaEditPageSubmitLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.EditSearchResult
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.EditRequest
import com.netease.briritec.network.request.EditResultCommitResponse
import com.netease.briritec.utils.ToastUtil
import org.greenrobot.eventbus.EventBus

/**
 * The chosen result supplies the tmdbId reported back, and the size of the request list becomes
 * the total count.
 */
class CommitEditedListener(
    val activity: EditSearchActivity,
    val result: EditSearchResult,
    val requests: ArrayList<EditRequest>
) : BaseNetworkListener<EditResultCommitResponse>() {
    override fun onSuccess(response: EditResultCommitResponse) {
        response as EditResultCommitResponse
        activity.loadingDialog.dismiss()
        EventLogger.logEvent(
            MediaEditPageSubmitLog(
                true,
                null,
                null,
                activity.input.fileIds.count(),
                activity.input.fileIds.count(),
                0,
                0,
                activity.input.mediaType,
                2
            )
        )
        // The result here is the one ResultContract.parseResult hands to the caller: resultType 2,
        // selectedCount from the file ids and totalCount from the requests. For example, 3 file
        // ids and 5 requests give Result(2, tmdbId, 3, 5, 0, 0, null, null).
        activity.setResult(
            Activity.RESULT_OK,
            Intent().apply {
                putExtra(
                    "result",
                    EditSearchActivity.Result(
                        2,
                        result.tmdbId,
                        activity.input.fileIds.size,
                        requests.size,
                        0,
                        0,
                        null,
                        null
                    )
                )
            }
        )
        activity.finish()
        // Posted on the default EventBus, so any registered subscriber learns of the commit, not
        // only the screen waiting for the activity result.
        EventBus.getDefault().post(MediaEditCommittedEvent())
    }

    override fun onFailure(response: FailureResponse<EditResultCommitResponse>): Boolean {
        activity.loadingDialog.dismiss()
        ToastUtil.show(activity.getString(R.string.edit_commit_failure))
        EventLogger.logEvent(
            MediaEditPageSubmitLog(
                false,
                response.code,
                response.message,
                activity.input.fileIds.count(),
                activity.input.fileIds.count(),
                0,
                0,
                activity.input.mediaType,
                2
            )
        )
        return false
    }

    override fun onError(error: VolleyError) {
        activity.loadingDialog.dismiss()
        error.printStackTrace()
        ToastUtil.show(activity.getString(R.string.edit_commit_failure))
        // The code -1 marks a transport error that has no server code, unlike a failure response,
        // which carries its own code and message.
        EventLogger.logEvent(
            MediaEditPageSubmitLog(
                false,
                -1,
                error.message,
                activity.input.fileIds.count(),
                activity.input.fileIds.count(),
                0,
                0,
                activity.input.mediaType,
                2
            )
        )
    }
}
