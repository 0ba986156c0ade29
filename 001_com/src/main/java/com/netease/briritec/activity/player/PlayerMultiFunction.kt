/*
 * Bundles three unrelated callbacks into one Function1, and the mode that the secondary
 * constructors set picks which one runs. Mode 0 applies a freshly fetched play url in the player
 * activity. Mode 1 runs a bound SQL write on a SQLite connection. Mode 2 turns an Emby search page
 * into cover cards for the search fragment. The generic slots context, data, query, extra and
 * position mean different things in each mode, so each branch casts them back to what its
 * constructor stored. invoke takes the asynchronous result (a Boolean, a connection or a list of
 * query rows) and returns Unit, the changed-row count, or the value of submitList.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import android.net.Uri
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import com.briritec.libplayer.IPlayer
import com.netease.briritec.fragment.EmbyGlobalSearchResultFragment
import com.netease.briritec.fragment.SearchResultUpdateTask
import com.netease.briritec.log.Ln
import com.netease.briritec.log.PlaySkipInfoLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.cover.MovieCover
import com.netease.briritec.model.cover.OtherCover
import com.netease.briritec.model.cover.SeriesCover
import com.netease.briritec.network.request.CustomMediaServerQueryResponseData
import com.netease.briritec.source.JellyfinSource
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.ResolutionInfo
import com.netease.briritec.source.SourceUrlUtils
import com.netease.briritec.source.ZSpaceSource
import com.netease.briritec.utils.SharedPref
import com.netease.libclouddisk.request.emby.EmbySearchResponse
import com.netease.libclouddisk.request.emby.EmbyUtils
import java.util.Locale
import org.videolan.libvlc.cache.CacheManager

/**
 * The constructor is private, so mode and the meaning of each slot always come from one of the
 * three public constructors; a cast in invoke that does not match them throws ClassCastException.
 */
class PlayerMultiFunction private constructor(
    private val context: Any,
    private val data: Any,
    private val query: String?,
    private val extra: Any?,
    private val mode: Int,
    private val position: Int,
) : Function1<Any, Any?> {

    /**
     * Mode 0: position is the request id this fetch belongs to, url goes into query for the
     * stage-stats comparison, and mediaFile goes into extra, where it is only logged.
     */
    constructor(
        position: Int,
        activity: PlayerActivity,
        resolution: ResolutionInfo,
        url: String?,
        mediaFile: MediaFile
    ) : this(activity, resolution, url, mediaFile, 0, position)

    /**
     * Mode 1: position carries the start id bound as the first SQL argument, so it is limited to
     * the Int range before being widened to Long; sql lands in query and ids in extra.
     */
    constructor(
        position: Int,
        sql: String,
        accountId: String,
        mediaServerType: String,
        ids: ArrayList<String>
    ) : this(accountId, mediaServerType, sql, ids, 1, position)

    /**
     * Mode 2: startId travels in query, accountId in extra and pageNum in position.
     */
    constructor(
        fragment: EmbyGlobalSearchResultFragment,
        response: EmbySearchResponse,
        startId: String,
        accountId: String,
        pageNum: Int
    ) : this(fragment, response, startId, accountId, 2, pageNum)

    override fun invoke(result: Any): Any? {
        return when (mode) {
            0 -> {
                val activity = context as PlayerActivity
                val resolution = data as ResolutionInfo
                val isAutoSkipIntro = result as Boolean
                Ln.logWarning(
                    "PlayerActivity",
                    "fetchSkipInfoIfEnabled: isAutoSkipIntro=$isAutoSkipIntro"
                )
                // Drops stale results: if another fetch started after this one, requestId has
                // moved on and nothing below runs, not even the event log. For example, position 3
                // with requestId 4 skips the whole block.
                if (position == activity.playerViewModel.requestId) {
                    activity.setHintProgress()
                    // Playback state changes only when a player exists; the skip-info event
                    // further down is logged for every current request either way.
                    if (activity.player != null) {
                        activity.playerViewModel.playUri = Uri.parse(resolution.url)
                        // the share's account (SMB) travels with the resolution; the player hands it to SmbClient
                        activity.playerViewModel.playerParam.userName = resolution.user
                        activity.playerViewModel.playerParam.password = resolution.password
                        // The second argument to onUrlFetched is true for every resolution except
                        // downloadUrl.
                        val stageStats = activity.playerViewModel.stageStats
                        // The last flag compares by content, so it is true whenever the url equals
                        // the current resolution url.
                        stageStats.onUrlFetched(
                            activity.playerViewModel,
                            resolution.resolution != "downloadUrl",
                            query != null && query == activity.playerViewModel.resolutionLiveData.value?.url
                        )
                        // Demux timing starts right after the url is recorded, before audio focus
                        // is requested and play is called.
                        stageStats.onDemuxStart()
                        activity.requestAudioFocus(true)
                        // Cache binding is tried only when a proxy uri exists; without one the
                        // result is false and playback goes straight to playUri. playUri and
                        // lastPlayUrl are force-unwrapped, so lastPlayUrl must already be set when
                        // this callback runs.
                        val isUsingCachePlaying = activity.playerViewModel.proxyUri?.let { proxyUri ->
                            val isUsedCache = CacheManager.instance.bindRealPlayingUrl(
                                resolution.resolution == "downloadUrl",
                                proxyUri,
                                activity.playerViewModel.playUri!!.toString(),
                                activity.playerViewModel.lastPlayUrl!!,
                                durationSecond = activity.playerViewModel.getTotalDuration()
                            )
                            if (isUsedCache) {
                                Ln.logWarning(
                                    "PlayerActivity",
                                    "cache play uri:" + proxyUri + " -> vid:" + activity.playerViewModel.lastPlayUrl + " -> " + activity.playerViewModel.playUri
                                )
                            }
                            Ln.logWarning(
                                "PlayerActivity",
                                "当前播放mediaFile: $extra"
                            )
                            isUsedCache
                        } ?: false
                        // isVlcPlaying and isUsingCache feed only the log line below.
                        val isVlcPlaying = activity.player?.isPreLaunched()
                        val isUsingCache = CacheManager.instance.isUsingCache
                        Ln.logWarning(
                            "PlayerActivity",
                            "fetchSkipInfoIfEnabled: isUsingCachePlaying=$isUsingCachePlaying, $isVlcPlaying, $isUsingCache"
                        )
                        // false plays the resolved uri directly after clearing currentUri; true
                        // plays through the proxy uri.
                        when (isUsingCachePlaying) {
                            false -> {
                                activity.currentUri = null
                                activity.playWithUri(activity.playerViewModel.playUri!!, false)
                            }

                            else -> activity.startPlayerWithCache(
                                activity.playerViewModel.proxyUri!!,
                                false
                            )
                        }
                        // The intro is skipped here only when the pre-launched player already
                        // reads from the cache and is not buffering. isBuffering is then set to
                        // true even if no seek follows. startFrom is multiplied by 1000 before
                        // seekTo, so 90 becomes 90000, and 0 or a missing param means no seek.
                        if (isAutoSkipIntro) {
                            if (
                                activity.player?.isPreLaunched() == true &&
                                CacheManager.instance.isUsingCache &&
                                !activity.playerViewModel.isBuffering
                            ) {
                                val startFrom = (activity.playerViewModel.playingItemLiveData.value
                                    ?.tag as? IPlayer.Param)?.startFrom ?: 0L
                                Ln.logWarning(
                                    "PlayerActivity",
                                    "fetchSkipInfoIfEnabled: skip intro due to usingCache & pre launch vlc, startFrom=$startFrom"
                                )
                                activity.playerViewModel.isBuffering = true
                                if (startFrom > 0) {
                                    activity.seekTo(startFrom * 1000, false, false)
                                }
                            }
                        }
                    }
                    // Built for every request that is still current, falling back to "none" when
                    // there is no item status and to an empty type when there is no source.
                    val logEvent = PlaySkipInfoLog(
                        activity.playerViewModel.getMediaType(),
                        activity.playerViewModel.playingItemLiveData.value?.status
                            ?: "none",
                        activity.playerViewModel.source?.type() ?: "",
                        SharedPref.getUserSettings().autoSkipSwitch
                    )
                    EventLogger.logEvent(logEvent)
                }
                Unit
            }

            1 -> {
                val accountId = context as String
                val mediaServerTypeStr = data as String
                val ids = extra as List<String>
                val sqlStr = query
                // The start id arrives through position and is widened to Long for bindLong.
                val startId = position.toLong()
                val _connection = result as SQLiteConnection
                // sqlStr is force-unwrapped; the mode 1 constructor takes sql as a non-null
                // String.
                val _stmt =
                    _connection.prepare(sqlStr!!)
                try {
                    // SQLite parameters are 1-based: 1 is the start id, 2 the account, 3 the
                    // server type, then one per id from 4 on. For example, three ids bind at 4, 5
                    // and 6, so the statement needs 3 + ids.size placeholders.
                    var _argIndex = 1
                    _stmt.bindLong(_argIndex, startId)
                    _argIndex = 2
                    _stmt.bindText(_argIndex, accountId)
                    _argIndex = 3
                    _stmt.bindText(_argIndex, mediaServerTypeStr)
                    _argIndex = 4
                    for (item in ids) {
                        _stmt.bindText(_argIndex, item)
                        _argIndex++
                    }
                    // One step runs the write, and getTotalChangedRows then reads this
                    // connection's change count, which becomes the branch's result.
                    _stmt.step()
                    getTotalChangedRows(_connection)
                } finally {
                    // Runs even when binding or stepping throws, so the statement is always closed
                    // while the exception still propagates.
                    _stmt.close()
                }
            }

            else -> {
                val fragment = context as EmbyGlobalSearchResultFragment
                val result2 = data as EmbySearchResponse
                val accountId = extra as String
                val queryDaoDataList = result as List<CustomMediaServerQueryResponseData>
                val startId = query
                val pageNum = position

                // 转换封面数据
                val tabSource = fragment.tab.source
                val coverSource = when (tabSource) {
                    is JellyfinSource -> 2
                    is ZSpaceSource -> {
                        5
                    }
                    else -> 1
                }

                // Each search item becomes a SeriesCover, MovieCover or OtherCover according to
                // its type string, keeping the response order.
                val coverDataList = result2.items.map {
                    val imageTags = it.imageTags
                    val vote = it.communityRating
                    val year = it.productionYear
                    val title = it.name
                    val countries = it.productionLocations
                    val itemId = it.id
                    // If the Primary tag is present, it is appended as a tag query to the image
                    // path before resolveUrl. For example, item abc with tag x gives
                    // /Items/abc/Images/Primary?tag=x; with no tag the path ends at Primary.
                    val primaryImageTag = imageTags?.get("Primary")

                    // 查询结果中已有的条目 id
                    val itemIdSet =
                        queryDaoDataList.map { queryDaoData -> queryDaoData.itemId }
                            .toSet()

                    val coverData = when (it.type) {
                        "Series" -> {
                            SeriesCover().apply {
                                id = itemId
                                source = coverSource
                                // Formatted with one decimal in the default locale, so 7.25
                                // becomes 7.3 or 7,3 depending on the locale.
                                this.vote = "%.1f".format(Locale.getDefault(), vote)
                                originCountry = countries?.toMutableList()
                                this.title = title
                                this.releaseYear = year?.toString() ?: ""
                                this.backgroundImage = EmbyUtils.resolveUrl(
                                    fragment.tab.source,
                                    "/Items/${this.id}/Images/Primary${
                                        primaryImageTag?.let { tag ->
                                            "?tag=$tag"
                                        } ?: ""
                                    }"
                                )
                                this.embySourceId =
                                    SourceUrlUtils.sourceKey(fragment.tab.source)
                                // An item found among the query rows gets albumIds holding only
                                // startId; the constructor guarantees startId is non-null, so the
                                // force-unwrap holds.
                                if (itemIdSet.contains(itemId)) {
                                    this.albumIds = mutableListOf(startId!!)
                                }
                                // The first query row with the same item id supplies the media id;
                                // an item without a row gets null.
                                this.embyMediaId =
                                    queryDaoDataList.firstOrNull { i -> i.itemId == itemId }?.mediaId
                                // True only when albumIds is non-empty and contains startId, which
                                // a matched item always satisfies.
                                this.isChecked = this.albumIds?.isNotEmpty() == true
                                        && this.albumIds!!.contains(startId)
                                this.credentialsId = accountId
                                this.itemId = itemId
                            }
                        }

                        "Movie" -> {
                            MovieCover().apply {
                                id = itemId
                                source = coverSource
                                this.title = title
                                this.releaseYear = year?.toString() ?: ""
                                this.originCountry = countries?.toMutableList()
                                this.vote = "%.1f".format(Locale.getDefault(), vote)
                                this.backgroundImage = EmbyUtils.resolveUrl(
                                    fragment.tab.source,
                                    "/Items/${this.id}/Images/Primary${
                                        primaryImageTag?.let { tag ->
                                            "?tag=$tag"
                                        } ?: ""
                                    }"
                                )
                                this.embySourceId =
                                    SourceUrlUtils.sourceKey(fragment.tab.source)
                                if (itemIdSet.contains(itemId)) {
                                    this.albumIds = mutableListOf(startId!!)
                                }
                                this.embyMediaId =
                                    queryDaoDataList.firstOrNull { i -> i.itemId == itemId }?.mediaId
                                this.isChecked = this.albumIds?.isNotEmpty() == true
                                        && this.albumIds!!.contains(startId)
                                this.credentialsId = accountId
                                this.itemId = itemId
                            }
                        }

                        else -> {
                            // Unlike the series and movie cases, OtherCover gets no vote and no
                            // isChecked.
                            OtherCover().apply {
                                id = itemId
                                source = coverSource
                                this.title = title
                                this.releaseYear = year?.toString() ?: ""
                                this.originCountry = countries?.toMutableList()
                                this.backgroundImage = EmbyUtils.resolveUrl(
                                    fragment.tab.source,
                                    "/Items/${this.id}/Images/Primary${
                                        primaryImageTag?.let { tag ->
                                            "?tag=$tag"
                                        } ?: ""
                                    }"
                                )
                                this.embySourceId =
                                    SourceUrlUtils.sourceKey(fragment.tab.source)
                                if (itemIdSet.contains(itemId)) {
                                    this.albumIds = mutableListOf(startId!!)
                                }
                                this.embyMediaId =
                                    queryDaoDataList.firstOrNull { i -> i.itemId == itemId }?.mediaId
                                this.credentialsId = accountId
                                this.itemId = itemId
                            }
                        }
                    }
                    coverData
                }

                // 更新数据
                val oldDataList = fragment.albumAdapter.currentList
                // New results go after the current list, so 3 new plus 20 old gives 23 with
                // the old ones first.
                val newDataList = oldDataList.plus(coverDataList)
                // A full page means more may follow and a short page ends paging. For example,
                // with pageSize 20, 20 items keep hasMore true and 19 set it false.
                fragment.hasMore = result2.items.size >= fragment.pageSize
                // The update task is passed as the commit callback of submitList and gets its own
                // copy of the merged list together with pageNum.
                fragment.albumAdapter.submitList(
                    newDataList,
                    SearchResultUpdateTask(
                        fragment,
                        ArrayList(newDataList),
                        pageNum,
                        1
                    )
                )
            }
        }
    }

}
