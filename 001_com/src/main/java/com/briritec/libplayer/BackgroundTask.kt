/*
 * Runs one of several unrelated background jobs, picked by the integer kind, with its inputs
 * carried untyped in first, second, third and requestId and cast back inside each branch. The
 * branches cover collecting matched subtitle files for a player query, turning a media file
 * listing response into the stored file set of a source, listing directories on external storage,
 * SMB and WebDAV sources, requesting a source delete status, and deciding whether a session replay
 * segment should be cut. Most branches hand results and errors on through TaskExecutor.post. Kind
 * 6 instead calls its consumer directly, and it is the task that kind 5 posts once its WebDAV
 * listing is built. Because the casts are unchecked, each field must hold exactly the type its
 * branch expects, or run throws ClassCastException.
 */
package com.briritec.libplayer

import android.net.Uri
import com.netease.briritec.MediaFileManager
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.event.MediaFileUpdatedEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.MediaFilesResponse
import com.netease.briritec.source.ExceptionToErrorRunnable
import com.netease.briritec.source.ExternalStorageMediaFile
import com.netease.briritec.source.ExternalStorageSource
import com.netease.briritec.source.LocalStorageSource
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.SmbMediaFile
import com.netease.briritec.source.SmbSource
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceManager
import com.netease.briritec.source.WebDAVMediaFile
import com.netease.briritec.source.WebDAVSource
import com.netease.briritec.source.smb.SmbFile
import com.netease.briritec.utils.ContextUtils
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ProgressiveConsumer
import io.sentry.SentryLevel
import io.sentry.android.replay.ReplayCache
import io.sentry.android.replay.ScreenshotRecorderConfig
import io.sentry.android.replay.capture.CaptureStrategy
import io.sentry.android.replay.capture.SessionCaptureStrategy
import okhttp3.HttpUrl
import org.greenrobot.eventbus.EventBus
import source.async.QueryTask
import java.io.File
import java.net.URL
import java.net.URLStreamHandler
import java.text.Collator

/**
 * The meaning of first, second and third depends on kind. requestId is a request number in most
 * branches, but the replay branch reads it as a frame timestamp.
 */
class BackgroundTask(val first: Any, val second: Any?, val requestId: Long, val third: Any?,
                     val kind: Int) : Runnable {

    /**
     * Kind 0: the view model goes into third so that run can compare the query's request number
     * with the view model's current one.
     */
    constructor(result: Source.SubtitleQueriedResult, task: PlayerViewModel.ExternalSubtitleQuery,
                viewModel: PlayerViewModel, requestId: Long) : this(result, task, requestId, viewModel, 0)

    /**
     * Kind 1: the source goes into second and the consumer into third, so the field order differs
     * from the parameter order.
     */
    constructor(response: MediaFilesResponse, requestId: Long, source: Source,
                consumer: Consumer<List<MediaFile>>) : this(response, source, requestId, consumer, 1)

    /**
     * Kind 6: the parent goes into first and the already collected list into second; kind 5 builds
     * this task after a successful WebDAV listing.
     */
    constructor(requestId: Long, parent: MediaFile, mediaFiles: ArrayList<MediaFile>,
                consumer: ProgressiveConsumer<List<MediaFile>>) : this(parent, mediaFiles, requestId, consumer, 6)

    override fun run() {
        when (kind) {
            0 -> {
                val result = first as Source.SubtitleQueriedResult
                val task = second as PlayerViewModel.ExternalSubtitleQuery
                val viewModel = third as PlayerViewModel

                for (item in result.matched) {
                    // Stop as soon as the view model has moved on to another request
                    if (task.requestId != viewModel.requestId) {
                        // Returning here skips the post below, so a stale query never reaches
                        // TaskRunnable, and the subtitles added so far stay in the task's list.
                        return
                    }
                    // Only entries of matched that are File instances become external subtitles;
                    // any other entry is skipped silently.
                    if (item is File) {
                        val uri: Uri = Uri.parse("file://${item.absolutePath}")
                        // Each file is added with its name as the label, an empty second string
                        // and both flags false.
                        task.subtitles.add(
                            IPlayer.ExternalSubtitle(
                                item.name, "", uri, false, false
                            )
                        )
                    }
                }
                // This is posted only after the loop finishes, so the subtitle list is complete
                // when TaskRunnable sees it.
                TaskExecutor.post(TaskRunnable(task, viewModel, requestId))
            }
            1 -> {
                val response = first as MediaFilesResponse
                val source = second as Source
                val consumer = third as Consumer<List<MediaFile>>
                // A HashSet drops duplicate parsed files, so the parsed count logged below can be
                // smaller than the size of response.list.
                var mediaFiles = HashSet<MediaFile>()
                for (json in response.list) {
                    // Each JSON entry is turned back into a string and parsed; entries that yield
                    // null are dropped.
                    val file = MediaFile.fromJsonString(json.toString())
                    if (file != null) {
                        mediaFiles.add(file)
                    }
                }
                Ln.logInfo("MediaFileManager",
                    "queryMediaFilesOfSource($requestId) $source: parsed: ${mediaFiles.size}")
                // Only the files that resolveSources maps to this source are kept; if the source
                // has no entry, the set becomes empty.
                mediaFiles = MediaFileManager.resolveSources(mediaFiles)[source] ?: HashSet()
                Ln.logInfo("MediaFileManager",
                    "queryMediaFilesOfSource($requestId) sourceResolvedMediaFiles: ${mediaFiles.size}")
                if (source is LocalStorageSource) {
                    // Keeps the unresolved files if resolving the details fails
                    mediaFiles = try {
                        // The set is passed as a list copy, and the returned files replace the
                        // set.
                        HashSet(source.listFiles(ArrayList(mediaFiles), false, 0L))
                    } catch (t: Throwable) {
                        mediaFiles
                    }
                }
                Ln.logInfo("MediaFileManager",
                    "queryMediaFilesOfSource($requestId) detailResolvedMediaFiles: ${mediaFiles.size}")
                // This is set only inside the lock, so the event below is posted only when the
                // stored set actually changed.
                var updated = false
                // The compare and the store happen under a lock on the shared map, so two
                // responses for the same source cannot interleave between the comparison and the
                // write.
                synchronized(MediaFileManager.selectedMediaFilesSet) {
                    if (mediaFiles != MediaFileManager.selectedMediaFilesSet[source]) {
                        MediaFileManager.selectedMediaFilesSet[source] = mediaFiles
                        updated = true
                    }
                }
                // This is called after the store and before saving, whether or not the set
                // changed.
                MediaFileManager.removeNestedMediaFiles(source)
                MediaFileManager.saveMediaFiles(source, requestId)
                if (updated) {
                    Ln.logInfo("MediaFileManager", "notify MediaFileUpdatedEvent")
                    EventBus.getDefault().post(MediaFileUpdatedEvent())
                }
                Ln.logInfo("MediaFileManager", "queryMediaFilesOfSource($requestId) done: $source")
                // The consumer's list is built from mediaFiles when the posted runnable runs; the
                // set is not reassigned after this point.
                TaskExecutor.post(Runnable { consumer.onSuccess(mediaFiles.toList()) })
            }
            2 -> {
                val source = first as ExternalStorageSource
                val rootPath = source.path
                val parent = second as ExternalStorageMediaFile?
                val consumer = third as ProgressiveConsumer<List<MediaFile>>

                try {
                    // With no parent, the path ends in a doubled slash, so a root of /mnt/usb
                    // gives /mnt/usb//; java.io.File normalises repeated separators.
                    val fullPath = rootPath + "/" + (parent?.filePath ?: "/")
                    val file = File(fullPath)
                    if (!file.exists()) {
                        Ln.logError("ExternalStorageSource", file.path + " not exist!")
                        // A missing directory is reported only as progress, with no onSuccess and
                        // no error.
                        TaskExecutor.post(Runnable { consumer.onProgress() })
                    } else {
                        val collator = Collator.getInstance()
                        // PRIMARY strength makes the sort ignore case and accent differences, so
                        // a.mkv and A.mkv compare equal.
                        collator?.strength = Collator.PRIMARY
                        // Each child gets a path relative to the source by stripping rootPath, and
                        // a null result from listFiles becomes an empty list.
                        val mediaFiles = (file.listFiles()
                            ?.map { child -> ExternalStorageMediaFile.createFromFile(source, child.path.removePrefix(rootPath)) }
                            ?: listOf())
                            .sortedWith { o1, o2 -> collator.compare(o1.fileName, o2.fileName) }
                        Ln.logInfo("ExternalStorageSource", "queryMediaFilesUnder($requestId)(${(parent?.filePath)}) mediaFiles = ${mediaFiles.size}")
                        // onSuccess is called before onProgress within the same posted runnable.
                        TaskExecutor.post(Runnable {
                            consumer.onSuccess(mediaFiles)
                            consumer.onProgress()
                        })
                    }
                } catch (t: Throwable) {
                    // Any failure, including one from listing or sorting, is logged and passed on
                    // as an error, and no progress call follows it.
                    ContextUtils.logException(t)
                    Ln.logError("ExternalStorageSource", "${(parent?.filePath)} not exist")
                    TaskExecutor.post(ExceptionToErrorRunnable(consumer, t, 1))
                }
            }
            3 -> {
                val source = first as SmbSource
                val parent = second as MediaFile?
                val consumer = third as ProgressiveConsumer<List<MediaFile>>
                val mediaFiles = ArrayList<MediaFile>()
                // This is kept outside the try so the error log can show the URL being listed, or
                // null if building it failed.
                var pathUrl: String? = null
                var throwable: Throwable? = null
                try {
                    // With no parent, the source path is prefixed with a slash before the URL is
                    // built.
                    val path = parent?.filePath() ?: ("/" + source.path)
                    val fullUrl = source.getFullUrl(path, true)
                    pathUrl = fullUrl
                    Ln.logInfo("SmbSource", "queryMediaFilesUnder($requestId) pathUrl=$fullUrl")
                    val wrapper = source.context
                    // The URL handler belongs to the wrapped CIFS context and is looked up by reflection
                    val urlHandler = SmbSource.CIFSCONTEXT.getMethod("getUrlHandler").invoke(wrapper.context)
                    // The explicit handler decides how the URL spec is parsed, instead of the
                    // protocol handlers registered with the JVM.
                    val url = URL(null, fullUrl, urlHandler as URLStreamHandler)

                    // use closes the root SmbFile even when listing throws.
                    SmbFile(url, source.context).use { root ->
                        for (file in root.listFiles { true }) {
                            // Hands the files over in batches of more than 100
                            mediaFiles.add(SmbMediaFile.fromSmbFile(source, file))
                            // The check runs after each add, so every full batch holds exactly 101
                            // files; for example, 250 children give batches of 101 and 101, then a
                            // final 48.
                            if (mediaFiles.size > 100) {
                                // The batch is copied before clear, so the posted runnable does
                                // not see the list being reused.
                                val batch = ArrayList<MediaFile>(mediaFiles)
                                mediaFiles.clear()
                                TaskExecutor.post(Runnable { consumer.onSuccess(batch) })
                            }
                        }
                    }
                } catch (t: Throwable) {
                    throwable = t
                }
                // Copying into a val allows the smart cast to non-null below.
                val error = throwable
                if (error != null) {
                    val message = error.message ?: error.javaClass.name
                    Ln.logError("SmbSource", "queryMediaFilesUnder($requestId) root failed, source=$source url=$pathUrl: $message")
                    error.printStackTrace()
                    // On failure, batches already posted stay delivered, and the partial batch
                    // still in mediaFiles is dropped.
                    TaskExecutor.post(QueryTask(error, consumer, source, 27))
                } else {
                    // An empty remainder is not sent, so a directory of exactly 101 files gets one
                    // onSuccess followed by onProgress.
                    if (mediaFiles.isNotEmpty()) {
                        TaskExecutor.post(Runnable { consumer.onSuccess(mediaFiles) })
                    }
                    TaskExecutor.post(Runnable { consumer.onProgress() })
                }
            }
            4 -> {
                val source = first as Source
                val sourceId = second as String
                val callback = third as Consumer<Source>
                // This branch only forwards its fields, and it hands the callback to SourceManager
                // unchanged.
                SourceManager.requestDeleteStatus(source, sourceId, requestId, callback)
            }
            5 -> {
                val parent = first as MediaFile
                val source = second as WebDAVSource
                val consumer = third as ProgressiveConsumer<List<MediaFile>>
                var pathUrl: HttpUrl? = null
                try {
                    val mediaFiles = ArrayList<MediaFile>()
                    // The unchecked cast throws ClassCastException for a parent that is not a
                    // WebDAV file, and that exception is caught below.
                    val url = WebDAVMediaFile.buildPathUrl(parent as WebDAVMediaFile, source)
                    pathUrl = url
                    // Each file found is added to mediaFiles through the lambda, and the list is
                    // handed on only after this call returns.
                    WebDAVSource.queryDavProperties(source, url, parent.fileName) { file: WebDAVMediaFile -> mediaFiles.add(file) }
                    // Delivery goes through a new kind 6 task posted to TaskExecutor, rather than
                    // calling the consumer here.
                    TaskExecutor.post(BackgroundTask(requestId, parent, mediaFiles, consumer))
                } catch (t: Throwable) {
                    val message = t.message ?: t.javaClass.name
                    Ln.logError("WebDAVSource", "queryMediaFilesUnder($requestId) failed, source=$source url=$pathUrl: $message")
                    t.printStackTrace()
                    TaskExecutor.post(ExceptionToErrorRunnable(t, consumer, 3))
                }
            }
            6 -> {
                val parent = first as MediaFile
                val mediaFiles = second as ArrayList<MediaFile>
                val consumer = third as ProgressiveConsumer<List<MediaFile>>
                Ln.logInfo("WebDAVSource", "queryMediaFilesUnder($requestId) $parent found ${mediaFiles.size}")
                // Unlike in the other listing branches, the consumer is called directly, so it is
                // notified on whatever thread runs this task.
                consumer.onSuccess(mediaFiles)
                consumer.onProgress()
            }
            else -> {
                // Any kind other than 0 through 6 is handled as a session replay frame.
                val strategy = first as SessionCaptureStrategy
                val store = second as (ReplayCache, Long) -> Unit
                // In this branch requestId carries the frame timestamp.
                val frameTimestamp = requestId
                val recorderConfig = third as ScreenshotRecorderConfig?
                val cache = strategy.cache
                val options = strategy.options
                // The frame is stored before the segment checks, so it is cached even when no
                // segment is cut below.
                if (cache != null) {
                    store(cache, frameTimestamp)
                }
                val segmentTimestamp = strategy.segmentTimestamp
                // These conditions are checked in order, and each one skips both segment creation
                // and the session deadline check, logging at debug level.
                if (segmentTimestamp == null) {
                    options.logger.log(SentryLevel.DEBUG, "Segment timestamp is not set, not recording frame")
                } else if (strategy.isTerminating.get()) {
                    options.logger.log(
                        SentryLevel.DEBUG,
                        "Not capturing segment, because the app is terminating, will be captured on next launch"
                    )
                } else if (recorderConfig == null) {
                    options.logger.log(SentryLevel.DEBUG, "Recorder config is not set, not capturing a segment")
                } else {
                    val now = strategy.dateProvider.currentTimeMillis
                    // A segment is cut once at least sessionSegmentDuration has passed since
                    // segmentTimestamp; with a duration of 5000 ms, a segment started at 10000 is
                    // cut when now is 15000 or later.
                    if (now - segmentTimestamp.time >= options.sessionReplay.sessionSegmentDuration) {
                        val segment = strategy.createSegmentInternal(
                            options.sessionReplay.sessionSegmentDuration,
                            segmentTimestamp,
                            strategy.currentReplayId,
                            strategy.currentSegment,
                            recorderConfig.recordingHeight,
                            recorderConfig.recordingWidth,
                            recorderConfig.frameRate,
                            recorderConfig.bitRate
                        )
                        // Only a Created result advances the segment counter and moves
                        // segmentTimestamp to the new replay's timestamp; otherwise the same start
                        // is tried again on a later frame.
                        if (segment is CaptureStrategy.ReplaySegment.Created) {
                            segment.capture(strategy.scopes)
                            strategy.currentSegment = strategy.currentSegment + 1
                            strategy.segmentTimestamp = segment.replay.timestamp
                        }
                    }
                    // This is checked on every frame that passes the checks above, even when no
                    // segment was cut.
                    if (now - strategy.replayStartTimestamp.get() >= options.sessionReplay.sessionDuration) {
                        options.replayController.stop()
                        options.logger.log(SentryLevel.INFO, "Session replay deadline exceeded (1h), stopping recording")
                    }
                }
            }
        }
    }

}
