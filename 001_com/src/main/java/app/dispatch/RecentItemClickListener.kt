/*
 * Handles a tap on a row of the recent-play list. In selection mode it only flips the row's
 * checkable image; otherwise it turns the row's record into player arguments and opens
 * PlayerActivity. The viewType given at construction decides which record class recentItem is cast
 * to, so the two must agree or the cast throws. Type 0 launches a single file with a WatchRecord,
 * while the Emby branches need a BaseEmbySource found by the record's sourceId through
 * SourceManager before they build an EmbyPlayable. After whichever branch runs, the click is
 * passed to the Sensors tracking helper.
 */
package app.dispatch

import android.view.View
import com.briritec.libplayer.IPlayer
import com.netease.briritec.activity.PlayerActivity
import com.netease.briritec.adapter.album.RecentMovieAdapter
import com.netease.briritec.log.Ln
import com.netease.briritec.model.EmbyLocalMediaRecordInfo
import com.netease.briritec.model.EmbyMediaRecordInfo
import com.netease.briritec.model.IRecentItem
import com.netease.briritec.model.Location
import com.netease.briritec.model.MediaRecordInfo
import com.netease.briritec.model.WatchRecord
import com.netease.filmlytv.play.EmbyPlayable
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.source.SourceManager
import com.netease.libclouddisk.request.emby.EmbyEpisode
import com.netease.libclouddisk.request.emby.EmbyItemDetailResponse
import com.netease.libclouddisk.request.emby.EmbyItemDetailResponse.Companion.playedSeconds
import com.netease.libclouddisk.request.emby.EmbyMediaSource
import com.netease.libclouddisk.request.emby.EmbyRecentPlaying
import com.netease.libclouddisk.request.emby.EmbySeason
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * All four values are fixed when the listener is built, so a change of selection mode or of the
 * bound record only takes effect through a new listener.
 */
class RecentItemClickListener(
    val selectionMode: Boolean,
    val holder: RecentMovieAdapter.VH,
    val recentItem: IRecentItem,
    val viewType: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Only 0 and 1 are matched exactly; every other viewType, including negative values, is
        // treated as a server-fetched Emby record.
        when (viewType) {
            // Record of a file from a web source
            0 -> {
                // Hard cast: if viewType 0 is paired with another record class, this throws
                // ClassCastException before selection mode is checked.
                val recentMovieInfo = recentItem as MediaRecordInfo
                if (selectionMode) {
                    val checkable = holder.binding.appCompatCheckableImageView
                    // Selection mode only toggles the check mark; no player is opened and the
                    // record is not read further.
                    checkable.isChecked = !checkable.isChecked
                } else {
                    // Only the first file of the record is played; with an empty files list
                    // nothing is launched and no message is logged.
                    val firstFile = recentMovieInfo.files.firstOrNull()
                    if (firstFile != null) {
                        // Season and episode fall back to 0 when the record has no lastPlayed
                        // entry.
                        val watchRecord = WatchRecord(
                            fileId = firstFile.id,
                            mediaType = recentMovieInfo.mediaType,
                            tmdbId = recentMovieInfo.tmdbId,
                            collectionId = recentMovieInfo.collectionId,
                            mediaId = recentMovieInfo.mediaId,
                            seasonIndex = recentMovieInfo.lastPlayed?.season ?: 0,
                            episodeIndex = recentMovieInfo.lastPlayed?.episode ?: 0,
                            playerTitle = recentMovieInfo.playerTitle,
                        )
                        // Playback resumes at the file's watchedDuration, and totalDuration is
                        // passed as the length hint; no detail object is passed for this kind of
                        // record.
                        PlayerActivity.launch(
                            view.context,
                            firstFile,
                            IPlayer.Param(
                                recentMovieInfo.playerTitle,
                                recentMovieInfo.sessionTitle,
                                recentMovieInfo.sessionSubtitle,
                                startFrom = firstFile.watchedDuration,
                                hintDuration = firstFile.totalDuration,
                            ),
                            watchRecord,
                            detail = null,
                            location = Location.View.RecentPlay(),
                        )
                    }
                }
            }

            // Locally stored record of an Emby item
            1 -> {
                val embyLocalMediaRecordInfo = recentItem as EmbyLocalMediaRecordInfo
                if (selectionMode) {
                    val checkable = holder.binding.appCompatCheckableImageView
                    checkable.isChecked = !checkable.isChecked
                } else {
                    // The safe cast turns both an unknown sourceId and a source that is not an
                    // Emby source into null, so both reach the log branch below.
                    val source =
                        SourceManager.findSourceById(embyLocalMediaRecordInfo.sourceId) as? BaseEmbySource
                    val embyMediaSource = embyLocalMediaRecordInfo.embyMediaSource
                    if (source == null || embyMediaSource == null) {
                        Ln.logInfo(
                            "RecentMovieAdapter",
                            "failed to retrieve source of record $embyLocalMediaRecordInfo"
                        )
                    } else {
                        // The media source is checked for null above, but embyItem is hard-cast,
                        // so a missing or mistyped item throws here; season and episode use safe
                        // casts and may be null for a movie.
                        PlayerActivity.launchEmby(
                            view.context,
                            EmbyPlayable(
                                mediaSource = embyLocalMediaRecordInfo.embyMediaSource as EmbyMediaSource,
                                season = embyLocalMediaRecordInfo.embySeason as? EmbySeason,
                                episode = embyLocalMediaRecordInfo.embyEpisode as? EmbyEpisode,
                                item = embyLocalMediaRecordInfo.embyItem as EmbyItem,
                                detail = EmbyPlayable.Detail(
                                    item = embyLocalMediaRecordInfo.embyItem as EmbyItem,
                                    source = source,
                                )
                            ),
                            param = IPlayer.Param(
                                RecentMovieAdapter.VH.localRecordTitle(embyLocalMediaRecordInfo),
                                embyLocalMediaRecordInfo.seriesName.ifEmpty { embyLocalMediaRecordInfo.itemName },
                                buildString {
                                    // Builds the subtitle from season and item names separated by
                                    // one space, e.g. "Season 1" and "Pilot" give "Season 1
                                    // Pilot", only "Pilot" gives "Pilot", and two empty names give
                                    // an empty subtitle.
                                    with(embyLocalMediaRecordInfo) {
                                        if (seasonName.isNotEmpty()) {
                                            append(seasonName)
                                        }
                                        if (itemName.isNotEmpty()) {
                                            // The label makes this check read the text built so
                                            // far rather than resolve against the record brought
                                            // into scope by with, so the space goes in only after
                                            // a season name.
                                            if (this@buildString.isNotEmpty()) {
                                                append(" ")
                                            }
                                            append(itemName)
                                        }
                                    }
                                },
                                startFrom = embyLocalMediaRecordInfo.watched,
                                hintDuration = embyLocalMediaRecordInfo.videoLength,
                            ),
                            from = Location.View.RecentPlay(),
                        )
                    }
                }
            }

            // Record of an Emby item fetched from the server
            else -> {
                // Hard cast as in the other branches; a record of another class throws here.
                val embyRecord = recentItem as EmbyMediaRecordInfo
                if (selectionMode) {
                    val checkable = holder.binding.appCompatCheckableImageView
                    checkable.isChecked = !checkable.isChecked
                } else {
                    val source = SourceManager.findSourceById(embyRecord.sourceId) as? BaseEmbySource
                    if (source == null) {
                        Ln.logInfo("RecentMovieAdapter", "failed to retrieve source of record $embyRecord")
                    } else {
                        // Playback needs the stored detail to be an EmbyItemDetailResponse with at
                        // least one media source; if either is missing the click does nothing and,
                        // unlike a missing source, nothing is logged.
                        val itemDetail = embyRecord.detail as? EmbyItemDetailResponse
                        val mediaSource = itemDetail?.mediaSources?.firstOrNull() as? EmbyMediaSource
                        if (itemDetail != null && mediaSource != null) {
                            // The session title tries fullInfo's seriesName, then detail's
                            // seriesName, then fullInfo's name, then detail's name, ending with an
                            // empty string; toEmbyItem is called separately for item and for
                            // Detail.
                            PlayerActivity.launchEmby(
                                view.context,
                                EmbyPlayable(
                                    mediaSource = mediaSource,
                                    itemDetail = itemDetail,
                                    item = itemDetail.toEmbyItem(),
                                    detail = EmbyPlayable.Detail(
                                        item = itemDetail.toEmbyItem(),
                                        source = source,
                                    )
                                ),
                                mediaRecordInfo = embyRecord,
                                param = IPlayer.Param(
                                    RecentMovieAdapter.VH.embyRecordTitle(embyRecord),
                                    (embyRecord.fullInfo as? EmbyRecentPlaying)?.seriesName
                                        ?: (embyRecord.detail as? EmbyItemDetailResponse)?.seriesName
                                        ?: (embyRecord.fullInfo as? EmbyRecentPlaying)?.name
                                        ?: (embyRecord.detail as? EmbyItemDetailResponse)?.name
                                        ?: "",
                                    buildString {
                                        val recentPlaying = embyRecord.fullInfo as? EmbyRecentPlaying
                                        // Movies get an empty subtitle; any other type, including
                                        // a null type, gets season and episode names, e.g. "Season
                                        // 2" and "Finale" give "Season 2 Finale".
                                        if ((embyRecord.detail as? EmbyItemDetailResponse)?.type != "Movie") {
                                            val seasonName = recentPlaying?.seasonName
                                            if (!seasonName.isNullOrEmpty()) {
                                                append(seasonName)
                                            }
                                            val name = recentPlaying?.name
                                            // A null or empty name adds nothing, and the
                                            // separating space is added only when a season name
                                            // was already appended.
                                            if (name != null) {
                                                if (name.isNotEmpty()) {
                                                    if (isNotEmpty()) {
                                                        append(" ")
                                                    }
                                                    append(name)
                                                }
                                            }
                                        }
                                    },
                                    startFrom = itemDetail.playedSeconds,
                                    hintDuration = itemDetail.getPlayedSecondsFor(null),
                                ),
                                from = Location.View.RecentPlay(),
                            )
                        }
                    }
                }
            }
        }
        // Runs after every branch, so selection toggles, failed source lookups and launches that
        // were skipped are all tracked as clicks.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

}
