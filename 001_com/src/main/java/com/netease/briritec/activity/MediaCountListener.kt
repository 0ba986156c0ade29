/*
 * Reports the per-type item counts from an Emby counts reply as one analytics event, tagged with
 * the type given to the constructor. Errors are dropped.
 */
package com.netease.briritec.activity

import com.android.volley.VolleyError
import com.netease.briritec.log.MediaEmbyMediaCountLog
import com.netease.briritec.logger.EventLogger
import com.netease.libclouddisk.request.emby.EmbyItemsCountsResponse
import com.netease.libclouddisk.request.emby.EmbyRequestListener

class MediaCountListener(private val type: Int) :
    EmbyRequestListener<EmbyItemsCountsResponse>() {
    override fun onSuccess(data: EmbyItemsCountsResponse) {
        EventLogger.logEvent(
            MediaEmbyMediaCountLog(
                type, data.movieCount, data.seriesCount, data.episodeCount,
                data.gameCount, data.artistCount, data.programCount, data.gameSystemCount,
                data.trailerCount, data.songCount, data.albumCount, data.musicVideoCount,
                data.boxSetCount, data.bookCount, data.itemCount
            )
        )

    }

    /**
     * A failed counts request sends no event and shows nothing to the user.
     */
    override fun onError(error: VolleyError) {

    }
}
