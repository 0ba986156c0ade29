/*
 * Handles the result of uploading Emby watch progress for one item; every field is fixed at
 * construction and describes that single upload. On success it logs the upload. If the player is
 * still on the same media source, it turns off the view model's recent-upload flag. It then passes
 * the same progress to PlayerViewModel.doUploadProgressForEmby. On error it saves the progress
 * locally as an EmbyLocalMediaRecordInfo on an IO coroutine, then logs the failure.
 */
package com.briritec.libplayer

import com.netease.briritec.source.SourceUrlUtils
import com.android.volley.VolleyError
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.log.Ln
import com.netease.briritec.model.EmbyLocalMediaRecordInfo
import com.netease.filmlytv.play.EmbyPlayable
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.launchIO
import com.netease.libclouddisk.request.emby.EmbyEpisode
import com.netease.libclouddisk.request.emby.EmbyMediaSource
import com.netease.libclouddisk.request.emby.EmbyRequestListener
import com.netease.libclouddisk.request.emby.EmbySeason
import kotlinx.coroutines.GlobalScope

class UploadEmbyWatchProgressListener(
    val embyItemId: String, // emby id
    val embySource: BaseEmbySource,
    val embyMediaSourceId: String,
    val embySeason: EmbySeason?,
    val embyEpisode: EmbyEpisode?,
    val embyItem: EmbyItem,
    val watched: Long,
    val total: Long,
    val playerViewModel: PlayerViewModel,
    val embyMediaSource: EmbyMediaSource,
    val name: String,
) : EmbyRequestListener<Unit>() {
    override fun onSuccess(resp: Unit) {
        Ln.logDebug(
            "PlayerViewModel",
            "[embyRecent] upload playing(playing)(id=$embyItemId sid:<hidden> " +
                    "msId: $embyMediaSourceId ${embySeason?.seriesName}/${embySeason?.name}/${embyEpisode?.name}/${embyItem.name} playing) " +
                    "$watched/$total: resp=$resp"
        )
        // The left side is null when nothing is playing, when the playable is not an EmbyPlayable,
        // or when it has no media source. Since embyMediaSourceId is non-null, the match then
        // fails and the flag is left as it is.
        if (playerViewModel.playingItemLiveData.value?.playable.let { (it as? EmbyPlayable)?.mediaSource?.id } == embyMediaSourceId) {
            playerViewModel.isRecentUploadEnabled = false
        }
        // Runs whether or not the flag was cleared above.
        PlayerViewModel.doUploadProgressForEmby(
            embySource,
            embyItem,
            embySeason,
            embyEpisode,
            embyMediaSource,
            watched,
            total
        )
    }

    override fun onError(error: VolleyError) {
        // Keep the progress in the local database when the upload fails
        GlobalScope.launchIO {
            // Null season and episode fields become empty strings, so the row never holds nulls.
            // For a film with no season, for example, seriesId, seriesName, seasonId, seasonName,
            // seasonJson and episodeJson are all "". updateTime is the wall-clock time in
            // milliseconds at the moment of saving.
            AppDatabase.getInstance().getEmbyLocalMediaRecordInfoDao().upsertAll(
                listOf(
                    EmbyLocalMediaRecordInfo(
                        sourceId = SourceUrlUtils.sourceKey(embySource),
                        sourceName = embySource.name,
                        sourceType = embySource.sourceType,
                        seriesId = embySeason?.seriesId ?: "",
                        seriesName = embySeason?.seriesName ?: "",
                        seasonId = embySeason?.id ?: "",
                        seasonName = embySeason?.name ?: "",
                        itemId = embyItemId,
                        itemName = name,
                        mediaSourceJson = JsonHelper.toJson2(embyMediaSource),
                        watched = watched,
                        videoLength = total,
                        itemJson = JsonHelper.toJson2(embyItem),
                        episodeJson = embyEpisode?.let { JsonHelper.toJson2(it) } ?: "",
                        seasonJson = embySeason?.let { JsonHelper.toJson2(it) } ?: "",
                        updateTime = System.currentTimeMillis(),
                    )
                )
            )
            // Runs inside the same coroutine after the upsert, so this log line appears only once
            // the upsert has returned.
            Ln.logError(
                "PlayerViewModel",
                "[embyRecent] upload playing(id=$embyItemId sid:<hidden> " +
                        "msId: $embyMediaSourceId ${embySeason?.seriesName}/${embySeason?.name}/${embyEpisode?.name}/${embyItem.name} playing) " +
                        "$watched/$total failed: ${error.stackTraceToString()}"
            )
        }
    }
}
