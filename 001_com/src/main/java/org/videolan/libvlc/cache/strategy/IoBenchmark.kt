/*
 * Measures how fast the device can write and read at the same time, using a temporary file in the
 * app cache directory. runBenchmark clears the flags, then starts a writer task and a reader task
 * on the IO dispatcher. The writer appends fixed-size blocks and publishes its running byte count.
 * The reader follows behind that count, so it only reads bytes that have already been written.
 * Both tasks share this instance's volatile flags and run under a 30 s limit. The result adds up
 * both byte counts, minus the warm-up portion, and divides by the time measured after warm-up.
 */
package org.videolan.libvlc.cache.strategy

import android.content.Context
import android.os.SystemClock
import com.netease.briritec.log.Ln
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * 在后台线程对一个 32 MB 的临时文件同时进行写入和读取，扣除预热部分后估算并发读写吞吐量（MB/s）。
 */
class IoBenchmark(private val context: Context) {

    data class BenchmarkResult(
        val concurrentMbps: Float
    )

    suspend fun runBenchmark(): BenchmarkResult = withContext(Dispatchers.IO) {
        Ln.logError(TAG, "start benchmark")
        
        val file = File(context.cacheDir, "io_bench.tmp")
        
        try {
            val buf = ByteArray(BLOCK_SIZE) { it.toByte() }

            // Opening in "rw" mode creates the file if it is missing and empties it. This must
            // happen before the reader opens it in "r" mode, which requires the file to exist.
            java.io.RandomAccessFile(file, "rw").use { it.setLength(0L) }

            // These flags belong to the instance, so they are cleared at the start of every run.
            writeFinished = false
            writeError = null
            
            val startTime = SystemClock.elapsedRealtime()
            val separateWriteBytes = AtomicLong(0)
            val separateReadBytes = AtomicLong(0)
            var separateStartTime = 0L

            val writeTask = async {
                try {
                    var written = 0L
                    var lastSyncWritten = 0L
                    FileOutputStream(file).use { fos ->
                        val channel = fos.channel
                        while (written < BENCH_FILE_SIZE) {
                            fos.write(buf)
                            written += BLOCK_SIZE
                            separateWriteBytes.addAndGet(BLOCK_SIZE.toLong())
                            // With 512 KB blocks, the data is forced to storage after every 4
                            // blocks (2 MB).
                            if (written - lastSyncWritten >= SYNC_INTERVAL_BYTES) {
                                channel.force(false)
                                lastSyncWritten = written
                            }
                            // 预热数据写完后开始计时
                            if (written == WARMUP_BYTES.toLong() && separateStartTime == 0L) {
                                separateStartTime = SystemClock.elapsedRealtime()
                            }
                        }
                        channel.force(false)
                    }
                } catch (e: Throwable) {
                    writeError = e
                    Ln.logInfo(TAG, "IoBenchmark write error: ${e.message}")
                    // Cancellation is rethrown so the task still ends as cancelled. Any other
                    // error only stops the reader through writeError.
                    if (e is CancellationException) throw e
                } finally {
                    writeFinished = true
                }
            }

            val readTask = async {
                java.io.RandomAccessFile(file, "r").use { raf ->
                    val buf = ByteArray(BLOCK_SIZE)
                    var bytesRead = 0L
                    while (bytesRead < BENCH_FILE_SIZE && writeError == null && isActive) {
                        // Polls every 1 ms until the writer's published count is ahead of what has
                        // been read. The count is raised only after the write call returns.
                        while (bytesRead >= separateWriteBytes.get() && !writeFinished && writeError == null && isActive) {
                            Thread.sleep(1)
                        }
                        // Normal end: the writer is done and every byte it counted has been read.
                        if (writeFinished && bytesRead >= separateWriteBytes.get()) break
                        if (writeError != null || !isActive) break
                        
                        val available = separateWriteBytes.get() - bytesRead
                        if (available > 0) {
                            raf.seek(bytesRead)
                            // Reads at most one block and never past the published count.
                            val toRead = minOf(BLOCK_SIZE.toLong(), available).toInt()
                            val n = raf.read(buf, 0, toRead)
                            if (n > 0) {
                                bytesRead += n
                                separateReadBytes.addAndGet(n.toLong())
                            }
                        }
                    }
                }
            }

            try {
                // A timeout or a cancellation ends up in the catch below, and a write error is
                // kept in writeError; the counts gathered so far are still used.
                withTimeout(BENCHMARK_TIMEOUT_MS) {
                    writeTask.await()
                    readTask.await()
                }
            } catch (e: Exception) {
                writeTask.cancel()
                readTask.cancel()
                Ln.logDebug(TAG, "benchmark incomplete, using partial data: ${e.message}")
            }

            val elapsedMs = SystemClock.elapsedRealtime() - startTime
            Ln.logWarning(TAG, "benchmark complete, using $elapsedMs ms")

            // Example: 32 MB written and 32 MB read leave 28 + 28 = 56 MB. Over 2000 ms that gives
            // 28 MB/s.
            val writeAdjusted = (separateWriteBytes.get() - WARMUP_BYTES).coerceAtLeast(0L)
            val readAdjusted = (separateReadBytes.get() - WARMUP_BYTES).coerceAtLeast(0L)
            val measuredBytes = writeAdjusted + readAdjusted
            val effectiveMs = if (separateStartTime > 0) {
                (SystemClock.elapsedRealtime() - separateStartTime).coerceAtLeast(1)
            } else {
                // 没有记录到计时起点时，按非预热部分占总大小的比例估算耗时
                (elapsedMs * (BENCH_FILE_SIZE - WARMUP_BYTES) / BENCH_FILE_SIZE).coerceAtLeast(1)
            }
            val concurrentMbps = (measuredBytes.toFloat() / 1024f / 1024f) / (effectiveMs / 1000f)

            BenchmarkResult(concurrentMbps = concurrentMbps)
        } finally {
            // Runs whether the benchmark succeeds or fails, so the temporary file never remains.
            file.delete()
        }
    }

    /**
     * Set by the writer and polled by the reader on another thread.
     */
    @Volatile 
    var writeFinished = false
    
    @Volatile 
    var writeError: Throwable? = null

    companion object {
        private const val TAG = "OkHttp|IoBenchmark"
        /**
         * 512 KB blocks make the 32 MB file exactly 64 blocks.
         */
        private const val BLOCK_SIZE = 512 * 1024
        private const val BENCH_FILE_SIZE = 32 * 1024 * 1024
        private const val WARMUP_BYTES = 4 * 1024 * 1024
        private const val SYNC_INTERVAL_BYTES = 2 * 1024 * 1024
        private const val BENCHMARK_TIMEOUT_MS = 30000L
    }
}
