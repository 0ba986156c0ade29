/*
 * Holds the state of one playback session: the playing item, a doubly linked playlist of
 * PlayListItem nodes, the watch record, resolutions, external subtitles, intro/outro skip info and
 * progress uploads. playingItemLiveData is the hub; updatePlayList, updateEmbyPlaylist and
 * updateSeriesPlaylist build the previous/next chain and replace or re-link the current node, and
 * later calls read their data from it. Skip info comes from a first query (fetchSkipInfoIfEnabled)
 * and, for library files, a second query with the engine's duration (dispatchRequest2); five flags
 * coordinate the two. Network calls go through the lateinit addRequest, which must be assigned
 * first, and most listeners capture requestId to drop stale responses.
 */
package com.briritec.libplayer

import android.net.Uri
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.volley.Request
import com.android.volley.VolleyError
import com.netease.briritec.EmbyRequestManager
import com.netease.briritec.SubtitleDownloader
import com.netease.briritec.activity.player.PlayerActionFunction
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.event.EmbyWatchRecordEvent
import com.netease.briritec.event.WatchRecordEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.model.EmbyMediaRecordInfo
import com.netease.briritec.model.File
import com.netease.briritec.model.IDetail
import com.netease.briritec.model.Location
import com.netease.briritec.model.MediaRecordInfo
import com.netease.briritec.model.MultiVersionSeason
import com.netease.briritec.model.MultiVersionSeriesDetail
import com.netease.briritec.model.WatchRecord
import com.netease.briritec.network.request.AutoSkipEmbyGetRequest
import com.netease.briritec.network.request.AutoSkipGetRequest
import com.netease.briritec.network.request.GetSeriesDetailRequestV2
import com.netease.briritec.network.request.UploadWatchProgressRequest
import com.netease.briritec.network.request.UploadVideoInfoRequest
import com.netease.briritec.activity.player.VideoInfoUploadListener
import com.netease.filmlytv.play.CustomPlayable
import com.netease.filmlytv.play.EmbyPlayable
import com.netease.filmlytv.play.PlayListItem
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.DownloadMediaFile
import com.netease.briritec.source.DownloadSource
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.source.ExternalStorageMediaFile
import com.netease.briritec.source.LocalMediaFile
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.ResolutionInfo
import com.netease.briritec.source.Source
import com.briritec.libplayer.IPlayer
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.launchMain
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.model.EmbyDetailViewModel
import com.netease.libclouddisk.request.emby.EmbyEpisode
import com.netease.libclouddisk.request.emby.EmbyEpisodesRequest
import com.netease.libclouddisk.request.emby.EmbyEpisodesResponse
import com.netease.libclouddisk.request.emby.EmbyItemDetailRequest
import com.netease.libclouddisk.request.emby.EmbyMediaSource
import com.netease.libclouddisk.request.emby.EmbyPostPlayingRequest
import com.netease.libclouddisk.request.emby.EmbyPostProgressRequest
import com.netease.libclouddisk.request.emby.EmbyRequestListener
import com.netease.libclouddisk.request.emby.EmbySeason
import com.netease.libclouddisk.request.emby.EmbySeasonsRequest
import com.netease.libclouddisk.request.emby.EmbySeasonsResponse
import com.ps.framework.network.Param
import com.ps.framework.network.RequestManager
import com.ps.framework.utils.getAppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.io.Serializable

/**
 * No lifecycle owner is kept: each asynchronous method takes the caller's LifecycleCoroutineScope
 * and posts its callbacks to the main thread through it.
 */
class PlayerViewModel : ViewModel() {

    /**
     * The resolved drive file being played. extractPlayInfo checks it first, and resolvePlayUrl
     * and fetchSubtitlesAsync return early while it is null.
     */
    var mediaFile: MediaFile? = null
    /**
     * Sink for most requests built here. It must be assigned before requestItemDetail,
     * requestSeasonInfo, updatePlayList for a series, fetchEpisodes or any skip-info fetch runs,
     * or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var addRequest: (Request<*>) -> Unit
    companion object {
        /**
         * Starting value of requestId.
         */
        const val DEFAULT_FLAG = 0

        /**
         * Request2 of the skip info: queries again with the duration reported by the playback engine.
         */
        @JvmStatic
        fun dispatchRequest2(
            model: PlayerViewModel,
            scope: LifecycleCoroutineScope,
            engineDurationMs: Long,
            onResume: () -> Unit
        ) {
            // A failure of the second query only updates the flags below. The caller is not called
            // back.
            val onRequest2Failed: (Boolean, String?) -> Unit = { _, _ -> }
            // Read at call time, so the query targets whatever item is playing when the engine
            // reports its duration.
            val item = model.playingItemLiveData.value
            if (item == null) {
                Ln.logError("PlayerViewModel", "Request2 skipped: playingItem is null (engineDurationMs=${engineDurationMs})")
                return
            }
            val playInfo = item.playable
            // Only library/cloud files (CustomPlayable) get a second query. Emby items are
            // confirmed by their single request in fetchSkipInfoIfEnabled.
            if (playInfo !is CustomPlayable) {
                Ln.logError("PlayerViewModel", "Request2 skipped: playInfo is not CustomPlayable (type=${playInfo?.javaClass?.simpleName})")
                return
            }
            // A successful first query already set this, so a second query would only repeat skip
            // data that is already known.
            if (model.skipInfoConfirmed) {
                Ln.logError("PlayerViewModel", "Request2 skipped: skipInfoConfirmed already true")
                return
            }
            // Set just below before dispatch, so repeated duration reports while a query is in
            // flight, or after it, are dropped.
            if (model.request2Launched) {
                Ln.logError("PlayerViewModel", "Request2 skipped: request2 already launched")
                return
            }
            // Integer division truncates. For example, 1_425_900 ms gives 1425 s, and anything
            // under 1000 ms gives 0 and is rejected.
            val engineDurationSec = engineDurationMs / 1000
            if (engineDurationSec <= 0) {
                Ln.logError("PlayerViewModel", "Request2 skipped: engineDurationSec=$engineDurationSec invalid")
                return
            }
            // The first query already sent realTotalDuration as total_duration when it was
            // positive, so an equal engine duration would ask the same question. Example: server
            // 1425 s and engine 1_425_400 ms give 1425 == 1425, so the query is not sent. When
            // realTotalDuration is 0, no positive engine duration can match, and the query is
            // always sent.
            if (engineDurationSec == model.realTotalDuration) {
                Ln.logError("PlayerViewModel", "Request2 skipped: engineDuration==serverRealDuration (${engineDurationSec}s)")
                // This still counts as a finished second query, so the confirm check can close the
                // pair when the first query has also failed.
                model.request2Done = true
                model.confirmSkipInfoIfDone()
                return
            }
            // Set before the asynchronous request so the guard above sees it at once.
            model.request2Launched = true
            Ln.logWarning(
                "PlayerViewModel",
                "fetchSkipInfo Request2: VLC engineDuration=${engineDurationSec}s, " +
                "realTotalDuration=${model.realTotalDuration}s \u2014 dispatching " +
                "(request1Done=${model.request1Done}, request1ReturnedEmpty=${model.request1ReturnedEmpty})"
            )
            // The engine duration becomes the optionalDurationInSeconds argument and so is sent as
            // total_duration.
            model.fetchSkipInfoOfCustomPlayable(
                scope, item, engineDurationSec,
                {
                    // On success, skip info is final and playback may continue through onResume.
                    model.request2Done = true
                    model.skipInfoConfirmed = true
                    onResume()
                },
                { isEmpty, message ->
                    model.request2Done = true
                    // On failure, confirmation happens only if the first query has also finished
                    // (see confirmSkipInfoIfDone).
                    model.confirmSkipInfoIfDone()
                    onRequest2Failed(isEmpty, message)
                }
            )
        }

        /**
         * Replaces remote subtitle files by downloaded local copies where possible.
         */
        @JvmStatic
        fun resolveSubtitleFiles(model: PlayerViewModel, files: List<Any>): List<Any> {
            // Returns the same list instance when empty. Otherwise a new list is built with
            // exactly one entry per input, in input order.
            if (files.isEmpty()) return files
            val localFiles = ArrayList<Any>(files.size)
            for (f in files) {
                // A java.io.File is already on the device and is kept as is.
                if (f is java.io.File) {
                    localFiles.add(f)
                    continue
                }
                if (f is MediaFile) {
                    // These media-file kinds are stored on the device, so they need no download.
                    if (f is DownloadMediaFile || f is LocalMediaFile || f is ExternalStorageMediaFile) {
                        localFiles.add(f)
                        continue
                    }
                    // Any throwable from the path lookup becomes null. This includes the
                    // NullPointerException raised by source!! when no source is set. The remote
                    // entry is then kept below.
                    val subtitlePath = try {
                        f.getPathFor(model.source!!)
                    } catch (_: Throwable) {
                        null
                    }
                    if (subtitlePath.isNullOrBlank()) {
                        localFiles.add(f)
                        continue
                    }
                    // When it returns non-null, the download result replaces f. A null result
                    // keeps the original remote MediaFile, so a failed download never drops a
                    // subtitle from the list.
                    val downloaded = SubtitleDownloader.downloadSubtitle(
                        f.fileName(), subtitlePath,
                        model.source!!, null
                    )
                    localFiles.add(downloaded ?: f)
                    continue
                }
                // Entries of any other type pass through unchanged.
                localFiles.add(f)
            }
            return localFiles
        }


        /**
         * Builds a (source type, id) Pair, which is Serializable, naming the remote media for the
         * proxy/cache. It returns null for on-device, SMB or downloaded media and when no id is
         * known. Priority: mediaFile first, then the Emby playable when fileLiveData is empty,
         * else the library File.
         */
        @JvmStatic
        suspend fun extractPlayInfo(model: PlayerViewModel): Serializable? {
            if (model.mediaFile != null) {
                val type = model.mediaFile!!.sourceType()
                // These source types are never given a cache key, so callers get null.
                if (type == "local" || type == "local_download" || type == "smb") {
                    Ln.logWarning(
                        "PlayerViewModel",
                        "cache getProxyPlayUrl mediaFile > sourceType:$type"
                    )
                    return null
                }
                // Without a file id there is nothing to key the cache on.
                if (model.mediaFile!!.fileId().isEmpty()) {
                    Ln.logInfo(
                        "PlayerViewModel",
                        "cache getProxyPlayUrl mediaFile > fileId is empty"
                    )
                    return null
                }
                // For example, type "alidrive" with file id "abc" yields ("alidrive", "abc").
                return type to model.mediaFile!!.fileId()
            } else if (model.fileLiveData.value == null) {
                // Emby branch: it needs the playing item's Emby media source.
                val playable = model.playingItemLiveData.value?.playable as? EmbyPlayable
                if (playable?.mediaSource == null) {
                    Ln.logInfo(
                        "PlayerViewModel",
                        "cache getProxyPlayUrl else > no info"
                    )
                    return null
                }
                val playable2 = model.playingItemLiveData.value?.playable as? EmbyPlayable
                val embyMediaSource = playable2?.mediaSource!!
                // An Emby media source that has already been downloaded gets no key, like local
                // files.
                val downloadFile = DownloadSource.empty.queryDownloadFile(embyMediaSource)
                if (downloadFile != null) {
                    Ln.logWarning(
                        "PlayerViewModel",
                        "cache getProxyPlayUrl embyMediaSource > download file"
                    )
                    return null
                }
                // The key joins server id and media-source id. Server "s1" and source "m9" give
                // ("emby", "s1_m9"). A source that is not a BaseEmbySource yields an empty prefix,
                // "_m9".
                val sid = (model.source as? BaseEmbySource)?.serverId ?: ""
                return "emby" to (sid + "_" + embyMediaSource.id)
            } else {
                val file = model.fileLiveData.value!!
                val type = file.drivePathInfo.sourceType
                // The library-file branch also returns null when the download store holds this
                // file.
                if (type == "local" || type == "local_download" || type == "smb" || DownloadSource.empty.queryDownloadFile(
                        file
                    ) != null
                ) {
                    Ln.logWarning(
                        "PlayerViewModel",
                        "cache getProxyPlayUrl file($type) > local file or download file"
                    )
                    return null
                }
                // An empty drive file id falls back to the watch record's file id.
                val fid =
                    file.drivePathInfo.fileId.takeIf { it.isNotEmpty() }
                        ?: model.watchRecordLiveData.value?.fileId
                if (fid.isNullOrEmpty()) {
                    Ln.logInfo("PlayerViewModel", "cache getProxyPlayUrl: fid is null")
                    return null
                }

                return type to fid
            }
        }


        /**
         * Emby 上传播放进度。
         */
        @JvmStatic
        fun doUploadProgressForEmby(
            source: BaseEmbySource, item: EmbyItem, season: EmbySeason?, episode: EmbyEpisode?,
            mediaSource: EmbyMediaSource, watchedSeconds: Long, totalSeconds: Long
        ) {
            // Progress is posted against the episode when there is one, otherwise against the item
            // itself.
            val itemId = episode?.id ?: item.id
            val itemName = episode?.name ?: item.name
            Ln.logError(
                "PlayerViewModel",
                "[embyRecent] upload progress(id=$itemId name=$itemName) " +
                    "$watchedSeconds/$totalSeconds"
            )
            // Emby positions are in ticks of 100 ns, so seconds are multiplied by 10,000,000. For
            // example, 90 s watched is sent as 900,000,000.
            val req = EmbyPostProgressRequest(
                source, source.getSecret(), itemId, mediaSource.id,
                watchedSeconds * 10_000_000L,
                totalSeconds * 10_000_000L,
                object : EmbyRequestListener<Unit>() {
                    override fun onSuccess(response: Unit) {
                        Ln.logError(
                            "PlayerViewModel",
                            "[embyRecent] upload progress(id=$itemId " +
                                "sid:${source.serverId}msId: ${mediaSource.id} " +
                                "${season?.seriesName}/${season?.name}/${episode?.name}" +
                                "/${item.name}) $watchedSeconds/$totalSeconds resp=$response"
                        )
                    }

                    override fun onError(error: VolleyError) {
                        // The failure is logged from an IO coroutine in GlobalScope, so it is not
                        // tied to any screen's lifecycle.
                        GlobalScope.launchIO {
                            Ln.logError(
                                "PlayerViewModel",
                                "[embyRecent] upload progress failed(id=$itemId name=$itemName) " +
                                    "$watchedSeconds/$totalSeconds: ${error.stackTraceToString()}"
                            )
                        }
                    }
                }
            )
            // Goes through EmbyRequestManager rather than addRequest, so it works from the
            // companion without a model instance.
            EmbyRequestManager.addRequest(req)
        }
    }

    val detailLiveData: MutableLiveData<IDetail> = MutableLiveData()
    val recordLiveData: MutableLiveData<MediaRecordInfo> = MutableLiveData()
    val embyRecordLiveData: MutableLiveData<EmbyMediaRecordInfo> = MutableLiveData()
    /**
     * Starts at 1 rather than 0.
     */
    val selectedIndexLiveData: MutableLiveData<Int> = MutableLiveData(1)
    val seasonLiveData: MutableLiveData<MultiVersionSeason> = MutableLiveData()
    val seriesDetailLiveData: MutableLiveData<MultiVersionSeriesDetail> = MutableLiveData()
    /**
     * The library File being played. When it is set, extractPlayInfo uses it instead of the Emby
     * playable, and updateSeriesPlaylist matches episodes against its id.
     */
    val fileLiveData: MutableLiveData<File> = MutableLiveData()
    val mediaSourceLiveData: MutableLiveData<EmbyMediaSource> = MutableLiveData()
    val downloadFileLiveData: MutableLiveData<DownloadMediaFile> = MutableLiveData()
    val resolutionsLiveData: MutableLiveData<List<ResolutionInfo>> = MutableLiveData()
    val resolutionLiveData: MutableLiveData<ResolutionInfo> = MutableLiveData()
    /**
     * Upload data for library files. mediaType 3 marks a series (see updatePlayList and
     * getTotalDuration), and its fileId, collectionId and tmdbId feed requests.
     */
    val watchRecordLiveData: MutableLiveData<WatchRecord?> = MutableLiveData(null)
    @Volatile var skipInfoConfirmed = false
    /**
     * True once dispatchRequest2 has sent the second query. It keeps the query to one per item
     * until resetSkipInfoState.
     */
    @Volatile var request2Launched = false
    @Volatile var request1Done = false
    @Volatile var request2Done = false
    /**
     * Server-side duration in seconds, copied from the file in fetchSkipInfoIfEnabled. It is
     * compared with the engine duration in dispatchRequest2, and 0 means unknown.
     */
    var realTotalDuration: Long = 0L
    /**
     * Recorded from the first query's failure callback and only logged by dispatchRequest2.
     */
    @Volatile var request1ReturnedEmpty = false

    /**
     * Returns all skip-info state to its initial values so a new item starts with both queries
     * pending. release calls it when clearSkipState is true.
     */
    fun resetSkipInfoState() {
        skipInfoConfirmed = false
        request1ReturnedEmpty = false
        request2Launched = false
        request1Done = false
        request2Done = false
        realTotalDuration = 0L
    }

    /**
     * Confirms only when both queries have finished and neither succeeded, since successes set
     * skipInfoConfirmed directly. For example, request1Done true with request2Done false waits for
     * the second query.
     */
    fun confirmSkipInfoIfDone() {
        if (skipInfoConfirmed || !request1Done || !request2Done) {
            return
        }
        Ln.logWarning("PlayerViewModel", "fetchSkipInfo all requests done with empty data \u2014 skipInfoConfirmed=true")
        skipInfoConfirmed = true
    }

    /**
     * Listeners copy this when they are created and ignore responses once it differs, so results
     * for an earlier item are discarded.
     */
    var requestId: Int = DEFAULT_FLAG
    var currentTag: String? = null
    /**
     * Chooses, in uploadProgressIfNeeded, between posting a "playing" request with its own
     * listener and posting progress directly through doUploadProgressForEmby.
     */
    var isRecentUploadEnabled: Boolean = true
    /**
     * Cleared at the start of every fetchSubtitlesAsync call, together with lastSubtitlePath and
     * subtitleLanguages.
     */
    val externalSubtitles = ArrayList<IPlayer.ExternalSubtitle>()
    var lastSubtitlePath: String? = null
    var subtitleLanguages: List<String> = emptyList()
    /**
     * Sequence number carried by each Emby watch-record event. It is read and then incremented,
     * and set back to 0 whenever a new playing item is set.
     */
    var eventSequence: Int = 0

    /**
     * When set, gives fetchEpisodes an episodes cache and gives fetchSubtitlesAsyncForEmby a
     * fallback media source.
     */
    var detailViewModel: EmbyDetailViewModel? = null
    /**
     * Wall-clock milliseconds of the last progress upload. It is compared against the upload
     * interval.
     */
    var lastUploadTime: Long = 0L
    var isAutoPlay: Boolean = true
    var isPaused: Boolean = false
    var isStopped: Boolean = false
    var isReady: Boolean = false
    var isBuffering: Boolean = false
    var isLoading: Boolean = false
    var isPrepared: Boolean = false
    var isError: Boolean = false
    var isCompleted: Boolean = false
    var retryCount: Int = 0
    var lastPlayUrl: String? = null
    /** Where the play request came from (file tree, detail page...), for logs and failure events. */
    var eventSource: String? = null
    var proxyUri: Uri? = null
    var playUri: Uri? = null
    var autoSkipEnabled: Boolean = false

    /**
     * Asks for the full Emby item detail. It needs an Emby playable with an item id; otherwise
     * activityCallback(-1, "") is posted to the main thread and nothing is sent.
     */
    fun requestItemDetail(
        scope: LifecycleCoroutineScope,
        activityAction: PlayerActionFunction,
        activityCallback: (Int, String) -> Unit
    ) {
        val playable = playingItemLiveData.value?.playable as? EmbyPlayable
        val itemId = playable?.item?.id
        if (itemId.isNullOrEmpty()) {
            scope.launchMain {
                activityCallback(-1, "")
            }
            return
        }
        // The listener receives the playable, this model, the scope and both callbacks, so it can
        // finish the work when the response arrives.
        val request = EmbyItemDetailRequest(
            playable!!.detail.source,
            itemId,
            ItemDetailRequestListener(playable, this, scope, activityAction, activityCallback, itemId)
        )
        addRequest(request)
    }

    /**
     * Loads the seasons of the playing Emby series, keyed by the item detail's seriesId.
     */
    fun requestSeasonInfo(
        scope: LifecycleCoroutineScope,
        onSuccess: () -> Unit,
        onFailed: (Int, String) -> Unit
    ) {
        val playable = playingItemLiveData.value?.playable as? EmbyPlayable
        val parentIdOfSeason = playable?.itemDetail?.seriesId
        // Without a series id there are no seasons to fetch, so no request is sent.
        if (parentIdOfSeason == null) {
            scope.launchMain {
                onSuccess()
            }
            return
        }
        // The seriesId was checked non-null, so the playable is non-null here as well.
        val request = EmbySeasonsRequest(
            playable!!.detail.source,
            parentIdOfSeason,
            SeasonInfoRequestListener(this, playable, scope, onSuccess, onFailed)
        )
        addRequest(request)
    }

    // ── 播放地址解析 ──

    fun resolvePlayUrl(
        scope: LifecycleCoroutineScope,
        forceFetchUri: Boolean,
        onFetchingResolutions: () -> Unit,
        onResult: (Int, String) -> Unit
    ) {
        // Both the source and mediaFile are required. When either is missing, the method returns
        // without calling any callback.
        val source = source ?: return
        val f = mediaFile ?: return
        Ln.logError(
            "PlayerViewModel",
            "resolvePlayUrl(forceFetchUri=$forceFetchUri) f=$f"
        )
        val resolutions = resolutionsLiveData.value
        val resolution = resolutionLiveData.value
        // Cached resolutions and a chosen resolution are reused unless forceFetchUri is set. The
        // caller is told to continue through onFetchingResolutions.
        if (resolutions != null && resolution != null && !forceFetchUri) {
            scope.launchMain {
                onFetchingResolutions()
            }
            return
        }
        // An empty collection id is passed on as null.
        val collectionId = watchRecordLiveData.value?.collectionId?.takeIf { it.isNotEmpty() }
        // Only the five drive types listed here resolve through source.resolvePlayUrl. Every other
        // source type goes straight to queryAllResolution, with subtitles fetched as well.
        if (source.type() != "alidrive" && source.type() != "baidudrive" && source.type() != "m123drive" && source.type() != "m139drive" && source.type() != "m115drive") {
            queryAllResolution(scope, source, f, collectionId, onFetchingResolutions, onResult, true)
            return
        }
        // The third argument is true in non-debug builds. The callback object carries everything
        // it needs to continue into the resolution query.
        source.resolvePlayUrl(f, collectionId, !AppUtils.isDebugBuild(), ResolvePlayUrlCallback(this, scope, source, f, collectionId, onFetchingResolutions, onResult))
    }

    /**
     * The node currently playing. Its previous/next links are the live playlist, and the playlist
     * builders splice it into the chains they create.
     */
    val playingItemLiveData: MutableLiveData<PlayListItem?> = MutableLiveData(null)
    /**
     * Head of the playlist chain, or the playing item itself when it has no previous node.
     */
    val playlistLiveData: MutableLiveData<PlayListItem?> = MutableLiveData(null)
    val offlineCacheLiveData: MutableLiveData<HashMap<EmbyMediaSource, OfflineCacheTask>> = MutableLiveData()
    /**
     * Timing statistics for the current playback. release hands them to a report task and replaces
     * them with a fresh instance.
     */
    var stageStats: PlayStageStats = PlayStageStats()

    /**
     * Picks one of three cases. A series record with a loaded series detail is built locally. A
     * series record without detail requests it first. Anything else becomes a one-item playlist.
     * onResult is posted in the first and third cases, and the second case leaves the callback to
     * PlaylistUpdateListener.
     */
    fun updatePlayList(scope: LifecycleCoroutineScope, onResult: () -> Unit) {

        val watchRecord = watchRecordLiveData.value
        val detail = detailLiveData.value

        // 合集
        if (watchRecord != null && watchRecord.mediaType == 3 && detail is MultiVersionSeriesDetail) {
            // Builds the chain from detail that is already loaded, so no request is needed.
            updateSeriesPlaylist(detail)
            scope.launchMain { onResult() }
            return
        }

        // 合集（尚无详情）
        if (watchRecordLiveData.value?.mediaType == 3) {
            // A series record must carry a non-null tmdbId, which the request is keyed on.
            addRequest(
                GetSeriesDetailRequestV2(
                    watchRecordLiveData.value!!.tmdbId!!,
                    PlaylistUpdateListener(this, scope, onResult)
                )
            )
            return
        }

        // 单个文件
        val f = mediaFile
        val ffile = fileLiveData.value
        // With neither a File nor a MediaFile, no playlist is set, but onResult is still posted
        // below.
        if (ffile == null && f == null) {
            Ln.logDebug("PlayerViewModel", "failed to update playlist since file is null")
        } else {
            // A single node with no previous or next link. Playing it to the end leaves nothing to
            // advance to.
            val playableData = CustomPlayable(detailLiveData.value, ffile, f, uploadData = watchRecordLiveData.value)
            val playListItem = PlayListItem(playableData, playerParam)
            playlistLiveData.value = playListItem
            playingItemLiveData.value = playListItem
            // A new playing item restarts the Emby event sequence.
            eventSequence = 0
            Ln.logError(
                "PlayerViewModel", "updatePlayingItem with a single item: $playListItem next=${playListItem.next}"
            )
        }
        scope.launchMain { onResult() }
    }

    var playbackPosition: Long = 0L
    var playbackDuration: Long = 0L
    var playbackSpeed: Float = 1.0f
    /** Pinch-zoom scale of the video view (PlayingGestureHandler). */
    var zoomLevel: Float = 1.0f
    var scalingType: SharedPref.ScalingType = SharedPref.ScalingType.NONE
    var scaleMode: SharedPref.ScaleMode = SharedPref.ScaleMode.ORIGIN
    var isStarted: Boolean = false
    var hasReported: Boolean = false
    var isPlaybackEnded: Boolean = false
    var isPlaybackStarted: Boolean = false
    var source: Source? = null
    var isExternalPlayer: Boolean = false
    var isCleared: Boolean = false
    var location: Location = Location.Page.FileManager
    var playerParam: IPlayer.Param = IPlayer.Param()

    // ── 进度上传 ──

    fun uploadProgressIfNeeded(force: Boolean, abortOnError: Boolean) {
        val playingItem = playingItemLiveData.value ?: return
        val uploadInterval = if (source is BaseEmbySource) 10_000 else 60_000
        if (force || System.currentTimeMillis() >= lastUploadTime + uploadInterval) {
            var position = playingItem.position
            val total = playingItem.totalDuration
            // A zero or negative position, or a zero or negative total, is never uploaded.
            if (total <= 0 || position <= 0) {
                val hash = System.identityHashCode(playingItem)
                Ln.logError("PlayerViewModel", "uploadProgressIfNeeded failed: invalid watch time watch=$position total=$total $hash $playingItem")
                return
            }
            // A finished item is stored as total - 1, so 3600/3600 becomes 3599/3600. The player
            // parameter's startFrom is reset to the skip-intro start, or 0, so the next play
            // begins from the start.
            if (position >= total) {
                position = total - 1
                (playingItem.tag as? IPlayer.Param)?.startFrom =
                    if (playingItem.shouldSkipIntro() && playingItem.skipStart > 0L) playingItem.skipStart else 0L
            }
            // Emby branch. Both checks read the same live-data value, so the inner null check
            // passes whenever this one does.
            if (getEmbyPlayable() != null) {
                val embyPlayable = playingItemLiveData.value?.playable as? EmbyPlayable
                if (embyPlayable != null) {
                    val embySource = embyPlayable.detail.source
                    val season = embyPlayable.season
                    val episode = embyPlayable.episode
                    val item = embyPlayable.item
                    // An Emby playable must have a media source at this point.
                    val mediaSourceRes = embyPlayable.mediaSource!!
                    val itemId = episode?.id ?: item.id
                    val itemName = episode?.name ?: item.name
                    val msId = mediaSourceRes.id
                    // The event carries the current sequence number, which is then incremented.
                    // abortOnError is passed through unchanged.
                    EventBus.getDefault().post(EmbyWatchRecordEvent(embySource.key, itemId, season?.id, season?.seriesId, total, position, eventSequence++, abortOnError))

                    // ── Emby 最近播放上传 ──
                    if (isRecentUploadEnabled) {
                        Ln.logError(
                            "PlayerViewModel",
                            "[embyRecent] upload playing(id=$itemId " +
                                "${season?.seriesName}/${season?.name}/${episode?.name}/${item.name} playing) " +
                                "$position/${total}"
                        )
                        // The "playing" request is answered by a listener that is given the
                        // position, total, media source and this model for its response handling.
                        EmbyRequestManager.addRequest(
                            EmbyPostPlayingRequest(
                                embySource, embySource.getSecret(), itemId, msId,
                                UploadEmbyWatchProgressListener(
                                    itemId, embySource, msId, season, episode, item,
                                    position, total, this, mediaSourceRes, itemName
                                )
                            )
                        )
                    } else {
                        // ── 进度上报 ──
                        doUploadProgressForEmby(embySource, item, season, episode, mediaSourceRes, position, total)
                    }
                }
                // The timestamp is updated in the Emby branch whatever the requests return.
                lastUploadTime = System.currentTimeMillis()
                return
            }
            // Playables of other types, or library items without upload data, return here without
            // touching lastUploadTime, so every later call tries again.
            val customPlayable = (playingItem.playable as? CustomPlayable) ?: return
            val uploadData = customPlayable.uploadData ?: return
            // The upload data object is updated in place before it is serialized, so the event and
            // the request both see the new values.
            uploadData.watchedDuration = position
            uploadData.totalDuration = total
            uploadData.watchedTimestamp = WatchRecord.now()
            lastUploadTime = System.currentTimeMillis()
            // The local event is posted before the network request is queued.
            EventBus.getDefault().post(WatchRecordEvent(uploadData, total, position))
            RequestManager.getInstance(getAppContext()).add(
                UploadWatchProgressRequest(
                    Request.Method.POST, ApiConfig.Url.recordWatchedUrl, null,
                    JsonHelper.toJson(uploadData),
                    UploadProgressListener(position, total, playingItem, uploadData, this)
                )
            )
        }
    }

    /**
     * Rebuilds the Emby playlist across all seasons from the cached episode lists, then splices
     * the existing playingItem object into place. Only lastSeason's chain, or chains missing from
     * the cache, are rebuilt; the others reuse their cached first/last pair. A null lastSeason
     * rebuilds every season.
     */
    fun updateEmbyPlaylist(lastSeason: EmbySeason?) {
        val playingItem = playingItemLiveData.value ?: return
        val currentPlayable = playingItem.playable as? EmbyPlayable ?: return
        val detail = currentPlayable.detail
        if (!currentPlayable.isSeries()) {
            return
        }
        val seriesDetailResult = detail.seasonsResponse ?: return
        val playlist = detail.playListOfSeason
        var head: Pair<PlayListItem?, PlayListItem?>? = null
        var tail: Pair<PlayListItem?, PlayListItem?>? = null
        // Seasons are chained in the order of the seasons response.
        for (season in seriesDetailResult.items) {
            val seasonId = season.id
            val episodeList = detail.episodesOfSeason[seasonId]?.items
            var playListPair: Pair<PlayListItem?, PlayListItem?>? = playlist[seasonId]
            val cachedFirst = playListPair?.first
            val cachedLast = playListPair?.second
            // A season whose episodes have not been fetched, or are empty, is removed from the
            // cached playlist and left out of the chain.
            if (episodeList != null && episodeList.isNotEmpty()) {
                if (lastSeason == null || seasonId == lastSeason.id || cachedFirst == null || cachedLast == null) {
                    playListPair = if (episodeList.isEmpty()) {
                        null to null
                    } else {
                        val playable = playingItemLiveData.value?.playable as EmbyPlayable
                        var firstItem: PlayListItem? = null
                        var lastItem: PlayListItem? = null
                        for (episode in episodeList) {
                            // Episodes without a media source are skipped, so they never appear in
                            // the chain.
                            val mediaSource = episode.mediaSources.firstOrNull() ?: continue
                            val episodeItem = PlayListItem(
                                EmbyPlayable(
                                    mediaSource, season, episode,
                                    item = playable.item, detail = playable.detail
                                )
                            )
                            // The first usable episode opens the chain, and each later one is
                            // linked both ways to the one before it.
                            if (firstItem == null) {
                                firstItem = episodeItem
                            } else {
                                lastItem?.next = episodeItem
                                episodeItem.previous = lastItem
                            }
                            lastItem = episodeItem
                        }
                        firstItem to lastItem
                    }
                    playlist[seasonId] = playListPair
                }
                // Joins season chains end to start: the previous season's last episode points to
                // this season's first, and back.
                if (playListPair != null) {
                    val firstEpisode = playListPair.first
                    if (head == null) {
                        head = playListPair
                    }
                    tail?.second?.next = firstEpisode
                    firstEpisode?.previous = tail?.second
                    tail = playListPair
                }
            } else {
                playlist.remove(seasonId)
                Ln.logError("PlayerViewModel", "remove season from playlist: ${season.name}")
            }
        }
        playlistLiveData.value = head?.first
        val embyPlayable = playingItem.playable as? EmbyPlayable
        // The episode id is preferred, then the item id, then the item detail's id, to find the
        // playing episode in the new chain.
        val expectedEpisodeId = embyPlayable?.episode?.id ?: embyPlayable?.item?.id ?: embyPlayable?.itemDetail?.id
        val expectedEpisodeName = embyPlayable?.episode?.name ?: embyPlayable?.item?.name
        var previousEpisode: PlayListItem? = playlistLiveData.value
        var processed = false
        var newTail: PlayListItem? = null
        // Walks from the head until the playing episode is found.
        while (previousEpisode != null && !processed) {
            if (expectedEpisodeId != null) {
                val nodeEpisode = (previousEpisode.playable as? EmbyPlayable)?.episode
                // A node matches on episode id, on a non-empty episode name, or on any media
                // source id equal to the playing media source or to the playing episode's first
                // media source.
                val matched = nodeEpisode?.id == expectedEpisodeId ||
                    (!expectedEpisodeName.isNullOrEmpty() && nodeEpisode?.name == expectedEpisodeName) ||
                    nodeEpisode?.mediaSources?.any {
                        it.id == embyPlayable!!.mediaSource?.id ||
                            it.id == embyPlayable.episode?.mediaSources?.firstOrNull()?.id
                    } == true
                if (matched) {
                    // The matched node is replaced by the existing playingItem object, which takes
                    // over the node's links and playable. Observers keep the same instance, while
                    // neighbours now point at it.
                    previousEpisode.previous?.next = playingItem
                    previousEpisode.next?.previous = playingItem
                    playingItem.next = previousEpisode.next
                    playingItem.previous = previousEpisode.previous
                    playingItem.playable = previousEpisode.playable!!
                    processed = true
                }
            }
            // Until a match is found, the code remembers the last node whose episode id or media
            // sources match the current playable. The walk continues, so the last such node wins.
            if (!processed) {
                val currentEpisodeId = currentPlayable.episode?.id
                if (currentEpisodeId != null) {
                    val nodeEpisode = (previousEpisode.playable as? EmbyPlayable)?.episode
                    if (nodeEpisode?.id == currentEpisodeId || nodeEpisode?.mediaSources?.any {
                            it.id == currentPlayable.mediaSource?.id ||
                                it.id == currentPlayable.episode?.mediaSources?.firstOrNull()?.id
                        } == true
                    ) {
                        newTail = previousEpisode
                    }
                }
            }
            previousEpisode = previousEpisode.next
        }
        // With no match at all and no remembered node, the chain is left as built and playingItem
        // keeps its old links.
        if (!processed) {
            if (newTail == null) {
                Ln.logDebug("PlayerViewModel", "the initial playing episode is not in the episodes.")
            } else {
                Ln.logError("PlayerViewModel", "the playing item not found in the episode list.")
                newTail.previous?.next = playingItem
                newTail.next?.previous = playingItem
                playingItem.next = newTail.next
                playingItem.previous = newTail.previous
                playingItem.playable = newTail.playable!!
            }
        }
        // A playing item with no previous node is the head, so it becomes the playlist's start.
        if (playingItem.previous == null) {
            Ln.logError("PlayerViewModel", "set playlist to playingItem")
            playlistLiveData.value = playingItem
        }
        Ln.logError("PlayerViewModel", "playlist updated. current=${playingItem.outroDuration},${playingItem.skipStart} prev=${playingItem.previous} ${System.identityHashCode(playingItem)} next=${playingItem.next}")
    }

    /**
     * 用多版本合集构建播放列表
     */
    fun updateSeriesPlaylist(seriesDetail: MultiVersionSeriesDetail) {
        // Builds the chain for a multi-version series, one node per episode of the chosen version
        // of each season. prev ends up as the node whose first file has the id of the current
        // File.
        var seriesHead: PlayListItem? = null
        var right: PlayListItem? = null
        var prev: PlayListItem? = null
        for (season in seriesDetail.seasons) {
            val currentFile = fileLiveData.value
            // Uses the version that contains the current file, otherwise the season's selected
            // version.
            val version =
                (if (currentFile != null) season.findVersionOfFile(currentFile) else null)
                    ?: season.currentSelectedVersion
            for (ep in version.episodes) {
                // Episodes without files are skipped. Only each episode's first file is played.
                val firstFile = ep.files.firstOrNull() ?: continue
                val playListItem = PlayListItem(
                    CustomPlayable(
                        seriesDetail, firstFile, season = season, episode = ep
                    )
                )
                if (seriesHead == null) {
                    seriesHead = playListItem
                } else {
                    right?.next = playListItem
                    playListItem.previous = right
                }
                // Matches by file id. When several episodes share the id, the last one becomes the
                // playing node, and series and season live data follow it.
                if (firstFile.id == fileLiveData.value?.id) {
                    val ce = (playListItem.playable as? CustomPlayable)
                    // Attaching playerParam as the tag lets uploadProgressIfNeeded reset its
                    // startFrom when this node finishes.
                    playListItem.tag = playerParam
                    if (ce != null) {
                        // Keeps the MediaFile already resolved for the old playing item, so the
                        // URL need not be resolved again.
                        ce.mediaFile = (playingItemLiveData.value?.playable as? CustomPlayable)?.mediaFile
                    }
                    seriesDetailLiveData.value = seriesDetail
                    seasonLiveData.value = season
                    prev = playListItem
                }
                right = playListItem
            }
        }
        playlistLiveData.value = seriesHead
        // Copies skip boundaries, progress and status from the old playing item, so a rebuild does
        // not lose them.
        prev?.let { newItem ->
            playingItemLiveData.value?.also { lastItem ->
                newItem.introDuration = lastItem.introDuration
                newItem.outroDuration = lastItem.outroDuration
                newItem.startDuration = lastItem.startDuration
                newItem.lastDuration = lastItem.lastDuration
                newItem.skipStart = lastItem.skipStart
                newItem.skipEnd = lastItem.skipEnd
                newItem.position = lastItem.position
                newItem.totalDuration = lastItem.totalDuration
                newItem.status = lastItem.status
            }
        }
        // When no episode matched the current file, prev is null and the playing item becomes
        // null.
        playingItemLiveData.value = prev
        eventSequence = 0
        Ln.logError(
            "PlayerViewModel",
            "updatePlayingItem: current=${prev?.playable?.fileName} next=${prev?.next?.playable?.fileName}"
        )
    }

    /**
     * Loads the episodes of one Emby season. When they are already cached in the item detail,
     * onSuccess runs at once on the caller's thread and nothing is sent.
     */
    fun fetchEpisodes(season: EmbySeason, onSuccess: (() -> Unit)?, onFailed: (() -> Unit)?) {
        val playable = (playingItemLiveData.value?.playable as? EmbyPlayable) ?: return
        val itemDetail = playable.detail
        val episodesOfSeason = itemDetail.episodesOfSeason
        if (episodesOfSeason[season.id] != null) {
            onSuccess?.invoke()
            return
        }
        val request = EmbyEpisodesRequest(
            itemDetail.source,
            season,
            object : EmbyRequestListener<EmbyEpisodesResponse>() {
                // Captured when the listener is created, so a response arriving after requestId
                // changes is recognised as stale.
                val requestId = this@PlayerViewModel.requestId
                override fun onSuccess(response: EmbyEpisodesResponse) {
                    val seasonId = season.id
                    // A stale response is dropped without calling onSuccess or onFailed. Errors
                    // below call onFailed whatever the requestId is.
                    if (requestId == this@PlayerViewModel.requestId) {
                        Ln.logError(
                            "PlayerViewModel",
                            "received EmbyEpisodesResponse: $response"
                        )
                        // cache the episodes response
                        detailViewModel?.episodesCache?.put(seasonId, response)
                        episodesOfSeason[seasonId] = response
                        // Only this season's chain is rebuilt; the others come from the cache.
                        updateEmbyPlaylist(season)
                        onSuccess?.invoke()
                    }
                }

                override fun onError(error: VolleyError) {
                    Ln.logInfo(
                        "PlayerViewModel",
                        "failed to get episodes of ${season.name}: ${error.stackTraceToString()}"
                    )
                    onFailed?.invoke()
                }
            })
        addRequest(request)
    }

    /**
     * Starts the first skip-info query. Library files go through fetchSkipInfoOfCustomPlayable,
     * Emby items send AutoSkipEmbyGetRequest, and any other playable gets onResult(null). For
     * library and Emby items, both success and failure report the playing item.
     */
    fun fetchSkipInfoIfEnabled(scope: LifecycleCoroutineScope, onResult: (Any?) -> Unit) {
        val playingItem = playingItemLiveData.value
        if (playingItem == null) {
            Ln.logDebug("PlayerViewModel", "fetchSkipInfo failed playingItem is null.")
            scope.launchMain { onResult(null) }
            return
        }
        val playInfo = playingItem.playable
        val customPlayable = playInfo as? CustomPlayable
        val embyPlayable = playInfo as? EmbyPlayable
        val onFailed: (Boolean, String?) -> Unit = { _, _ -> onResult(playingItem) }
        val onSuccess: () -> Unit = { onResult(playingItem) }
        if (customPlayable != null) {
            // Stored for dispatchRequest2's comparison. A missing file gives 0.
            this.realTotalDuration = customPlayable.file?.realTotalDuration ?: 0L
            val totalDuration = customPlayable.file?.totalDuration ?: 0L
            val serverRealDuration = this.realTotalDuration
            Ln.logWarning(
                "PlayerViewModel",
                "fetchSkipInfo Request1: realTotalDuration=${serverRealDuration}s, totalDuration=${totalDuration}s, " +
                "realTotalDuration passToServer=${serverRealDuration.takeIf { it > 0 } ?: "null(not passed)"}"
            )
            fetchSkipInfoOfCustomPlayable(
                scope, playingItem,
                this.realTotalDuration.takeIf { it > 0 },
                {
                    // Success of the first query confirms the skip info on its own.
                    request1Done = true
                    skipInfoConfirmed = true
                    onSuccess()
                },
                { isEmpty, message ->
                    request1Done = true
                    request1ReturnedEmpty = isEmpty
                    confirmSkipInfoIfDone()
                    onFailed(isEmpty, message)
                }
            )
            return
        }
        if (embyPlayable != null) {
            // Emby items are confirmed before the request is sent, so dispatchRequest2, which only
            // handles CustomPlayable, never adds a second query.
            skipInfoConfirmed = true
            val finishCallback: () -> Unit = { onSuccess() }
            val onFailedRefetch: (Boolean, String?) -> Unit = { isEmpty, message -> onFailed(isEmpty, message) }
            val embyPlayable2 = playingItem.playable as? EmbyPlayable
            if (embyPlayable2 != null) {
                val embyItem = embyPlayable2.item
                var embyItemId: String? = embyPlayable2.episode?.id
                // A blank episode id falls back to the item id.
                if (embyItemId.isNullOrBlank()) {
                    embyItemId = embyItem.id
                }
                if (embyItemId.isBlank()) {
                    Ln.logDebug(
                        "PlayerViewModel",
                        "fetchSkipInfoOfEmbyPlayable failed: embyItemid is empty"
                    )
                } else {
                    val tmdbId = embyPlayable2.getProviderId()
                    val seasonNumber = embyPlayable2.season?.indexNumber
                    // The Emby media source must be present here. A missing size is sent as 0.
                    val size = embyPlayable2.mediaSource!!.size ?: 0L
                    val mediaType: Int = getMediaType()
                    // A series episode needs a season number. A series without one falls through
                    // to the "none" status below.
                    if (!embyPlayable2.isSeries() || seasonNumber != null) {
                        val seasonIndex = seasonNumber?.toString()
                        // Failures reach onFailedRefetch with isEmpty false, and success reaches
                        // finishCallback, both reporting the playing item.
                        val listener = FetchSkipInfoListener(
                            this, playingItem, scope, embyPlayable2.item, embyItemId,
                            { _, message -> onFailedRefetch(false, message) }, { _, _ -> finishCallback() }, seasonNumber,
                            tmdbId ?: "", size, mediaType
                        )
                        // Example params: item_id=e1, tmdb_id=42 (only when non-blank),
                        // season_index=2 (only for seasons), size, media_type.
                        val params = ArrayList<Param>()
                        params.add(Param("item_id", embyItemId))
                        if (!tmdbId.isNullOrBlank()) {
                            params.add(Param("tmdb_id", tmdbId))
                        }
                        if (seasonIndex != null) {
                            params.add(Param("season_index", seasonIndex))
                        }
                        params.add(Param("size", size))
                        params.add(Param("media_type", mediaType))
                        addRequest(
                            AutoSkipEmbyGetRequest(0, ApiConfig.Url.autoSkipEmbyUrl, params.toTypedArray(), "", listener)
                        )
                        return
                    }
                }
            }
            // When no request could be built, the item is marked "none" and the failure callback
            // is posted.
            playingItem.status = "none"
            Ln.logDebug(
                "PlayerViewModel",
                "failed to skip intro: playListItem=$playingItem"
            )
            scope.launchMain { onFailedRefetch(false, null) }
            return
        }
        // Playables that are neither library nor Emby items get null.
        scope.launchMain { onResult(null) }
    }

    /**
     * Sends one skip-info query for a library item. It needs a tmdb id, taken from the series
     * detail or else from the upload data; without one, the item is marked "none" and a failure is
     * posted.
     */
    fun fetchSkipInfoOfCustomPlayable(
        scope: LifecycleCoroutineScope,
        playListItem: PlayListItem,
        optionalDurationInSeconds: Long?,
        onCompletedCallback: () -> Unit,
        onFailedCallback: (Boolean, String?) -> Unit
    ) {
        val playInfo = playListItem.playable as? CustomPlayable
        if (playInfo != null) {
            val seasonTmdbId = playInfo.season?.tmdbId
            val episodeTmdbId = (playInfo.detail as? MultiVersionSeriesDetail)?.tmdbId
                ?: playInfo.uploadData?.tmdbId
            val fileSize = playInfo.file?.size ?: 0L
            val mediaType: Int = playInfo.mediaType
            if (episodeTmdbId != null) {
                // A missing episode defaults to index 0.
                val episodeIndex = playInfo.episode?.index ?: 0
                // The wrapper passes false for isEmpty whatever the listener reports.
                val listener = FetchSkipInfoOfCustomPlayableListener(
                    this, playListItem, scope, { _, message -> onFailedCallback(false, message) }, onCompletedCallback,
                    seasonTmdbId, episodeTmdbId, fileSize, mediaType
                )
                val params = ArrayList<Param>()
                params.add(Param("tmdb_id", episodeTmdbId))
                if (seasonTmdbId != null) {
                    params.add(Param("season_tmdb_id", seasonTmdbId))
                }
                params.add(Param("size", fileSize))
                params.add(Param("media_type", mediaType))
                // total_duration is added only for a positive duration. This is how the first and
                // second queries differ.
                if (optionalDurationInSeconds != null && optionalDurationInSeconds > 0L) {
                    params.add(Param("total_duration", optionalDurationInSeconds))
                }
                params.add(Param("episode", episodeIndex))
                addRequest(
                    AutoSkipGetRequest(0, ApiConfig.Url.autoSkipUrl, params.toTypedArray(), null, listener)
                )
                return
            }
        }
        // Reached for non-library playables and for items without a tmdb id.
        playListItem.status = "none"
        Ln.logDebug("PlayerViewModel", "failed to skip intro: playListItem=$playListItem")
        scope.launchMain { onFailedCallback(false, null) }
    }

    /**
     * Starts an asynchronous external-subtitle query. Previous subtitle state is cleared first, so
     * it stays empty even when the method returns early.
     */
    fun fetchSubtitlesAsync(requestFetchSubtitle: Boolean) {
        Ln.logWarning("PlayerViewModel", "start fetchSubtitlesAsync, $requestFetchSubtitle")
        externalSubtitles.clear()
        lastSubtitlePath = null
        subtitleLanguages = emptyList()
        val f = mediaFile ?: return
        val src = source ?: return
        // ISO images are not given external subtitles.
        if (f.fileName()?.lowercase()?.endsWith(".iso") == true) {
            return
        }
        val startTime = System.currentTimeMillis()
        // True unless the chosen resolution is the download URL.
        val isNotDownloadUrl = resolutionLiveData.value?.resolution != "downloadUrl"
        src.queryExternalSubtitles(f, requestFetchSubtitle, isNotDownloadUrl, false, ExternalSubtitleQuery(src, f, startTime))
    }

    /**
     * The subtitle query of one request: collects the subtitles found for it.
     */
    inner class ExternalSubtitleQuery(private val src: Source, private val f: MediaFile, private val startTime: Long) : Consumer<Source.SubtitleQueriedResult> {
            /**
             * Copied when the query is created, so results for an earlier request are ignored.
             */
            val requestId = this@PlayerViewModel.requestId
            /**
             * The list is handed, with this query object, to SubtitleFetchTask.
             */
            val subtitles = ArrayList<IPlayer.ExternalSubtitle>()

            override fun onError(errorCode: Int, message: String) {
                if (requestId != this@PlayerViewModel.requestId) {
                    return
                }
                Ln.logError(
                    "PlayerViewModel",
                    "externalSubtitle querySubtitlesOfMediaFile failed: $message"
                )
            }

            /**
             * The result is processed on TaskExecutor rather than in this callback.
             */
            override fun onSuccess(value: Source.SubtitleQueriedResult) {
                if (requestId != this@PlayerViewModel.requestId) {
                    return
                }
                TaskExecutor.execute(SubtitleFetchTask(src, f, value, this@PlayerViewModel, this, startTime))
            }
    }

    /**
     * Starts the Emby subtitle fetch in an IO coroutine. The media source is taken from live data
     * first, then from the detail view model, then from the playable; when all are null, nothing
     * happens.
     */
    fun fetchSubtitlesAsyncForEmby(scope: LifecycleCoroutineScope) {
        val playable = getEmbyPlayable() ?: return
        val mediaSource = mediaSourceLiveData.value ?: detailViewModel?.mediaSourceData?.value
        ?: playable.mediaSource
        val source = playable.detail.source
        val itemId = playable.episode?.id ?: playable.item.id
        if (mediaSource == null) return
        // The current requestId is passed along so the fetch can be matched to the item it was
        // started for.
        val playId = requestId
        scope.launchIO {
            // Calls the five-argument fetchSubtitlesAsyncForEmby, not this method.
            fetchSubtitlesAsyncForEmby(source, mediaSource, itemId, playId, this@PlayerViewModel)
        }
    }

    /**
     * Runs the companion's extractPlayInfo on the IO dispatcher.
     */
    suspend fun extractPlayInfo(): Any? = withContext(Dispatchers.IO) {
        PlayerViewModel.extractPlayInfo(this@PlayerViewModel)
    }

    fun getEmbyPlayable(): EmbyPlayable? {
        return playingItemLiveData.value?.playable as? EmbyPlayable
    }

    /**
     * A watch record's mediaType wins. Otherwise an Emby season gives 3, an Emby item gives 2, and
     * anything else gives 1.
     */
    fun getMediaType(): Int {
        val embyInfo = getEmbyPlayable()
        val watchRecord = watchRecordLiveData.value
        return if (watchRecord != null) {
            watchRecord.mediaType
        } else if (embyInfo?.season != null) {
            3
        } else if (embyInfo?.item != null) {
            2
        } else {
            1
        }
    }

    /**
     * Returns the duration in seconds from the first non-zero source: the File, then the
     * MediaFile, then the Emby media source's ticks. Otherwise it returns a default of 1800 s for
     * series (a series watch record or an Emby season) and 7200 s for anything else.
     */
    fun getTotalDuration(): Long {
        var duration = fileLiveData.value?.totalDuration ?: 0L
        if (duration == 0L) {
            duration = mediaFile?.duration ?: 0L
        }
        if (duration == 0L) {
            if ((playingItemLiveData.value?.playable as? EmbyPlayable)?.mediaSource != null) {
                val mediaSource = (playingItemLiveData.value?.playable as? EmbyPlayable)?.mediaSource!!
                // Ticks are 100 ns units. For example, 27,000,000,000 ticks / 10,000,000 gives
                // 2700 s.
                duration = (mediaSource.runTimeTicks ?: 0L) / 10000000
            }
        }
        if (duration == 0L) {
            val watchRecord = watchRecordLiveData.value
            // && binds tighter than ||, so an Emby season alone also selects the 30-minute
            // default.
            return if (watchRecord != null && watchRecord.mediaType == 3 || hasSeason()) {
                30 * 60L
            } else {
                2 * 60 * 60L
            }
        }
        return duration
    }

    /** The cache's video id of the playing Emby media source (else the last played URL). */
    val videoId: String? get() = getEmbyPlayable()?.mediaSource?.id ?: lastPlayUrl

    /** Set when the chosen resolution is the source's download URL (the only kind the play cache binds to). */
    private var downloadUrlMode: Boolean = false
    fun setDownloadUrlMode(enabled: Boolean) { downloadUrlMode = enabled }

    /**
     * File id whose video info was last sent.
     */
    private var videoInfoFileId: String? = null

    /** Sends the playing library file's resolution (and length in seconds) to the backend, once per file; files without a watch record are not sent. */
    fun uploadVideoInfoIfNeeded(width: Int, height: Int, length: Long) {
        val record = watchRecordLiveData.value ?: return
        // Sizes that are not positive are ignored. The same file id is sent only once, because the
        // id is stored before the request is queued, even if that request fails.
        if (width <= 0 || height <= 0 || videoInfoFileId == record.fileId) return
        videoInfoFileId = record.fileId
        val body = org.json.JSONObject().put("file_id", record.fileId).put("resolution_width", width.toLong()).put("resolution_height", height.toLong())
        // length is in milliseconds and is sent in seconds, so 5,400,000 becomes 5400. A negative
        // length leaves the field out.
        if (length >= 0) body.put("total_duration", length / 1000)
        RequestManager.getInstance(getAppContext()).add(UploadVideoInfoRequest(Request.Method.POST, ApiConfig.Url.uploadVideoInfo, null, body.toString(), VideoInfoUploadListener()))
    }

    fun hasSeason(): Boolean {
        val playable = playingItemLiveData.value?.playable as? EmbyPlayable ?: return false
        return playable.season != null
    }

    fun isEmbyPlaying(): Boolean {
        return playingItemLiveData.value?.playable is EmbyPlayable
    }

    /**
     * 退出
     */
    fun release(vlcPlayer: VlcPlayerImpl?, clearSkipState: Boolean) {
        // Forces a final progress upload while the playing item still holds its position. It runs
        // before the playback flags are reset.
        uploadProgressIfNeeded(true, true)
        if (vlcPlayer != null) {
            val stats = stageStats
            // Statistics not yet reported are sent once by a background task, which receives the
            // old stats object before it is replaced below.
            if (!stats.reported) {
                TaskExecutor.execute(PlayStageTask(stats, vlcPlayer, this, 2))
            }
        }
        stageStats = PlayStageStats()
        isPlaybackStarted = false
        isPlaybackEnded = false
        hasReported = false
        isStarted = false
        // Skip-info flags survive unless the caller asks for a full reset.
        if (clearSkipState) resetSkipInfoState()
    }

    /**
     * Loads resolutions and subtitles for a drive file through source.loadSubtitle. The consumer
     * carries fetchSubtitle and the callbacks used to continue playback.
     */
    fun queryAllResolution(
        scope: LifecycleCoroutineScope,
        source: Source,
        f: MediaFile,
        collectionId: String?,
        onFetchingResolutions: () -> Unit,
        onResult: (Int, String) -> Unit,
        fetchSubtitle: Boolean
    ) {
        val notDebug = !AppUtils.isDebugBuild()
        source.loadSubtitle(
            f,
            QueryAllResolutionConsumer(
                fetchSubtitle, f, this, scope, onFetchingResolutions, onResult
            ),
            collectionId, notDebug
        )
    }

}
