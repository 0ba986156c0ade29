/*
 * Reacts to the server's answer to a submitted correction for one file of the shown detail. Both
 * failure paths show the same toast and log an unsuccessful submit. Success updates the page,
 * posts MediaEditCommittedEvent on the EventBus and logs success, in that order.
 */
package com.netease.briritec.activity

import com.android.volley.VolleyError
import com.netease.briritec.R
import com.netease.briritec.event.MediaEditCommittedEvent
import com.netease.briritec.log.MediaEditPageSubmitLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.File
import com.netease.briritec.model.MovieDetail
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.EditResultCommitResponse
import com.netease.briritec.utils.ToastUtil
import org.greenrobot.eventbus.EventBus

/**
 * 影片纠错提交回调
 */

class CommitMediaToOtherListener(
    private val activity: VideoDetailActivity, private val file: File
) : BaseNetworkListener<EditResultCommitResponse>() {
    override fun onError(error: VolleyError) {
        error.printStackTrace()
        ToastUtil.show(activity.getString(R.string.media_commit_failed))
        // A transport error has no server code, so a fixed -1 is logged with the exception
        // message.
        EventLogger.logEvent(MediaEditPageSubmitLog(success = false, errCode = -1, errMsg = error.message))
    }

    override fun onFailure(response: FailureResponse<EditResultCommitResponse>): Boolean {
        ToastUtil.show(activity.getString(R.string.media_commit_failed))
        EventLogger.logEvent(
            MediaEditPageSubmitLog(
                success = false,
                errCode = response.code,
                errMsg = response.message
            )
        )
        return false
    }

    override fun onSuccess(response: EditResultCommitResponse) {
        // 1. 刷新详情
        val viewModel = activity.viewModel
        val detail = viewModel.detailData.value
        // Non-movie details skip this refresh but still get the event and the success log.
        if (detail is MovieDetail) {
            // 去掉已提交的文件
            val pointList = detail.files - file
            // The subtraction yields a new collection and leaves detail.files untouched. If the
            // submitted file was the last one, the page closes; otherwise it redraws for
            // currentCover when that is set.
            if (pointList.isEmpty()) {
                activity.finish()
            } else {
                activity.currentCover?.let {
                    viewModel.updateView(it)
                }
            }
        }

        // 2. 通知相关页面
        EventBus.getDefault().post(MediaEditCommittedEvent())

        // 3. 埋点
        EventLogger.logEvent(MediaEditPageSubmitLog(success = true))
    }
}
