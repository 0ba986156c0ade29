package com.netease.briritec.activity

import android.content.DialogInterface
import com.netease.briritec.network.request.EditRequest
import com.netease.briritec.network.request.EditResultCommitRequest

/**
 * The confirm button of EditMatchAction's commit dialog: sends the collected match requests with
 * EditMatchActivity's commit listener, which logs the commit, hands the result back and closes the
 * screen. startEpisode stays Int.MAX_VALUE when no episode was matched.
 */
class EditMatchConfirmListener(
    private val activity: EditMatchActivity,
    private val requests: List<EditRequest>,
    private val total: Int,
    private val needMatch: Int,
    private val noNeedMatch: Int,
    private val needMove: Int,
    private val startEpisode: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        val season = activity.viewModel.selectedSeason.value
        val listener = EditMatchActivity.CommitEditedListener(
            activity,
            season = season?.seasonNumber ?: 0,
            startEpisode = startEpisode,
            endEpisode = requests.mapNotNull { it.episodeNumber }.maxOrNull() ?: 0,
            totalEpisodes = season?.episodeCount ?: total,
            files = ArrayList(requests.map { it.fileId }),
            versionType = activity.input.versionType ?: Int.MIN_VALUE
        )
        activity.loadingDialog.show()
        activity.dispatchRequest(EditResultCommitRequest(requests, null, listener))
    }
}
