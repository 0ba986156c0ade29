/*
 * Saves a detail response to VideoDetailStorage under emby_series_<id>, the same name
 * SeriesDetailLoader reads its cache from.
 */
package com.netease.libclouddisk.model

import com.netease.briritec.utils.VideoDetailStorage
import com.netease.libclouddisk.request.emby.EmbyItemDetailResponse

internal class SaveEpisodeDetailLambda(val detail: EmbyItemDetailResponse) {
    suspend operator fun invoke() {
        VideoDetailStorage.saveData(
            key = "emby_series_${detail.id}",
            data = detail
        )
    }
}
