/*
 * Three callbacks for the player and search screens. PlayerResultCallback starts playback from a
 * downloaded file's path, but only while its request id is still current. ResolveFailCallback
 * reacts to a failed resolve by showing a toast or a source error, logging PlayFailLog and
 * notifying playEventHandler. EmbyResultCallback opens the detail page for a search hit and logs
 * the click with its source type.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import android.net.Uri
import android.view.View
import com.netease.filmlytv.activity.EmbyVideoDetailActivity
import com.netease.filmlytv.adapter.EmbyGlobalSearchResultAdapter
import com.netease.briritec.log.Ln
import com.netease.briritec.log.MediaSearchPageResultClickLog
import com.netease.briritec.log.PlayFailLog
import com.netease.briritec.log.PlaySkipInfoLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.Location
import com.netease.briritec.source.DownloadMediaFile
import com.netease.briritec.source.DownloadSource
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.source.EmbySource
import com.netease.briritec.source.FnOSSource
import com.netease.briritec.source.JellyfinSource
import com.netease.briritec.source.ResolutionInfo
import com.netease.briritec.source.SourceManager
import com.netease.briritec.source.ZSpaceSource
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.getFileExtension
import org.videolan.libvlc.cache.CacheManager
import java.util.Locale

/**
 * index is the request id captured when the request began, compared with the view model's current
 * id.
 */
class PlayerResultCallback(
    private val index: Int,
    private val player: PlayerActivity,
    private val done: DownloadMediaFile
) : Function1<Boolean, Unit> {
    override fun invoke(result: Boolean) {
        // Stale results are dropped entirely: if index is 3 but requestId is now 4, nothing runs,
        // not even the skip-info log.
        if (index != player.playerViewModel.requestId) {
            return
        }
        player.setHintProgress()
        // With no mediaPlayer the whole playback setup is skipped, but the skip-info event below
        // is still logged.
        player.mediaPlayer?.let {
            // A null path from getPathFor leaves the let, so playUri and the resolution state stay
            // unchanged.
            val path = done.getPathFor(DownloadSource.empty) ?: return@let
            player.playerViewModel.playUri = path?.let { Uri.parse(path) }

            // A single resolution entry is built from the path.
            val resolution = ResolutionInfo(
                path.orEmpty(),
                "downloadUrl",
                null
            )
            player.playerViewModel.resolutionsLiveData.value = listOf(resolution)
            player.playerViewModel.resolutionLiveData.value = resolution
            player.updateResolutionText(resolution)
            // Stage stats are recorded before playWithUri so they come before the start of
            // playback.
            player.playerViewModel.stageStats.onUrlFetched(player.playerViewModel, false, false)
            player.playerViewModel.stageStats.onDemuxStart()
            player.requestAudioFocus(true)

            // This expects a non-null path; a null path returns before this point.
            player.playWithUri(player.playerViewModel.playUri!!, false)
        }
        // Logged whenever the request id matches, whether or not playback was started.
        EventLogger.logEvent(PlaySkipInfoLog(
            player.playerViewModel.getMediaType(),
            player.playerViewModel.playingItemLiveData.value?.status ?: "none",
            player.playerViewModel.source?.type() ?: "",
            SharedPref.getUserSettings().autoSkipSwitch
        ))
    }
}

/**
 * Acts only on a false result; true does nothing.
 */
class ResolveFailCallback(
    private val activity: PlayerActivity,
    private val uri: Uri?,
    private val index: Int,
    private val message: String
) : Function1<Boolean, Unit> {
    override fun invoke(result: Boolean) {
        if (!result) {
            // A null uri or one no source matches shows a generic toast; otherwise showSourceError
            // gets the failing index and message.
            val source = uri?.let { SourceManager.findSourceByUri(it) }
            if (source == null) {
                Ln.logInfo("PlayerActivity", "failed to get source from $uri")
                activity.showMiddleToast(activity.getString(2131887307), 0L)
            } else {
                activity.showSourceError(source, index, message)
            }
            // The buffering indicator is cleared on both branches.
            activity.updateBufferingState(false, null)
            // The text of aspectText is logged as the title, with empty text sent as null.
            val titleText = activity.binding.aspectText.text.toString()
            // The extension is lowercased with Locale.ROOT so the value does not depend on device
            // locale; player type falls back to "unknown" and the source type to eventSource, then
            // "".
            EventLogger.logEvent(
                PlayFailLog(
                    titleText.ifEmpty { null },
                    activity.playerViewModel.watchRecordLiveData.value?.tmdbId,
                    activity.playerViewModel.source?.isVip() == true,
                    activity.playerViewModel.playingItemLiveData.value?.playable
                        ?.fileName?.getFileExtension()
                        ?.lowercase(Locale.ROOT) ?: "",
                    activity.playerViewModel.watchRecordLiveData.value?.fileId,
                    activity.mediaPlayer?.playerType() ?: "unknown",
                    activity.playerViewModel.getMediaType(),
                    index.toString(),
                    message,
                    activity.playerViewModel.source?.type()
                        ?: activity.playerViewModel.eventSource ?: "",
                    activity.playerViewModel.location,
                    CacheManager.instance.isEnabled(),
                    CacheManager.instance.isUsingCache
                )
            )
            activity.playEventHandler.onPlayFailed()
        }
    }
}

/**
 * Opens the detail page for the search hit at position index, passing null for the last four start
 * arguments.
 */
class EmbyResultCallback(
    private val glide: EmbyGlobalSearchResultAdapter,
    private val item: EmbyItem,
    private val index: Int
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        EmbyVideoDetailActivity.start(
            view.context,
            glide.source,
            item,
            Location.Page.SearchResult,
            null,
            null,
            null,
            null
        )
        // A when used as an expression must be exhaustive, so these four branches cover every
        // possible type of glide.source; a new subtype fails to compile until it gets a branch.
        val type = when (glide.source) {
            is EmbySource -> "emby"
            is JellyfinSource -> "jellyfin"
            is FnOSSource -> "fnos"
            is ZSpaceSource -> "zspace"
        }
        EventLogger.logEvent(
            MediaSearchPageResultClickLog(
                index,
                type
            )
        )
    }
}
