/*
 * Refreshes the detail page's cover once a download finishes, if the finished task belongs to what
 * the page shows; unknown download ids do nothing.
 */
package com.netease.briritec.activity

import com.netease.briritec.download.OfflineCacheManager
import com.netease.briritec.event.DownloadSuccessEvent
import com.netease.briritec.model.MovieDetail
import com.netease.briritec.model.MultiVersionSeriesDetail
import com.netease.briritec.model.Video
import com.netease.briritec.model.cover.BaseCover
import com.netease.briritec.utils.withMain

internal suspend fun handleDownloadSuccess(
    event: DownloadSuccessEvent,
    activity: VideoDetailActivity,
    cover: BaseCover,
) {
    OfflineCacheManager.findTask(event.downloadId)?.let {
        it.videoInfo.apply {
            // Returns from the whole function unless the task's movie or series tmdbId matches the
            // shown detail, or the detail is a Video.
            if (movieTmdbId != (activity.viewModel.detailData.value as? MovieDetail)?.tmdbId
                && seriesTmdbId != (activity.viewModel.detailData.value as? MultiVersionSeriesDetail)?.tmdbId
                && activity.viewModel.detailData.value !is Video
            ) {
                return
            }
        }
        withMain {
            refreshCoverAfterDownload(activity, cover)
        }
    }
}
