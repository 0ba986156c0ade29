package com.netease.briritec.activity

import com.netease.briritec.R
import com.netease.briritec.model.EditSearchResult
import com.netease.briritec.network.request.EditNewFileResultListRequest
import com.netease.briritec.network.request.EditRequest
import com.netease.briritec.source.MediaFile
import com.netease.briritec.utils.ToastUtil
import com.netease.libclouddisk.Consumer

/**
 * Commits the chosen search result once the new files have been added (ActivityClickAction, the
 * resource-library branch); a failed add commits nothing and shows the error toast.
 */
class ResourceLibCommitCallback(
    private val activity: ResourceLibEditSearchActivity,
    private val existingList: ArrayList<EditRequest>,
    private val pendingList: ArrayList<EditNewFileResultListRequest>,
    private val originSize: Int,
    private val searchResult: EditSearchResult
) : Consumer<ArrayList<MediaFile>> {
    override fun onSuccess(value: ArrayList<MediaFile>) {
        activity.realCommitEdited(existingList, pendingList, originSize, searchResult)
    }

    override fun onError(code: Int, message: String) {
        ToastUtil.showResource(R.string.filmly_mobile_tips_error_mask)
    }
}
