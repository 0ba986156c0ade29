package com.netease.briritec.activity

import com.netease.briritec.R
import com.netease.briritec.network.request.EditNewFileResultListRequest
import com.netease.briritec.network.request.EditRequest
import com.netease.briritec.source.MediaFile
import com.netease.briritec.utils.ToastUtil
import com.netease.libclouddisk.Consumer
import kotlin.jvm.internal.Ref

/**
 * Commits the match edits once the new files have been added (CommitConfirmClickListener). The
 * counters are read when the add finishes, so later changes to them are seen; a failed add commits
 * nothing and shows the error toast.
 */
class CommitConfirmCallback(
    private val activity: ResourceLibEditMatchActivity,
    private val resultList: ArrayList<EditRequest>,
    private val pendingFiles: ArrayList<EditNewFileResultListRequest>,
    private val firstCounter: Ref.IntRef,
    private val secondCounter: Ref.IntRef,
    private val thirdCounter: Ref.IntRef,
    private val fourthCounter: Ref.IntRef,
    private val fifthCounter: Ref.IntRef
) : Consumer<ArrayList<MediaFile>> {
    override fun onSuccess(value: ArrayList<MediaFile>) {
        activity.commitEdited(resultList, pendingFiles, firstCounter.element, secondCounter.element,
            thirdCounter.element, fourthCounter.element, fifthCounter.element)
    }

    override fun onError(code: Int, message: String) {
        ToastUtil.showResource(R.string.filmly_mobile_tips_error_mask)
    }
}
