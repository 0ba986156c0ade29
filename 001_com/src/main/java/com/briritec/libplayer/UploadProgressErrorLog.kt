/*
 * Saves a failed Emby progress upload locally. The function builds one record from the source,
 * season, item, episode and media source, upserts it, and then logs the failure with its stack
 * trace. Season and episode may be null; their fields then become empty strings. The item, media
 * source, episode and season are stored as JSON text.
 */
package com.briritec.libplayer

import com.android.volley.VolleyError
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.log.Ln
import com.netease.briritec.model.EmbyLocalMediaRecordInfo
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.source.SourceUrlUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.libclouddisk.request.emby.EmbyEpisode
import com.netease.libclouddisk.request.emby.EmbyMediaSource
import com.netease.libclouddisk.request.emby.EmbySeason

private fun uploadProgressErrorLog(
    embySource: BaseEmbySource, embySeason: EmbySeason?, embyMediaSource: EmbyMediaSource, embyItem: EmbyItem,
    embyEpisode: EmbyEpisode?, embyItemId: String, name: String,
    watched: Long, total: Long, error: VolleyError
) {
    // The record is stored before the log line is built. Its last field stamps the time of this
    // failed attempt.
    AppDatabase.getInstance().getEmbyLocalMediaRecordInfoDao().upsertAll(
        listOf(
            EmbyLocalMediaRecordInfo(
                SourceUrlUtils.sourceKey(embySource), embySource.serverUrl, embySource.sourceType,
                embySeason?.seriesId.orEmpty(), embySeason?.seriesName.orEmpty(),
                embySeason?.id.orEmpty(), embySeason?.name.orEmpty(),
                embyItemId, name, JsonHelper.toJson2(embyMediaSource),
                watched, total,
                JsonHelper.toJson2(embyItem),
                embyEpisode?.let { JsonHelper.toJson2(it) }.orEmpty(),
                embySeason?.let { JsonHelper.toJson2(it) }.orEmpty(),
                System.currentTimeMillis()
            )
        )
    )
    // The log line names the source, media source, series path and watched/total values, so the
    // failure can be matched to the stored record.
    Ln.logInfo(
        "PlayerViewModel",
        "[embyRecent] upload progress(id=$embyItemId sid:${embySource.key} msId: ${embyMediaSource.id} " +
                "${embySeason?.seriesName}/${embySeason?.name}/${embyEpisode?.name}/" +
                "${embyItem.id}) $watched/$total failed: ${error.stackTraceToString()}"
    )
}
