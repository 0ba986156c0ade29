/*
 * Has the activity's view model redraw its view for this cover.
 */
package com.netease.briritec.activity

import com.netease.briritec.model.cover.BaseCover

internal fun refreshCoverAfterDownload(activity: VideoDetailActivity, cover: BaseCover) {
    activity.viewModel.updateView(cover)
}
