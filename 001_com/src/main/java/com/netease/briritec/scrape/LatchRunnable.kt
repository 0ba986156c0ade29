/*
 * A two-step Runnable that waits for a scan task to finish and then records its file path. Mode 0
 * runs on a worker thread and blocks on the task's semaphore. Mode 1 then runs on the scanner's
 * handler, writes the path to the scrape pool unless the scan was aborted, and counts down the
 * shared latch.
 */
package com.netease.briritec.scrape

import kotlin.jvm.internal.Ref

class LatchRunnable : Runnable {
    val mode: Int
    val scanner: Scanner
    val task: ScanRootsTask
    /**
     * The latch sits in a Ref so the thread that waits on it and this runnable both read the same
     * instance.
     */
    val latchHolder: Ref.ObjectRef<java.util.concurrent.CountDownLatch>

    private constructor(
        mode: Int,
        scanner: Scanner,
        task: ScanRootsTask,
        latchHolder: Ref.ObjectRef<java.util.concurrent.CountDownLatch>
    ) {
        this.mode = mode
        this.scanner = scanner
        this.task = task
        this.latchHolder = latchHolder
    }

    /**
     * 等待任务的信号量全部释放，再交给 scanner 的 handler 处理
     */
    constructor(task: ScanRootsTask, scanner: Scanner, latchHolder: Ref.ObjectRef<java.util.concurrent.CountDownLatch>) : this(
        0, scanner, task, latchHolder
    )

    /**
     * 更新刮削池中的文件路径并释放 latch
     */
    constructor(scanner: Scanner, task: ScanRootsTask, latchHolder: Ref.ObjectRef<java.util.concurrent.CountDownLatch>) : this(
        1, scanner, task, latchHolder
    )

    override fun run() {
        when(mode) {
            0 -> {
                // Blocks until the semaphore can hand out Int.MAX_VALUE permits at once, so every
                // permit taken elsewhere must have been released first.
                task.semaphore.acquire(Int.MAX_VALUE)
                scanner.handler.post(LatchRunnable(scanner, task, latchHolder))
            }
            else -> {
                if (!scanner.task.aborted) {
                    val scrapePoolDao = scanner.task.scrapePoolDao
                    val mediaKey = task.source.key
                    val filePath = task.mediaFile.filePath()
                    scrapePoolDao.updateFilePath(
                        scanner.task.scrapeId, mediaKey, filePath
                    )
                }
                // The countdown runs even when the scan is aborted, so whoever waits on the latch
                // is never left blocked.
                latchHolder.element.countDown()
            }
        }
    }
}
