/*
 * Turns a resolved Emby-family playback URL into running playback on PlayerActivity, and adapts a
 * chosen media source plus URL into a background URL task. EmbyPlayUrlCallback writes the URL, a
 * single resolution entry and any auth headers into the player's view model. It then records stage
 * stats and requests audio focus before starting playback. It plays either through the cache
 * proxy, when CacheManager accepts the binding, or directly from the real URL.
 * QueryEmbyUrlCallback2 wraps its inputs in a PlayUrlConsumer and runs it on TaskExecutor.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import android.net.Uri
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.log.PlaySkipInfoLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbySource
import com.netease.briritec.source.FnOSSource
import com.netease.briritec.source.ResolutionInfo
import com.netease.briritec.utils.SharedPref
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.request.emby.EmbyMediaSource
import com.netease.libclouddisk.request.emby.EmbyRequest
import com.netease.libclouddisk.request.emby.PlayUrlConsumer
import org.videolan.libvlc.cache.CacheManager

/**
 * Takes the resolved URL and a flag telling whether that URL needs auth headers from the source;
 * name labels the resolution entry shown to the user.
 */
class EmbyPlayUrlCallback(
    private val player: PlayerActivity,
    private val name: String,
    private val source: BaseEmbySource
): Function2<String, Boolean, Unit> {
    override fun invoke(realUrl: String, needAuthHeaders: Boolean) {
        Ln.logError(
            "PlayerActivity",
            "doPlayEmbyMediaSource: $realUrl, $needAuthHeaders"
        )
        player.playerViewModel.playUri = Uri.parse(realUrl)

        val resolution = ResolutionInfo(
            realUrl,
            "downloadUrl",
            name
        )
        player.playerViewModel.resolutionLiveData.value = resolution
        player.playerViewModel.resolutionsLiveData.value = listOf(resolution)
        player.updateResolutionText(resolution)

        if (needAuthHeaders) {
            // putAll merges into the existing header map, replacing same-named keys; the last
            // argument is true only for EmbySource, so other BaseEmbySource subclasses build
            // headers with false.
            player.playerViewModel.playerParam.extraHttpHeaders.putAll(
                EmbyRequest.buildAuthHeaders(
                    source.accessToken,
                    source.getAccountId(),
                    source is EmbySource
                )
            )
            // Icy-MetaData is added only for FnOSSource and only when absent, so a value already
            // set by a caller is kept.
            if (source is FnOSSource && !player.playerViewModel.playerParam.extraHttpHeaders.containsKey("Icy-MetaData")) {
                player.playerViewModel.playerParam.extraHttpHeaders["Icy-MetaData"] = "1"
            }
        }

        player.playerViewModel.stageStats.onUrlFetched(
            player.playerViewModel,
            false,
            false
        )
        player.playerViewModel.stageStats.onDemuxStart()

        player.requestAudioFocus(true)

        // Stays false when proxyUri is null, so playback then always goes through the real URL.
        var startWithCache = false
        val cacheUri = player.playerViewModel.proxyUri
        cacheUri?.let {
            // Any URL containing ".m3u8" anywhere, query string included, sends false as the first
            // argument of bindRealPlayingUrl.
            val shouldIgnoreCache = player.playerViewModel.playUri!!.toString().contains(".m3u8")

            // The !! on playUri and videoId throw if either is null; the returned flag alone
            // decides which start path is taken below.
            startWithCache = CacheManager.instance.bindRealPlayingUrl(
                !shouldIgnoreCache,
                it,
                player.playerViewModel.playUri!!.toString(),
                player.playerViewModel.videoId!!,
                player.playerViewModel.playerParam.extraHttpHeaders,
                player.playerViewModel.getTotalDuration()
            )

            if (startWithCache) {
                val vid = player.playerViewModel.videoId
                val uri = player.playerViewModel.playUri
                Ln.logWarning("PlayerActivity", "cache play uri:$it -> vid:$vid -> $uri")
            }
        }

        if (!startWithCache) {
            // Reset currentUri before playing the real url.
            player.currentUri = null
            player.playWithUri(player.playerViewModel.playUri!!, startWithCache)
        } else {
            // If we can start playing with cache, just play it.
            player.startPlayerWithCache(cacheUri!!, false)
        }
        // Logged on both start paths; a missing status becomes "none" and a missing source type
        // "".
        EventLogger.logEvent(PlaySkipInfoLog(
            player.playerViewModel.getMediaType(),
            player.playerViewModel.playingItemLiveData.value?.status ?: "none",
            player.playerViewModel.source?.type() ?: "",
            SharedPref.getUserSettings().autoSkipSwitch
        ))
    }
}

/**
 * Adapts a media source and URL pair into a PlayUrlConsumer that reports to picker.
 */
class QueryEmbyUrlCallback2(
    private val source: BaseEmbySource,
    private val picker: Consumer<Triple<EmbyMediaSource, String, Boolean>>,
    private val name: String
): Function2<EmbyMediaSource, String, Unit> {
    override fun invoke(embyMediaSource: EmbyMediaSource, url: String) {
        val task = PlayUrlConsumer(
            picker,
            embyMediaSource,
            url,
            source,
            name
        )
        Ln.logError(
            "EmbyUtils",
            "queryEmbyRealUrl: $url"
        )
        // onSuccess gets the same url the task was built with, and runs on TaskExecutor rather
        // than on the calling thread.
        TaskExecutor.execute {
            task.onSuccess(url)
        }
    }
}
