/*
 * Runs one of three background jobs, chosen by constructor: matching external subtitles for a
 * video, or building a replay segment for a buffer-mode or session-mode Sentry capture strategy.
 * The subtitle job takes the local query result, asks the server to match unmatched candidates,
 * merges the hits and downloads remote ones, logs dropped names, turns the survivors into
 * ExternalSubtitle entries on the query, and posts an ExternalSubtitleApplier. Both capture jobs
 * share runSegmentCapture and differ only in the strategy cast. Untyped fields carry each job's
 * arguments, so run() casts them back to the types its constructor stored.
 */
package com.briritec.libplayer

import android.net.Uri
import com.netease.briritec.SubtitleDownloader
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.log.SubtitleMatchResultLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.WatchRecord
import com.netease.briritec.network.request.SubtitleMatchRequest
import com.netease.briritec.network.request.SubtitleMatchRequestBody
import com.netease.briritec.network.request.SubtitleMatchResponse
import com.netease.briritec.network.request.SubtitlePathEntry
import com.netease.briritec.source.DownloadMediaFile
import com.netease.briritec.source.ExternalStorageMediaFile
import com.netease.briritec.source.LocalMediaFile
import com.netease.briritec.source.M3U8Subtitle
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.Source
import com.netease.briritec.utils.JsonHelper
import io.sentry.android.replay.ScreenshotRecorderConfig
import io.sentry.android.replay.capture.BaseCaptureStrategy
import io.sentry.android.replay.capture.BufferCaptureStrategy
import io.sentry.android.replay.capture.SessionCaptureStrategy
import io.sentry.protocol.SentryId
import java.io.File
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

class SubtitleFetchTask : Runnable {
    /**
     * Set to 0 for subtitle fetch, 1 for BufferCaptureStrategy and 2 for SessionCaptureStrategy;
     * run() sends every value other than 0 and 1 to the session branch.
     */
    val taskType: Int
    /**
     * The untyped fields are reused per job: subtitle fetch stores source, media file, query
     * result, view model and query here, while segment capture stores strategy, date, replay id,
     * recorder config and segment callback.
     */
    val target: Any?
    val payload: Any?
    val result: Any?
    val owner: Any?
    val callback: Any?
    val startTime: Long

    constructor(
        source: Source?,
        mediaFile: MediaFile?,
        queryResult: Source.SubtitleQueriedResult,
        viewModel: PlayerViewModel,
        fetchState: PlayerViewModel.ExternalSubtitleQuery,
        startTime: Long
    ) {
        this.taskType = 0
        this.target = source
        this.payload = mediaFile
        this.result = queryResult
        this.owner = viewModel
        this.callback = fetchState
        this.startTime = startTime
    }

    constructor(
        strategy: BufferCaptureStrategy,
        startTime: Long,
        date: Date,
        replayId: SentryId,
        config: ScreenshotRecorderConfig,
        onSegment: Function1<*, *>
    ) {
        this.taskType = 1
        this.target = strategy
        this.startTime = startTime
        this.payload = date
        this.result = replayId
        this.owner = config
        this.callback = onSegment
    }

    /**
     * Same fields as the buffer constructor; only taskType differs, and run() uses it to choose
     * the strategy cast.
     */
    constructor(
        strategy: SessionCaptureStrategy,
        startTime: Long,
        date: Date,
        replayId: SentryId,
        config: ScreenshotRecorderConfig,
        onSegment: Function1<*, *>
    ) {
        this.taskType = 2
        this.target = strategy
        this.startTime = startTime
        this.payload = date
        this.result = replayId
        this.owner = config
        this.callback = onSegment
    }

    override fun run() {
        when (taskType) {
            0 -> runSubtitleFetch()
            1 -> runSegmentCapture(target as BufferCaptureStrategy)
            else -> runSegmentCapture(target as SessionCaptureStrategy)
        }
    }

    /**
     * Local matches are always kept. Unmatched candidates go to the server matcher, and its hits
     * are added, downloaded first when they are remote. Results are appended to consumer.subtitles,
     * then an ExternalSubtitleApplier is posted. Blocks the calling thread for up to 10 seconds
     * while waiting for the server.
     */
    private fun runSubtitleFetch() {
        val source = target as Source?
        val mediaFile = payload as MediaFile?
        val queryResult = result as Source.SubtitleQueriedResult
        val viewModel = owner as PlayerViewModel
        val consumer = callback as PlayerViewModel.ExternalSubtitleQuery
        // Returning here posts no ExternalSubtitleApplier, so the view model gets nothing from
        // this request.
        if (source == null || mediaFile == null) return

        val localMatched = queryResult.matched
        val unmatchedFiles = queryResult.unmatched
        val record: WatchRecord? = viewModel.watchRecordLiveData.value
        // Best server match and the names of all server matches, handed over to the applier
        val bestMatchRef = Ref.ObjectRef<String?>()
        val matchedNamesRef = Ref.ObjectRef<List<String>>()
        // Starts empty so the applier's List cast succeeds when the server step is skipped or
        // fails.
        matchedNamesRef.element = emptyList()

        val filesToUse: List<Any>
        if (!unmatchedFiles.isEmpty()) {
            // Directory of the video; for example, /movies/a.mkv gives /movies, and a path with no
            // slash yields the whole path. Keys built this way are meant to line up with the paths
            // returned by the server.
            val videoDir = mediaFile.filePath().substringBeforeLast('/')
            // Indexes local matches and unmatched candidates by directory plus file name. A later
            // candidate with the same name replaces an earlier one, and items that are neither
            // File nor MediaFile are left out.
            val fileIndex = buildMap<String, Any> {
                for (candidate in localMatched.plus(unmatchedFiles)) {
                    if (candidate is File) {
                        put("$videoDir/${candidate.name}", candidate)
                    } else if (candidate is MediaFile) {
                        put("$videoDir/${candidate.fileName()}", candidate)
                    }
                }
            }

            val serverMatchResult: SubtitleMatchResponse? = run {
                val videoPath = mediaFile.filePath()
                val mediaType  = record?.mediaType
                val tmdbId     = record?.tmdbId
                // Season and episode indices of 0 or below are sent as null.
                val seasonNum  = record?.seasonIndex?.takeIf { it > 0 }
                val episodeNum = record?.episodeIndex?.takeIf { it > 0 }
                val candidateDir = videoPath.substringBeforeLast('/')
                // Only unmatched candidates go to the server. A MediaFile also carries its remote
                // path when getPathFor succeeds; any exception, including a null viewModel.source,
                // leaves that path null.
                val candidates = emptyList<Any>()
                    .plus(unmatchedFiles)
                    .mapNotNull { candidate ->
                        when (candidate) {
                            is File -> SubtitlePathEntry("$candidateDir/${candidate.name}")
                            is MediaFile -> SubtitlePathEntry(
                                "$candidateDir/${candidate.fileName()}",
                                try { candidate.getPathFor(viewModel.source!!) } catch (_: Throwable) { null }
                            )
                            else -> null
                        }
                    }
                // With no usable candidate, no request is sent and the result is null, which leads
                // to the local-only branch.
                if (candidates.isEmpty()) {
                    null
                } else {
                    val body = SubtitleMatchRequestBody(
                        videoPath,
                        candidates.sortedWith(compareBy<SubtitlePathEntry> { it.filePath }),
                        mediaType,
                        tmdbId,
                        seasonNum,
                        episodeNum
                    )
                    // SubtitleMatchListener receives responseRef and the latch, and this thread
                    // blocks on the latch below until the response arrives or the wait ends.
                    val latch = CountDownLatch(1)
                    val responseRef = Ref.ObjectRef<SubtitleMatchResponse?>()
                    viewModel.addRequest.invoke(
                        SubtitleMatchRequest(
                            1,
                            ApiConfig.Url.subtitleMatchUrl,
                            null,
                            JsonHelper.toJson(body),
                            SubtitleMatchListener(responseRef, latch)
                        )
                    )
                    // Wait up to 10 seconds for the server response
                    try {
                        // The timeout result is ignored: after a timeout or an interrupt, whatever
                        // responseRef holds at that point, possibly null, is used.
                        latch.await(10L, TimeUnit.SECONDS)
                    } catch (e: InterruptedException) {
                        Ln.d("PlayerViewModel", "subtitle match request interrupted")
                    }
                    responseRef.element
                }
            }

            // A null response or an empty matchList falls through to the else branch, which uses
            // only the local matches.
            if (serverMatchResult != null && serverMatchResult.matchList.isNotEmpty()) {
                bestMatchRef.element = serverMatchResult.bestMatch?.filePath
                Ln.i("PlayerViewModel", "server subtitle match: ${serverMatchResult.matchList.size} results, best=${bestMatchRef.element}")

                // Keeps only the file names, for example /movies/a.en.srt becomes a.en.srt; the
                // applier stores this list as subtitleLanguages.
                matchedNamesRef.element = serverMatchResult.matchList
                    .map { File(it.filePath).name }

                // Remote subtitles the server matched beyond the local matches need their download URLs resolved
                val serverMatchedUnmatched = serverMatchResult.matchList
                    .mapNotNull { entry ->
                        val file = fileIndex[entry.filePath]
                        // Keeps server hits that are remote MediaFiles (not download, local or
                        // external-storage types) and are not already local matches. Paths missing
                        // from fileIndex give null and are dropped.
                        when {
                            file is MediaFile && file !is DownloadMediaFile && file !is LocalMediaFile &&
                                file !is ExternalStorageMediaFile && !localMatched.contains(file) -> file
                            else -> null
                        }
                    }

                if (serverMatchedUnmatched.isNotEmpty()) {
                    Ln.i("PlayerViewModel", "resolving download URLs for ${serverMatchedUnmatched.size} server-matched unmatched subtitles")
                    source.deleteFiles(ArrayList(serverMatchedUnmatched))
                }

                // Starts from the resolved local matches and appends each server hit in matchList
                // order. File and local-type MediaFile hits are added unchanged.
                filesToUse = PlayerViewModel.resolveSubtitleFiles(viewModel, localMatched).toMutableList().also { results ->
                    serverMatchResult.matchList.forEach { entry ->
                        val matchedFile = fileIndex[entry.filePath]
                        if (matchedFile is File) {
                            results.add(matchedFile)
                        } else if (matchedFile is MediaFile) {
                            if (matchedFile is DownloadMediaFile || matchedFile is LocalMediaFile || matchedFile is ExternalStorageMediaFile) {
                                results.add(matchedFile)
                            } else {
                                // A getPathFor exception counts the same as having no path.
                                val remotePath = try { matchedFile.getPathFor(source) } catch (_: Throwable) { null }
                                // Without a remote path there is nothing to download; keep the file as-is
                                val downloadResult = if (!remotePath.isNullOrBlank()) {
                                    SubtitleDownloader.downloadSubtitle(
                                        matchedFile.fileName(),
                                        remotePath,
                                        source,
                                        null
                                    )
                                } else {
                                    null
                                }
                                // When no download result is available, the original MediaFile is
                                // added instead.
                                results.add(downloadResult ?: matchedFile)
                            }
                        } else {
                            Ln.d("PlayerViewModel", "server match entry not found locally: ${entry.filePath}")
                        }
                    }
                }
            } else {
                filesToUse = PlayerViewModel.resolveSubtitleFiles(viewModel, localMatched)
                Ln.i("PlayerViewModel", "server subtitle match empty or failed, falling back to localMatched")
            }
        } else {
            filesToUse = PlayerViewModel.resolveSubtitleFiles(viewModel, localMatched)
        }

        // Log candidate subtitles that did not end up in the final list
        val droppedSubtitleNames = (localMatched + unmatchedFiles).mapNotNull {
            when (it) {
                is File -> it.name
                is MediaFile -> it.fileName()
                else -> null
            }
        }.let { allNames ->
            val attached = filesToUse.mapNotNull {
                when (it) {
                    is File -> it.name
                    is MediaFile -> it.fileName()
                    else -> null
                }
            }.toHashSet()
            allNames.filter { it !in attached }
        }
        if (droppedSubtitleNames.isNotEmpty()) {
            // With a watch record, mediaType 2 is logged as movie, 3 as drama and any other value
            // as other, together with its tmdbId, season and episode.
            if (record != null) {
                EventLogger.logEvent(
                    SubtitleMatchResultLog(
                        filesToUse.size,
                        mediaFile.filePath(),
                        when (record.mediaType) {
                            2 -> "movie"
                            3 -> "drama"
                            else -> "other"
                        },
                        record.tmdbId ?: "",
                        record.seasonIndex,
                        record.episodeIndex,
                        ArrayList(droppedSubtitleNames)
                    )
                )
            } else {
                // Without a watch record, the event uses other, no id, and 0 for both season and
                // episode.
                EventLogger.logEvent(
                    SubtitleMatchResultLog(
                        filesToUse.size,
                        mediaFile.filePath(),
                        "other",
                        "",
                        0,
                        0,
                        ArrayList(droppedSubtitleNames)
                    )
                )
            }
        }

        for (file in filesToUse) {
            // The check runs for each file, so a newer request stops this loop early; returning
            // here also skips posting the applier, so a stale query is never applied.
            if (consumer.requestId != viewModel.requestId) return
            // Entries are appended to the query's own list; the applier later copies them into
            // viewModel.externalSubtitles.
            val captured = consumer.subtitles
            when (file) {
                is M3U8Subtitle -> {
                    // If parsing fails, the entry is skipped. A null name or language is replaced,
                    // and M3U8 entries pass true where File and MediaFile entries pass false.
                    val subUri = try { Uri.parse(file.url) } catch (_: Throwable) { null }
                    if (subUri != null) {
                        captured.add(IPlayer.ExternalSubtitle(file.name ?: "", file.language ?: "", subUri, true, file.aiSub))
                    }
                }
                is File -> {
                    captured.add(IPlayer.ExternalSubtitle(
                        file.name,
                        "",
                        Uri.parse("file://${file.absolutePath}"),
                        false,
                        false
                    ))
                }
                is MediaFile -> {
                    // A null path or an exception skips this file; items of any other type are
                    // ignored.
                    val subUri = try {
                        file.getPathFor(source)?.let { Uri.parse(it) }
                    } catch (_: Throwable) { null }
                    if (subUri != null) {
                        captured.add(IPlayer.ExternalSubtitle(
                            file.fileName(),
                            "",
                            subUri,
                            false,
                            false
                        ))
                    }
                }
            }
        }

        // The applier checks requestId again when it runs, since a newer request can start between
        // this post and its execution.
        TaskExecutor.post(
            ExternalSubtitleApplier(
                consumer,
                viewModel,
                bestMatchRef,
                matchedNamesRef,
                startTime
            )
        )
    }

    @Suppress("UNCHECKED_CAST")
    private fun runSegmentCapture(strategy: BaseCaptureStrategy) {
        // Builds the segment from the start time, date, replay id, the strategy's currentSegment
        // and the recorder's height, width, frame rate and bit rate, then passes it to the
        // callback.
        val date = payload as Date
        val replayId = result as SentryId
        val config = owner as ScreenshotRecorderConfig
        (callback as Function1<Any?, Any?>).invoke(
            strategy.createSegmentInternal(startTime, date, replayId, strategy.currentSegment, config.recordingHeight, config.recordingWidth, config.frameRate, config.bitRate)
        )
    }
}
