package com.netease.briritec

import com.android.volley.VolleyError
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.event.MediaFileUpdatedEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AddMediaFileResponse
import com.netease.briritec.source.AliDiskSource
import com.netease.briritec.source.AliMediaFile
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.Source
import com.netease.libclouddisk.Consumer
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus

/** Removal step of MediaFileUpdateTask: a failure clears [result]; either way [latch] counts down. */
class MediaFileManagerUpdateDeleteConsumer(
    private val latch: CountDownLatch,
    private val result: Ref.BooleanRef
) : Consumer<ArrayList<MediaFile>> {
    override fun onSuccess(value: ArrayList<MediaFile>) {
        latch.countDown()
    }

    override fun onError(code: Int, message: String) {
        Ln.logError("MediaFileManager", "updateMediaFilesOfSource remove failed: $message($code)")
        result.element = false
        latch.countDown()
    }
}

/** Shared by the add and the import-only step of MediaFileUpdateTask; [latch] counts both. */
class MediaFileManagerUpdateAddAndImportConsumer(
    private val latch: CountDownLatch,
    private val result: Ref.BooleanRef
) : Consumer<ArrayList<MediaFile>> {
    override fun onSuccess(value: ArrayList<MediaFile>) {
        latch.countDown()
    }

    override fun onError(code: Int, message: String) {
        Ln.logError("MediaFileManager", "updateMediaFilesOfSource add failed: $message($code)")
        result.element = false
        latch.countDown()
    }
}

/**
 * Reply to the import-only AddMediaFileRequest: the files join the source's cached set, are
 * stored with a new revision on the MediaFileManager thread, and [consumer] hears the outcome.
 */
class MediaFileManagerUpdateOnlyImportListener(
    private val files: ArrayList<MediaFile>,
    private val notifyUpdated: Boolean,
    private val source: Source,
    private val consumer: Consumer<ArrayList<MediaFile>>
) : BaseNetworkListener<AddMediaFileResponse>() {
    override fun onSuccess(data: AddMediaFileResponse) {
        synchronized(MediaFileManager.selectedMediaFilesSet) {
            MediaFileManager.selectedMediaFilesSet.getOrPut(source) { hashSetOf() }.apply {
                removeAll(files.toSet())
                addAll(files)
            }
        }
        MediaFileManager.handler.post(MediaFileRevisionUpdater(files, source))
        TaskExecutor.post(ImportConsumerRunnable(consumer as MediaFileManagerUpdateAddAndImportConsumer, files, 1))
        if (notifyUpdated) EventBus.getDefault().post(MediaFileUpdatedEvent())
    }

    override fun onFailure(response: FailureResponse<AddMediaFileResponse>): Boolean {
        Ln.logError("MediaFileManager", "only import failed: $response")
        TaskExecutor.post { consumer.onError(-1, response.toString()) }
        return true
    }

    override fun onError(error: VolleyError) {
        Ln.logError("MediaFileManager", "only import error: $error")
        TaskExecutor.post { consumer.onError(-1, error.toString()) }
    }
}

/**
 * Download url of an Ali subtitle that had no path: with [download] the subtitle is fetched and the
 * local copy listed, otherwise (or when that fails) the remote file is listed in [files].
 */
class AliSubtitleDownloadUrlConsumer(
    private val file: AliMediaFile,
    private val source: AliDiskSource,
    private val download: Boolean,
    private val files: ArrayList<Any>
) : Consumer<String> {
    override fun onSuccess(value: String) {
        val downloaded = if (download) SubtitleDownloader.downloadSubtitle(file.fileName(), value, source, null) else null
        files.add(downloaded ?: file)
    }

    override fun onError(code: Int, message: String) {
        files.add(file)
    }
}
