/*
 * Completes one item-detail request of the resume-list fetch. On success it builds an
 * EmbyMediaRecordInfo keyed by the source, passes it to resultAppender when one is set, and
 * appends it to dest; on error it only logs. Both paths count down doneLatch once, so a waiter
 * counting one per request is released even when some requests fail.
 */
package com.netease.libclouddisk.request.emby

import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.briritec.model.EmbyMediaRecordInfo
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.SourceUrlUtils
import com.netease.briritec.utils.JsonHelper
import java.time.Instant
import java.util.concurrent.CountDownLatch

class RecentPlayItemDetailListener(
    private val all: List<EmbyRecentPlaying>,
    private val albums: EmbyRecentPlaying,
    private val source: BaseEmbySource,
    private val mediaType: String,
    private val resultAppender: ((EmbyMediaRecordInfo) -> Unit)?,
    private val dest: ArrayList<EmbyMediaRecordInfo>,
    private val doneLatch: CountDownLatch
) : EmbyRequestListener<EmbyItemDetailResponse>() {
    override fun onSuccess(result: EmbyItemDetailResponse) {
        val index = albums
        val lastPlayedDate = result.userData.lastPlayedDate
        // The record time is lastPlayedDate in epoch milliseconds. If that cannot be parsed as an
        // ISO-8601 instant, the list position is used: with 10 items, index 0 gives 10 and index 9
        // gives 1, so earlier items get larger values. An item missing from all gives size + 1.
        val albumById = runCatching {
            Instant.parse(lastPlayedDate).toEpochMilli()
        }.getOrElse {
            // fall back to the item's position in the list
            val updateTime = all.size - all.indexOf(index)
            Ln.logDebug(
                "EmbyUtils",
                "embyRecent ${result.seriesName}/${result.seasonName}/${result.name} set updateTime $updateTime"
            )
            updateTime.toLong()
        }

        val info = EmbyMediaRecordInfo(
            SourceUrlUtils.sourceKey(source),
            source.name,
            source.sourceType,
            result.id,
            result.seriesId ?: "",
            JsonHelper.toJson2(result),
            mediaType,
            albumById
        )
        info.detail = result
        info.fullInfo = index
        resultAppender?.invoke(info)
        dest.add(info)
        doneLatch.countDown()
    }

    override fun onError(error: VolleyError) {
        Ln.logInfo(
            "EmbyUtils",
            "embyRecentPlay(${source.name} ${albums.name}) EmbyItemDetailResponse: ${error.stackTraceToString()}"
        )
        doneLatch.countDown()
    }
}
