package com.netease.briritec.scrape

import android.os.Handler
import android.os.HandlerThread
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.database.dao.ScrapeVideo
import com.netease.briritec.log.Ln
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.Source
import com.netease.briritec.source.toDrivePath
import com.netease.libclouddisk.ProgressiveConsumer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * One root of a scan: the [source] it belongs to and the file it starts from. Each batch of files
 * handed on takes one permit of [semaphore] and gives it back once handled, so LatchRunnable, which
 * takes all Int.MAX_VALUE permits, waits for every batch of the root.
 */
class ScanRootsTask(val source: Source, val root: MediaFile) {
    val mediaFile: MediaFile get() = root
    val semaphore = Semaphore(Int.MAX_VALUE)
}

/**
 * The scan thread of a [Task]. Each root of each job is walked through its source (folders are read
 * with Source.readStream), the batches are handed to RootScanRunnable on the executor, the media
 * files found are stored in scrape_videos with scanState 2 (to add) on [handler]'s thread, and the
 * job's removed files are stored with scanState -1 (to remove); the Uploader commits both.
 */
class Scanner(val task: Task, val jobs: List<Task.SourceJob>) : Thread("Scanner(${task.scrapeId})") {
    val logTag = "Scrape(${task.scrapeId}).Scanner"
    val lock = Object()

    @Volatile
    var finished = false

    private val handlerThread = HandlerThread(logTag).also { it.start() }
    val handler = Handler(handlerThread.looper)

    override fun run() {
        // The uploader wakes this thread once its session is open; the wait is bounded so a wake-up
        // sent before this point does not stall the scan.
        synchronized(lock) {
            if (!task.isDone()) {
                try {
                    lock.wait(SESSION_WAIT_MILLIS)
                } catch (e: InterruptedException) {
                }
            }
        }
        try {
            for (job in jobs) {
                if (task.isDone()) {
                    break
                }
                storeVideos(job.removeFiles, REMOVE_STATE)
                for (root in job.scanFiles) {
                    if (task.isDone()) {
                        break
                    }
                    scanRoot(ScanRootsTask(job.source, root))
                }
                job.scanned = true
            }
        } catch (t: Throwable) {
            Ln.logError(logTag, "scan failed: ${t.stackTraceToString()}")
        } finally {
            finished = true
            handlerThread.quitSafely()
            Ln.logError(logTag, "scan finished: ${task.scannedCount} files")
            // The uploader commits what is left, then ends its session; the server's results are
            // pulled until it reports the session done (Task.run joins this puller).
            if (task.uploader?.flush(true) == true && !task.isDone()) task.startResultPullerIfNeeded()
        }
    }

    /** Walks [rootTask] and waits until all of its files are stored. */
    private fun scanRoot(rootTask: ScanRootsTask) {
        val latch = CountDownLatch(1)
        val latchHolder = Ref.ObjectRef<CountDownLatch>()
        latchHolder.element = latch
        if (rootTask.root.isDirectory) {
            walk(rootTask, rootTask.root)
        } else {
            dispatch(rootTask, listOf(rootTask.root))
        }
        TaskExecutor.execute(LatchRunnable(rootTask, this, latchHolder))
        latch.await()
    }

    /** Reads [dir] through the source, hands its files on and descends into its folders. */
    private fun walk(rootTask: ScanRootsTask, dir: MediaFile) {
        val done = CountDownLatch(1)
        val folders = ArrayList<MediaFile>()
        rootTask.source.readStream(dir, object : ProgressiveConsumer<List<MediaFile>> {
            override fun onSuccess(value: List<MediaFile>) {
                synchronized(folders) { folders.addAll(value.filter { it.isDirectory }) }
                dispatch(rootTask, value.filterNot { it.isDirectory })
            }

            override fun onError(code: Int, message: String) {
                reportFailure(rootTask.source, dir, code, message)
            }

            // The source calls this once the folder is read, after an error too.
            override fun onProgress() {
                done.countDown()
            }
        }, 0)
        while (!done.await(1, TimeUnit.SECONDS)) {
            if (task.isDone()) return
        }
        for (folder in synchronized(folders) { folders.toList() }) {
            if (task.isDone()) return
            walk(rootTask, folder)
        }
    }

    private fun dispatch(rootTask: ScanRootsTask, files: List<MediaFile>) {
        if (files.isEmpty()) return
        rootTask.semaphore.acquire()
        TaskExecutor.execute(RootScanRunnable(rootTask, files, this))
    }

    /** Runs on [handler]'s thread: stores the media files of a listed root as videos to add. */
    fun onMediaFilesFound(source: Source, files: List<MediaFile>) {
        val videos = storeVideos(files, ADD_STATE)
        task.scannedCount += videos.size
        task.totalFileCount += videos.size
        Ln.logInfo(logTag, "found ${videos.size} media files of ${source.key}")
        TaskExecutor.post(ScrapeCallbackRunnable(this, ArrayList(videos), task.scannedCount, task.totalFileCount, 0))
    }

    private fun storeVideos(files: List<MediaFile>, scanState: Int): List<ScrapeVideo> {
        val videos = files.filter { it.isVideo }.map {
            ScrapeVideo(it.toDrivePath(), size = it.fileSize, totalDuration = it.duration,
                scanState = scanState, scrapeId = task.scrapeId)
        }
        if (videos.isNotEmpty()) {
            task.scrapeVideosDao.insertAll(videos)
        }
        return videos
    }

    /** A root that could not be listed: counted as failed and reported as a warning. */
    fun reportFailure(source: Source, root: MediaFile, code: Int, message: String) {
        task.failedCount++
        Ln.logError(logTag, "failed to scan ${root.filePath()} of ${source.key}: $message($code)")
        TaskExecutor.post(Runnable { task.listener?.onWarning(code, task.scrapeId, message) })
    }

    companion object {
        const val ADD_STATE = 2
        const val REMOVE_STATE = -1
        private const val SESSION_WAIT_MILLIS = 10_000L

        fun onScanError(scanner: Scanner, source: Source, mediaFile: MediaFile, code: Int, message: String) {
            scanner.reportFailure(source, mediaFile, code, message)
        }
    }
}
