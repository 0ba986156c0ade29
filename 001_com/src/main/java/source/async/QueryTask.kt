/*
 * Runs one of many small background or UI jobs picked by an integer kind, each reading its inputs
 * from the three untyped slots and casting them to the types that kind expects. Callers build a
 * task with the objects and the kind, then hand it to an executor or handler; run dispatches on
 * the kind and either does the work inline or posts a result runnable through TaskExecutor to a
 * consumer. The jobs cover poster scroll resets, track and resolution list positioning, player
 * zoom and setup, database rewrites, scan failure reporting, and file, subtitle and URL lookups
 * for the storage sources. Some jobs also count down a latch or release a semaphore another thread
 * waits on, so those steps must run even when the job has nothing else to do.
 */
@file:Suppress("UNCHECKED_CAST")

package source.async

import android.net.Uri
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.NoConnectionError
import com.android.volley.VolleyError
import com.briritec.libplayer.CaseDispatchComparator
import com.briritec.libplayer.IPlayer
import com.briritec.libplayer.PlayerDeferredAction
import com.netease.briritec.SourceCredentialsRunnable
import com.netease.briritec.Utils
import com.netease.briritec.activity.player.PlayerActionFunction
import com.netease.briritec.activity.PlayerActivity
import com.briritec.libplayer.VlcPlayerImpl
import com.netease.briritec.adapter.AudioTracksAdapter
import com.netease.briritec.adapter.ResolutionAdapter
import com.netease.briritec.adapter.SubtitlesAdapter
import com.netease.briritec.adapter.library.LibraryGeneralAlbumAdapter
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.database.dao.MediaFileRecord
import com.netease.briritec.database.dao.MediaFilesDao
import com.netease.briritec.log.Ln
import com.netease.briritec.model.EmbyMediaRecordInfo
import com.netease.briritec.model.IRecentItem
import com.netease.briritec.model.MediaRecordInfo
import com.netease.briritec.model.album.GeneralAlbum
import com.netease.briritec.model.cover.BaseCover
import com.netease.briritec.model.cover.CategoryCover
import com.netease.filmlytv.play.EmbyPlayable
import com.netease.briritec.scrape.Scanner
import com.netease.briritec.scrape.ScanRootsTask
import com.netease.briritec.source.AliDiskSource
import com.netease.briritec.source.AliMediaFile
import com.netease.briritec.source.BaiduDiskSource
import com.netease.briritec.source.BaiduMediaFile
import com.netease.briritec.source.DownloadMediaFile
import com.netease.briritec.source.DownloadSource
import com.netease.briritec.source.ErrorNotifyRunnable
import com.netease.briritec.source.ErrorReportTask
import com.netease.briritec.source.ExceptionToErrorRunnable
import com.netease.briritec.source.ExternalStorageMediaFile
import com.netease.briritec.source.ExternalStorageSource
import com.netease.briritec.source.ListDeliveryRunnable
import com.netease.briritec.source.LocalMediaFile
import com.netease.briritec.source.LocalStorageSource
import com.netease.briritec.source.M189DiskSource
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.MediaFileDeliverRunnable
import com.netease.briritec.source.MediaFileNameComparator
import com.netease.briritec.source.ProgressiveCompletionRunnable
import com.netease.briritec.source.ResolutionInfo
import com.netease.briritec.source.SmbMediaFile
import com.netease.briritec.source.PlayUrlResolveTask
import com.netease.briritec.source.SmbSource
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceCallbackRunnable
import com.netease.briritec.source.SubtitleQueryResultRunnable
import com.netease.briritec.source.smb.CIFSContextWrapper
import com.netease.briritec.source.smb.NtStatus
import com.netease.briritec.source.smb.SmbException
import com.netease.briritec.source.smb.SmbFile
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.SharedPref
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ProgressiveConsumer
import com.netease.libclouddisk.request.ali.AliPanFileSearchResponse
import com.netease.libclouddisk.request.ali.FileInfo
import com.netease.libclouddisk.request.baidu.BaiduPanFileInfoResponse
import com.netease.libclouddisk.request.emby.EmbyMediaSource
import com.netease.libclouddisk.request.m189.M189PanFamilyUserInfoResponse
import com.ps.framework.utils.getFormattedString
import com.ps.framework.utils.getString
import java.io.File
import java.io.IOException
import java.text.Collator
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

/**
 * Runnable that performs one of several small queued jobs, selected by [kind],
 * on the three objects it was created with.
 */
class QueryTask(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val kind: Int
) : Runnable {

    /**
     * Puts the response, source and consumer into the first, second and third slots with kind 26,
     * the order the kind-26 branch of run casts them in.
     */
    constructor(
        response: M189PanFamilyUserInfoResponse,
        callback: Any?,
        source: M189DiskSource,
        consumer: Consumer<*>?
    ) : this(response, source, consumer, 26)

    /**
     * Splits the video's sibling files into subtitles matched to this video and any other subtitle
     * files, then posts both lists to the consumer.
     */
    private fun querySubtitlesOfLocalFile() {
        val mediaFile = first as MediaFile
        val source = second as LocalStorageSource
        val consumer = third as Consumer<*>
        try {
            val subtitles = ArrayList<MediaFile>()
            val otherSubtitles = ArrayList<MediaFile>()
            // Siblings come from listing the parent folder by the local file's parentFileId, so
            // the video and its subtitles must share a parent.
            for (candidate in LocalStorageSource.listChildMediaFiles(source, (mediaFile as LocalMediaFile).parentFileId)) {
                val name = candidate.fileName()
                if (MediaFile.isSubtitleOf(name, mediaFile.fileName())) {
                    subtitles.add(candidate)
                    // The continue keeps a matched subtitle out of the "other" list, so each file
                    // lands in at most one list.
                    continue
                }
                if (MediaFile.classify(name) == "subtitle") {
                    otherSubtitles.add(candidate)
                }
            }
            // An empty match list is only logged; the result is still posted so the consumer
            // always gets a reply, possibly with both lists empty.
            if (subtitles.isEmpty()) {
                Ln.error("LocalStorageSource", "querySubtitlesOfMediaFile failed: no suitable subtitle")
            } else {
                Ln.info("LocalStorageSource", "querySubtitlesOfMediaFile success: ${subtitles.size}")
            }
            // The result goes through TaskExecutor rather than being called here, so the consumer
            // is not invoked on this worker thread.
            TaskExecutor.post(SubtitleQueryResultRunnable(consumer, subtitles, otherSubtitles, 3))
        } catch (e: Throwable) {
            e.printStackTrace()
            // Any failure while listing or classifying becomes an error report for the same
            // consumer, so the caller gets exactly one of result or error.
            TaskExecutor.post(ErrorReportTask(consumer, e, 6))
        }
    }

    /**
     * Looks up the SMB file named by the uri and delivers it as a media file, reports 403 "Not
     * Found" when it does not exist, or hands a thrown error to PlayUrlResolveTask.
     */
    private fun queryMediaFileByUri() {
        val uri = first as Uri
        val source = second as SmbSource
        val consumer = third as Consumer<*>
        // Collapses leading slashes to one, e.g. "///share/a.mkv" becomes "/share/a.mkv", before
        // the path is turned into a full SMB url.
        val path = uri.path?.let { Regex("^/+").replace(it, "/") }
        val url = source.getFullUrl(path!!, false)
        val context: CIFSContextWrapper = source.context
        val smbFile = SmbFile(url, context)
        try {
            if (smbFile.exists()) {
                val mediaFile = SmbMediaFile.fromSmbFile(source, smbFile)
                TaskExecutor.post(MediaFileDeliverRunnable(consumer, mediaFile, 21))
                // Returning after delivery keeps the not-found error below from also reaching the
                // consumer.
                return
            }
            Ln.error("SmbSource", "SmbFile not exist: $uri")
            TaskExecutor.post(Runnable { consumer.onError(403, "Not Found") })
        } catch (e: Throwable) {
            Ln.error("SmbSource", "SmbSource $uri queryMediaFileByUri failed: ${Log.getStackTraceString(e)}")
            // Lookup failures go to PlayUrlResolveTask together with the source and uri, not
            // straight to consumer.onError.
            TaskExecutor.post(PlayUrlResolveTask(e, consumer, source, uri))
        }
    }

    /**
     * Turns an SMB failure into an error code and a message for a progressive consumer, testing
     * causes in a fixed order and stopping at the first match.
     */
    private fun handleSmbError() {
        val error = first as Throwable
        val consumer = second as ProgressiveConsumer<*>
        val source = third as SmbSource
        val smbExceptionClass = SmbSource.SMBEXCEPTION
        // Each NT status check first requires the error to be an instance of the SMB exception
        // class, so other exception types skip straight to the transport checks and then the
        // fallback.
        if (smbExceptionClass.isInstance(error) && SmbException(error).getNtStatus() == NtStatus.logonFailureStatus) {
            consumer.onError(404, getFormattedString(2131887210, source.nickName))
            // Every branch calls onProgress right after onError, so the progressive consumer is
            // told the step has ended whatever the error.
            consumer.onProgress()
            return
        }
        if (smbExceptionClass.isInstance(error) && SmbException(error).getNtStatus() == NtStatus.badNetworkNameStatus) {
            consumer.onError(405, getString(2131887350))
            consumer.onProgress()
            return
        }
        if (smbExceptionClass.isInstance(error) && SmbException(error).getNtStatus() == NtStatus.accountRestrictionStatus) {
            consumer.onError(-1, "SMB\u8d26\u53f7\u88ab\u9650\u5236\u8bbf\u95ee")
            consumer.onProgress()
            return
        }
        // Connect timeouts and transport failures are recognised by the error's cause, not by the
        // error itself, and only once the NT status checks above have not matched.
        if (smbExceptionClass.isInstance(error) &&
            (SmbSource.CONNECTTIMEOUTEXCEPTION.isInstance(error.cause) || SmbSource.TRANSPORTEXCEPTION.isInstance(error.cause))
        ) {
            val message = error.message
            // Both codes use the same message text; only a message containing "Failed to connect"
            // gets 407, any other connection-level cause gets 101.
            if (message != null && message.contains("Failed to connect")) {
                consumer.onError(407, getString(2131887207))
            } else {
                consumer.onError(101, getString(2131887207))
            }
            consumer.onProgress()
            return
        }
        // Any error no earlier check matched falls through to code -1 with a generic message.
        consumer.onError(-1, getString(2131886467))
        consumer.onProgress()
    }

    /**
     * Dispatches on kind; the branch casts first, second and third to its own types, so a task
     * built with the wrong objects for its kind throws ClassCastException here.
     */
    override fun run() {
        when (kind) {
            // Resets the posters row to the start only when the cover to show differs by id from
            // the album's first cover; a null cover with an empty cover list compares null to null
            // and leaves the scroll as it is.
            0 -> {
                val cover: BaseCover? = first as CategoryCover?
                val album = second as GeneralAlbum
                val holder = third as LibraryGeneralAlbumAdapter.CategoryAlbumVH
                if (cover?.id != album.coverList.firstOrNull()?.id) {
                    holder.binding.postersRecyclerView.scrollToPosition(0)
                }
            }

            // Same rule as kind 0, for the media album row holder.
            1 -> {
                val cover = first as BaseCover?
                val album = second as GeneralAlbum
                val holder = third as LibraryGeneralAlbumAdapter.MediaAlbumVH
                if (cover?.id != album.coverList.firstOrNull()?.id) {
                    holder.binding.postersRecyclerView.scrollToPosition(0)
                }
            }

            // Keeps the recent-play row still when the first item is the same record as the given
            // item, otherwise scrolls it to the start.
            2 -> {
                val items = first as List<IRecentItem>
                val item = second as IRecentItem
                val holder = third as LibraryGeneralAlbumAdapter.RecentPlayAlbumVH
                val firstItem = items.firstOrNull()
                // For EmbyMediaRecordInfo both source id and item id must match, since an id alone
                // is compared only together with its source here.
                if (firstItem is EmbyMediaRecordInfo && item is EmbyMediaRecordInfo &&
                    firstItem.sourceId == item.sourceId && firstItem.id == item.id
                ) {
                    return
                }
                // Any other pairing scrolls, including an empty list (firstItem is null) or items
                // of different record types.
                if (firstItem !is MediaRecordInfo || item !is MediaRecordInfo || firstItem.id != item.id) {
                    holder.binding.postersRecyclerView.scrollToPosition(0)
                }
            }

            // Replaces every stored record for the source with the given set: all old rows for the
            // source key go first, then the new ones are inserted.
            3 -> {
                val dao = first as MediaFilesDao
                val source = second as Source
                val files = third as HashSet<MediaFile>
                // The delete must come before the insert; reversed, it would also erase the rows
                // just written.
                dao.deleteBySourceId(source.key)
                val records = files.map {
                    // Each record keeps the file's id and path as plain columns and the whole file
                    // as JSON under the source key.
                    MediaFileRecord(source.key, it.fileId(), it.filePath(), JsonHelper.toJson(it))
                }
                dao.insert(ArrayList(records))
            }

            // Reports the outcome held in the captured flag and message refs; a failure with no
            // message reaches onError as an empty string.
            4 -> {
                val succeeded = first as Ref.BooleanRef
                val consumer = second as Consumer<Unit>
                val errorMessage = third as Ref.ObjectRef<String?>
                if (succeeded.element) {
                    consumer.onSuccess(Unit)
                } else {
                    consumer.onError(message = errorMessage.element ?: "")
                }
            }

            // Sets the player up for the playable and its media source, first fetching missing
            // detail or season data.
            5 -> {
                val playable = first as EmbyPlayable
                val activity = second as PlayerActivity
                val source = third as EmbyMediaSource
                // Missing item detail triggers a detail request; only when detail is present is an
                // episode missing its season or episode list sent to a season request instead.
                if (playable.detail == null) {
                    activity.playerViewModel.requestItemDetail(activity.lifecycleScope, PlayerActionFunction(activity, 4)) { code, msg -> activity.showPlayError(activity.playerViewModel.source, code, msg) }
                } else if (playable.isEpisode() && (playable.season == null || playable.episodes?.items == null)) {
                    activity.playerViewModel.requestSeasonInfo(activity.lifecycleScope, { PlayerActionFunction(activity, 5)() }) { code, msg -> activity.showPlayError(activity.playerViewModel.source, code, msg) }
                }
                // The title falls back to the item's name when the playable has no episode, e.g. a
                // movie.
                activity.playParams = activity.playParams.copy(playerTitle = playable.episode?.name ?: playable.item.name)
                activity.embyMediaSource = source
                // Playback setup then continues through the deferred action and the title is
                // refreshed, whether or not a request was started above.
                PlayerDeferredAction(activity, playable, source, 1).invoke()
                activity.updateTitle()
            }

            // Scrolls the audio track list to the track the player is using; a track id not in the
            // list gives -1 and no scroll.
            6 -> {
                val adapter = first as AudioTracksAdapter
                val recyclerView = second as RecyclerView
                val player = third as VlcPlayerImpl
                val currentEntries = adapter.tracks
                val tracks = currentEntries.map { it.second }
                val position = tracks.indexOfFirst { it.id == player.mediaPlayer?.audioTrack }
                if (position != -1) {
                    recyclerView.scrollToPosition(position)
                }
            }

            // Same as kind 6 for subtitles, matching entries against the player's selected
            // subtitle id.
            7 -> {
                val adapter = first as SubtitlesAdapter
                val recyclerView = second as RecyclerView
                val player = third as VlcPlayerImpl
                val entries = adapter.subtitleEntries
                val subtitles = entries.map { it.second }
                val position = subtitles.indexOfFirst { it.id == player.selectedSubtitle }
                if (position != -1) {
                    recyclerView.scrollToPosition(position)
                }
            }

            // Works out the zoom that makes the video surface fill the container, cropping the
            // sides that overflow.
            8 -> {
                val container: View = first as ConstraintLayout
                val surfaceView = second as View
                val activity = third as PlayerActivity
                // The wider of the two aspect ratios chooses the side to fit: a 1920x1080
                // container (1.78) with a 1440x1080 surface (1.33) gives 1920/1440 = 1.33, which
                // scales the surface to 1920x1440 and covers the container.
                val ratio = if ((container.width.toFloat() / container.height) > (surfaceView.width.toFloat() / surfaceView.height)) container.width.toFloat() / surfaceView.width else container.height.toFloat() / surfaceView.height
                // The scaling type is set to TOGGLE before the zoom is applied, and the stored
                // zoom level is copied to the gesture view so later pinch gestures start from this
                // scale.
                activity.playerViewModel.scalingType = SharedPref.ScalingType.TOGGLE
                activity.applyZoom(ratio)
                activity.playerViewModel.zoomLevel = ratio
                activity.binding.gestureView.scale = activity.playerViewModel.zoomLevel
            }

            // Scrolls the resolution list to the given entry, found with indexOf, so the match
            // uses the entry's equals; no match leaves the list where it is.
            9 -> {
                val adapter = first as ResolutionAdapter
                val info = second as ResolutionInfo
                val recyclerView = third as RecyclerView
                val index = adapter.resolutions.indexOf(info)
                if (index != -1) {
                    recyclerView.scrollToPosition(index)
                }
            }

            // Writes the file's path into the scrape pool under the scan's id, then counts down
            // the latch a waiting thread blocks on.
            10 -> {
                val scanner = first as Scanner
                val file = second as MediaFile
                val latchRef = third as Ref.ObjectRef<CountDownLatch>
                val task = scanner.task
                task.scrapePoolDao.updateFilePath(task.scrapeId, file.mediaKey, file.filePath())
                // The latch is read through the ref when this runs, so it counts down whichever
                // latch the ref holds at that moment.
                latchRef.element.countDown()
            }

            // Marks the scan as failed, reports the root with code 101 and the stack trace, then
            // releases the semaphore so a thread waiting on it can go on.
            11 -> {
                val scanner = first as Scanner
                val scanRoots = second as ScanRootsTask
                val e = third as IOException
                scanner.task.failed = true
                scanner.reportFailure(scanRoots.source, scanRoots.root, 101, e.stackTraceToString())
                scanRoots.semaphore.release()
            }

            // Same as kind 11, with code 401 for a SecurityException.
            12 -> {
                val scanner = first as Scanner
                val scanRoots = second as ScanRootsTask
                val e = third as SecurityException
                scanner.task.failed = true
                scanner.reportFailure(scanRoots.source, scanRoots.root, 401, e.stackTraceToString())
                scanRoots.semaphore.release()
            }

            // Same as kind 11, with code -1 for any other Throwable.
            13 -> {
                val scanner = first as Scanner
                val scanRoots = second as ScanRootsTask
                val e = third as Throwable
                scanner.task.failed = true
                scanner.reportFailure(scanRoots.source, scanRoots.root, -1, e.stackTraceToString())
                scanRoots.semaphore.release()
            }

            // Runs the download URL lookup synchronously on this thread; the consumer receives the
            // URL or error from that call.
            14 -> {
                val source = first as AliDiskSource
                val file = second as AliMediaFile
                val consumer = third as Consumer<*>
                AliDiskSource.queryDownloadUrlSync(source, file, consumer as Consumer<String>)
            }

            // Reports 403 when a file's parent id differs from the expected one, putting both
            // values in the message.
            15 -> {
                val consumer = first as Consumer<*>
                val expectedParentId = second as Ref.ObjectRef<*>
                val fileInfo = third as Ref.ObjectRef<FileInfo>
                consumer.onError(403, "parent id not matched ${expectedParentId.element} != ${fileInfo.element.parentFileId}")
            }

            // Reports 403 when a search for the uri found no matching file, with the whole
            // response in the message.
            16 -> {
                val consumer = first as Consumer<*>
                val uri = second as Uri
                val response = third as AliPanFileSearchResponse
                consumer.onError(403, "No Matching File: $uri response=$response")
            }

            // Builds the download URL from the first listed entry's dlink with the source token
            // appended as access_token.
            17 -> {
                val consumer = first as Consumer<String>
                val response = second as BaiduPanFileInfoResponse
                val source = third as BaiduDiskSource
                consumer.onSuccess("${response.list[0].dlink}&access_token=${source.token}")
            }

            // Resolves full details for one file by listing it on its own; the consumer always
            // gets a MediaFile, the original one when nothing better is found.
            18 -> {
                val source = first as BaiduDiskSource
                val file = second as MediaFile
                val consumer = third as Consumer<MediaFile>
                // A thrown error falls back to a list holding only the original file, so a failed
                // lookup still succeeds with the undetailed file.
                val files = try {
                    source.listFiles(listOf(file), false, System.currentTimeMillis())
                } catch (e: Throwable) {
                    listOf(file)
                }
                if (files.isEmpty()) {
                    Ln.error("BaiduDiskSource", "queryVideoInfoByUri: failed to resolve detail.")
                    // An empty result is logged as a failure but still delivered as a success
                    // carrying the original file.
                    TaskExecutor.post(Runnable { consumer.onSuccess(file) })
                } else {
                    val resolved = files.first()
                    // The log casts the first result to BaiduMediaFile to print its detail.
                    Ln.info("BaiduDiskSource", "queryVideoInfoByUri: success ${JsonHelper.toJson(resolved)} detail=${(resolved as BaiduMediaFile).detail}")
                    TaskExecutor.post(Runnable { consumer.onSuccess(resolved) })
                }
            }

            // Splits the sibling files of a downloaded video into its own subtitles and other
            // subtitle files, then posts both lists.
            19 -> {
                val source = first as DownloadSource
                val file = second as MediaFile
                val consumer = third as Consumer<*>
                try {
                    val subtitles = ArrayList<File>()
                    val otherSubtitles = ArrayList<File>()
                    // The sibling folder is the parent of the source path joined with the file's
                    // relative path; a null parent lists nothing and posts two empty lists.
                    val parentFile = File("${source.path}/${(file as DownloadMediaFile).filePath()}").parentFile
                    parentFile?.listFiles()?.forEach { candidate ->
                        val name = candidate.name
                        // The else-if puts each file in at most one list, matched subtitles taking
                        // priority.
                        if (MediaFile.isSubtitleOf(name, file.fileName())) {
                            subtitles.add(candidate)
                        } else if (MediaFile.classify(name) == "subtitle") {
                            otherSubtitles.add(candidate)
                        }
                    }
                    if (subtitles.isEmpty()) {
                        Ln.warn("DownloadSource", "querySubtitlesOfMediaFile failed: no suitable subtitle")
                    } else {
                        Ln.info("DownloadSource", "querySubtitlesOfMediaFile success: ${subtitles.size}")
                    }
                    TaskExecutor.post(SubtitleQueryResultRunnable(consumer, subtitles, otherSubtitles, 1))
                } catch (e: Throwable) {
                    e.printStackTrace()
                    TaskExecutor.post(ErrorReportTask(consumer, e, 0))
                }
            }

            // Lists a download folder, or the source root when file is null, as media files sorted
            // by name.
            20 -> {
                val source = first as DownloadSource
                val file = second as DownloadMediaFile?
                val consumer = third as ProgressiveConsumer<List<MediaFile>>
                try {
                    val root = source.path
                    val directory = File(root + "/" + (file?.filePath() ?: "/"))
                    // A missing folder is logged and finishes the progressive consumer through the
                    // completion runnable instead of reporting an error.
                    if (!directory.exists()) {
                        Ln.error("DownloadSource", directory.path + " not exist!")
                        TaskExecutor.post(ProgressiveCompletionRunnable(consumer, 3))
                    } else {
                        // A null listFiles result (not a readable directory) becomes an empty
                        // list.
                        val children = directory.listFiles()?.mapNotNull { child ->
                            // unfinished ".tmp" files are skipped while offline caching is on
                            if (AppUtils.isOfflineCacheServiceRunning() && child.path.endsWith(".tmp")) {
                                null
                            } else {
                                // Children are stored relative to the source root, e.g. root
                                // "/sdcard/dl" and child "/sdcard/dl/a.mp4" give "/a.mp4".
                                DownloadMediaFile.fromFile(source, child.path.removePrefix(root))
                            }
                        } ?: emptyList()
                        val collator = Collator.getInstance()
                        // PRIMARY strength makes the collator compare base letters only, so case
                        // and accent differences alone do not change the order.
                        collator?.strength = Collator.PRIMARY
                        val mediaFiles = children.sortedWith(CaseDispatchComparator(10, MediaFileNameComparator(collator, 0)))
                        Ln.info("DownloadSource", "queryMediaFilesUnder(${file?.filePath()}) mediaFiles = ${mediaFiles.size}")
                        TaskExecutor.post(ListDeliveryRunnable(mediaFiles, consumer, 0))
                    }
                } catch (e: Throwable) {
                    ContextUtils.logException(e)
                    Ln.error("DownloadSource", "${file?.filePath()} not exist")
                    TaskExecutor.post(ExceptionToErrorRunnable(consumer, e, 0))
                }
            }

            // Same subtitle split as kind 19, for a file on external storage.
            21 -> {
                val source = first as ExternalStorageSource
                val file = second as MediaFile
                val consumer = third as Consumer<*>
                try {
                    val subtitles = ArrayList<File>()
                    val otherSubtitles = ArrayList<File>()
                    // The parent folder comes from the source path joined with the external file's
                    // relative path.
                    val parentFile = File("${source.path}/${(file as ExternalStorageMediaFile).filePath()}").parentFile
                    parentFile?.listFiles()?.forEach { candidate ->
                        val name = candidate.name
                        if (MediaFile.isSubtitleOf(name, file.fileName())) {
                            subtitles.add(candidate)
                        } else if (MediaFile.classify(name) == "subtitle") {
                            otherSubtitles.add(candidate)
                        }
                    }
                    if (subtitles.isEmpty()) {
                        Ln.warn("ExternalStorageSource", "querySubtitlesOfMediaFile failed: no suitable subtitle")
                    } else {
                        Ln.info("ExternalStorageSource", "querySubtitlesOfMediaFile success: ${subtitles.size}")
                    }
                    TaskExecutor.post(SubtitleQueryResultRunnable(consumer, subtitles, otherSubtitles, 2))
                } catch (e: Throwable) {
                    e.printStackTrace()
                    TaskExecutor.post(ErrorReportTask(consumer, e, 2))
                }
            }

            // Subtitle lookup for a file in local storage.
            22 -> querySubtitlesOfLocalFile()


            // Maps a network error to the consumer: no connection gives code 101 with a fixed
            // message, any other error gives -1 with the given message, and onProgress follows
            // either way.
            23 -> {
                val error = first as VolleyError
                val callback = second as ProgressiveConsumer<*>
                val message = third as String
                if (error is NoConnectionError) {
                    callback.onError(101, getString(2131886465))
                } else {
                    callback.onError(-1, message)
                }
                callback.onProgress()
            }

            // Adds one batch of files to the shared result list and then counts down the latch.
            24 -> {
                val files = first as List<*>
                val result = second as ArrayList<Any?>
                val latch = third as CountDownLatch
                if (files.isNotEmpty()) {
                    result.addAll(files)
                }
                // The countdown happens even for an empty batch, so a waiter is not left blocked
                // when a branch finds nothing.
                latch.countDown()
            }

            // Same mapping as kind 23.
            25 -> {
                val error = first as VolleyError
                val consumer = second as ProgressiveConsumer<*>
                val message = third as String
                if (error is NoConnectionError) {
                    consumer.onError(101, getString(2131886465))
                } else {
                    consumer.onError(-1, message)
                }
                consumer.onProgress()
            }

            // Stores the response's family id on the source and passes it to the consumer, or
            // signals an error when the id is null.
            26 -> {
                val response = first as M189PanFamilyUserInfoResponse
                val source = second as M189DiskSource
                val consumer = third as Consumer<String>?
                val familyId = response.familyId
                if (familyId != null) {
                    source.familyId = familyId
                    if (consumer != null) {
                        consumer.onSuccess(familyId)
                        // Returning after success keeps onError from also firing; a non-null id
                        // with no consumer is stored and nothing is reported.
                        return
                    }
                }
                consumer?.onError()
            }

            27 -> handleSmbError()

            28 -> queryMediaFileByUri()

            else -> {
                // Reads a text file from the SMB source that points at the real media and
                // continues the lookup with the path it names.
                val source = first as SmbSource
                val path = second as String
                val consumer = third as Consumer<*>
                try {
                    source.openInputStream(path).use { stream ->
                        // the first line that is not a "#" comment holds the real url
                        val line = stream.bufferedReader().readText().lines().firstOrNull { it.isNotBlank() && !it.trim().startsWith("#") }
                        // No such line leaves an empty string, which is still passed to
                        // fetchFileList.
                        val realUrl = line?.trim() ?: ""
                        Ln.debug("SmbSource", "start recursiveQueryRealUrl strm realUrl: $realUrl")
                        source.fetchFileList(0, consumer as Consumer<String>, realUrl)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Read or lookup failures are posted to the consumer as an error; use has
                    // already closed the stream by then.
                    TaskExecutor.post(ErrorNotifyRunnable(consumer, e, 0))
                }
            }
        }
    }
}
