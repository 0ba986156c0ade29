/*
 * Lists a scan root's files and hands them to the scanner in two steps. Mode 0 runs off the
 * scanner's handler: when the source is refreshing, it lists the non-media entries again and keeps
 * the media ones, then posts mode 1 with the result. Failures are posted as a QueryTask with code
 * 11 for IOException, 12 for SecurityException and 13 for anything else. Mode 1 runs on the
 * handler, passes the files to the scanner and releases one semaphore permit, which LatchRunnable
 * waits on.
 */
package com.netease.briritec.scrape

import com.netease.briritec.source.MediaFile
import com.netease.briritec.utils.ContextUtils
import java.io.IOException
import source.async.QueryTask

class RootScanRunnable : Runnable {
    val mode: Int
    val scanner: Scanner
    val task: ScanRootsTask
    val files: List<MediaFile>

    private constructor(mode: Int, scanner: Scanner, task: ScanRootsTask, files: List<MediaFile>) {
        this.mode = mode
        this.scanner = scanner
        this.task = task
        this.files = files
    }

    /**
     * 列出根目录的文件，再交给 scanner 的 handler 处理
     */
    constructor(task: ScanRootsTask, files: List<MediaFile>, scanner: Scanner) : this(
        0, scanner, task, files
    )

    /**
     * 把文件交给 scanner 并释放任务的信号量
     */
    constructor(scanner: Scanner, task: ScanRootsTask, files: List<MediaFile>) : this(
        1, scanner, task, files
    )

    override fun run() {
        when (mode) {
            0 -> try {
                val source = task.source
                var files: List<MediaFile> = this.files
                // Example: files [a.mp4 (media), dir1] gives cached [a.mp4] and uncached [dir1];
                // listFiles([dir1], false, scrapeId) returns the addendum, and files becomes
                // addendum + [a.mp4], with the media entries last.
                if (source.isRefreshing()) {
                    val cachedMediaFiles =
                        files.filter { it.isMedia }
                    try {
                        val cachedMediaFilesSet = cachedMediaFiles.toSet()
                        // With no media entries, every file is copied into the list to re-list.
                        val uncachedMediaFiles = if (cachedMediaFilesSet.isNotEmpty())
                            files.filterNot { it in cachedMediaFilesSet }
                        else
                            files.toList()
                        val addendum = source.listFiles(
                            uncachedMediaFiles,
                            false,
                            scanner.task.scrapeId
                        )
                        files = addendum + cachedMediaFiles
                    } catch (ignored: Throwable) {
                    }
                }
                scanner.handler.post(RootScanRunnable(scanner, task, files))
            } catch (io: IOException) {
                scanner.handler.post(
                    QueryTask(
                        scanner, task, io, 11
                    )
                )
            } catch (ss: SecurityException) {
                scanner.handler.post(
                    QueryTask(
                        scanner, task, ss, 12
                    )
                )
            } catch (t: Throwable) {
                // Only the catch-all case logs the throwable before posting; the IO and security
                // cases just post their code.
                ContextUtils.logError(scanner.logTag, t)
                scanner.handler.post(
                    QueryTask(
                        scanner, task, t, 13
                    )
                )
            }
            else -> {
                scanner.task.fullScrapeResult = true
                scanner.onMediaFilesFound(task.source, files)
                // One permit is released after the files are handed over, which lets the
                // LatchRunnable waiting on this task move on.
                task.semaphore.release()
            }
        }
    }
}
