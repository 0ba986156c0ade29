package com.netease.briritec.activity

import com.android.volley.VolleyError
import com.netease.briritec.R
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.core.SimpleResponse
import com.netease.briritec.utils.ToastUtil

/**
 * Result of deleting the custom album from the album page's "more" menu (AlbumDeleteClickListener):
 * a deleted album's page closes; a failure keeps it open and shows the error toast.
 */
class ShowMorePopWindowCallback(private val activity: AlbumListActivity) : BaseNetworkListener<SimpleResponse>() {
    override fun onSuccess(data: SimpleResponse) {
        activity.finish()
    }

    override fun onFailure(response: FailureResponse<SimpleResponse>): Boolean {
        ToastUtil.showResource(R.string.filmly_mobile_tips_error_mask)
        return true
    }

    override fun onError(error: VolleyError) {
        ToastUtil.showResource(R.string.filmly_mobile_tips_error_mask)
    }
}
