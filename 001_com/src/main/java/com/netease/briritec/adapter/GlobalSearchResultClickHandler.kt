/*
 * Click callback for a global search result. It builds a cover object from the result, opens the
 * video detail screen with the search-result location and then logs a click event. Mode 0 treats
 * the result as a plain file and logs it as "other". Any other mode treats it as catalogued media
 * and logs it as "media".
 */
package com.netease.briritec.adapter

import android.view.View
import com.netease.briritec.activity.VideoDetailActivity
import com.netease.briritec.log.MediaSearchPageResultClickLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.Location
import com.netease.briritec.model.cover.MovieCover
import com.netease.briritec.model.cover.OtherCover
import com.netease.briritec.model.cover.SeriesCover
import com.netease.briritec.network.request.GlobalSearchResult

class GlobalSearchResultClickHandler(val result: GlobalSearchResult, val mode: Int) :
    (View) -> Unit {
    override fun invoke(view: View) {
        when (mode) {
            0 -> {
                // Only id and file are copied into this cover; the result's item and credentials
                // ids are not used in this branch.
                val cover = OtherCover().apply {
                    id = result.id
                    file = result.file
                }
                VideoDetailActivity.launchVideoDetail(
                    view.context, cover, Location.Page.SearchResult
                )
                EventLogger.logEvent(MediaSearchPageResultClickLog(result.mediaType, "other"))
            }

            else -> {
                val mediaType = result.mediaType
                val itemId = result.itemId
                val credentialsId = result.credentialsId
                val id = result.id
                // A mediaType of 2 gives a MovieCover; every other value, including unexpected
                // ones, gives a SeriesCover.
                val cover = (if (mediaType == 2) {
                    MovieCover().apply {
                        tmdbId = id
                        this.credentialsId = credentialsId
                        this.itemId = itemId
                    }
                } else {
                    SeriesCover().apply {
                        tmdbId = id
                        this.credentialsId = credentialsId
                        this.itemId = itemId
                    }
                }).apply {
                    this.id = id
                    source = result.source
                }
                VideoDetailActivity.launchVideoDetail(
                    view.context, cover, Location.Page.SearchResult
                )
                EventLogger.logEvent(MediaSearchPageResultClickLog(mediaType, "media"))
            }
        }
    }
}
