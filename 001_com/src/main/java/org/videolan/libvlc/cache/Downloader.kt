/*
 * Downloads a remote resource through an OkHttp wrapper on an IO coroutine, collects the bytes
 * into 512 KB chunks and hands each chunk to a Consumer along with its file position. start() sets
 * a chunk-aligned offset and launches download(). That loop waits while paused or unconfigured,
 * then applies any pending seek from the shared seekPosition slot, reads, rate-limits, buffers and
 * flushes. A Controller steers the loop by naming the next uncached position to jump to and by
 * deciding when to stop. setConsumer and setController must be called before start(), because both
 * fields are lateinit and the loop uses them.
 */
package org.videolan.libvlc.cache

import com.netease.briritec.utils.StringUtils
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.videolan.libvlc.VlcNativeLog
import org.videolan.libvlc.http.OkHttp

class Downloader {
    companion object {
        private const val TAG = "OkHttp|Downloader"

        /**
         * Full flushes are exactly this size, and start() rounds positions down to a multiple of
         * it: position 1,300,000 becomes 2 × 524,288 = 1,048,576.
         */
        private const val CHUNK_SIZE = 512 * 1024 // 512KB
        /**
         * Counts seek attempts: a failing seek is tried at 0 s, after a 1 s delay and after a
         * further 2 s delay, and after the third failure a 3 s delay follows before the loop
         * stops.
         */
        private const val SEEK_RETRY_MAX_TIME = 3
    }

    /**
     * When a full chunk is flushed, data is the loop's own buffer, which is overwritten once
     * handleData returns, so the consumer must use or copy it before returning.
     */
    interface Consumer {
        suspend fun handleData(data: ByteArray, startPos: Long, length: Int)
    }

    /**
     * After every non-empty read, getNextUncachedPosition receives the new offset, and a false
     * result from checkDownloading ends the loop.
     */
    interface Controller {
        fun getNextUncachedPosition(currentPos: Long): Long
        fun getThrottleLevel(currentPos: Long): Int
        fun checkDownloading(currentOffset: Long, downloadedSize: Long): Boolean
    }

    private lateinit var consumer: Consumer
    private lateinit var controller: Controller

    private var okHttp: OkHttp? = null

    @Volatile
    internal var downloadUrl: String? = null
    private val rateLimiter = RateLimiter()

    /**
     * SupervisorJob keeps the scope usable after a download job fails, so a later start() can
     * launch into it again.
     */
    private val downloadScope = CoroutineScope(Dispatchers.IO + SupervisorJob() + CoroutineName("downloader"))

    private var downloadJob: Job? = null
    /**
     * Next file position the loop expects to read; it is advanced after a read only if nothing
     * else changed it during that read.
     */
    private val offset = AtomicLong(0)
    /**
     * A single-slot mailbox read by the loop: start(), directDownload() and the smart jump write
     * it, and the last write before the loop takes it wins.
     */
    private val seekPosition = AtomicLong(-1) // -1 表示没有进行中的 seek 操作
    /**
     * Bytes read since the last start or completion; it is passed to checkDownloading and reset by
     * stop() and on completion.
     */
    private val downloadedSize = AtomicLong(0)

    private val running = AtomicBoolean(false)
    private val paused = AtomicBoolean(false)

    // 用于定期打印下载速度的追踪
    private var windowStartMs = System.currentTimeMillis()
    /**
     * Bytes read in the current speed window; the loop and logCurrentSpeed reset it together with
     * windowStartMs.
     */
    private var windowBytes = 0L

    /**
     * Set only by setDownloadRate(fileSize, …); flushBuffer treats 0 as an unknown length and
     * skips its end check.
     */
    private var contentLength = 0L
    /**
     * The connection position as tracked by directDownload, used to skip redundant seeks.
     */
    private var directOffset = 0L

    /**
     * Headers held until initOkhttp can apply them to the connection.
     */
    private var okHttpHeader: Map<String, String>? = null

    /**
     * bufferStartPos is the file position of buffer[0], and bufferedCount is the number of valid
     * bytes in the buffer; both survive across iterations so that small reads fill a chunk.
     */
    private suspend fun download() {
        val buffer = ByteArray(CHUNK_SIZE)
        var bufferStartPos = 0L
        var bufferedCount = 0
        val windowIntervalMs = 30000L // 每 30 秒打印一次速度

        while (true) {
            if (!running.get()) {
                checkForceFlushBuffer(buffer, bufferStartPos, bufferedCount)
                break
            }

            // Pausing keeps the partial buffer and polls once per second without reading.
            if (paused.get()) {
                delay(1000)
                continue
            }

            if (!isOkHttpReady()) {
                VlcNativeLog.d(TAG, "download task: okHttp or downloadUrl is null")
                delay(500)
                continue
            }

            val okHttp = this.okHttp!!
            val downloadUrl = this.downloadUrl!!

            // 获取当前读取位置
            var startOffset = offset.get()
            // At the end of the content, any partial chunk is flushed and the loop polls every 10
            // ms until start() moves the offset.
            if (startOffset == contentLength) {
                if (checkForceFlushBuffer(buffer, bufferStartPos, bufferedCount)) {
                    bufferedCount = 0
                }

                delay(10)
                continue
            }

            // 检查是否有新的 seek 请求
            val requestedSeek = seekPosition.getAndSet(-1)
            if (requestedSeek >= 0) {
                // Buffered bytes belong to the old position and must go out before the connection
                // moves.
                val posChanged = checkForceFlushBuffer(buffer, bufferStartPos, bufferedCount)
                if (posChanged) {
                    bufferedCount = 0
                }

                // 执行 seek
                var retryCount = 0
                var result = seekInner(okHttp, downloadUrl, requestedSeek)
                while (result != 0) {
                    retryCount++
                    delay(retryCount * 1000L)
                    if (retryCount >= SEEK_RETRY_MAX_TIME) {
                        break
                    }
                    result = seekInner(okHttp, downloadUrl, requestedSeek)
                }
                if (retryCount >= SEEK_RETRY_MAX_TIME) {
                    VlcNativeLog.w(TAG, "download task: seek to $requestedSeek failed")
                    running.set(false)
                    break
                }

                // offset has already been set by whoever queued the seek, so only the local read
                // and buffer positions move here.
                startOffset = requestedSeek
                bufferStartPos = requestedSeek
            }

            // 读取数据
            val result = okHttp.read(downloadUrl)!!
            if (result.isEmpty()) {
                if (checkForceFlushBuffer(buffer, bufferStartPos, bufferedCount)) {
                    bufferedCount = 0
                }

                // An empty read before the end is retried after 500 ms, while at or past the end
                // the loop polls every 10 ms.
                if (startOffset < contentLength) {
                    delay(500)
                } else {
                    VlcNativeLog.i(
                        TAG,
                        "download task read reached end(${startOffset} ${offset.get()})"
                    )

                    delay(10)
                }

                continue
            }

            downloadedSize.addAndGet(result.size.toLong())
            // stop() can run while this call waits, which is why running is checked again right
            // after.
            rateLimiter.acquire(result.size)

            // 限速等待后检查是否已停止
            if (!running.get()) {
                checkForceFlushBuffer(buffer, bufferStartPos, bufferedCount)
                break
            }
            windowBytes += result.size.toLong()
            val now = System.currentTimeMillis()
            val dt = now - windowStartMs
            if (dt >= windowIntervalMs) {
                // Bytes per second over the window: 15,728,640 bytes in 30,000 ms gives 15,728,640
                // × 1000 / 30,000 = 524,288 B/s.
                val speed = windowBytes * 1000 / dt
                val targetRate = rateLimiter.getRate()
                val bytesStr = StringUtils.formatFileSize(windowBytes)
                val speedStr = StringUtils.formatFileSize(speed)
                val targetStr = if (targetRate > 0) " target=${StringUtils.formatFileSize(targetRate)}/s" else " (unlimited)"
                VlcNativeLog.d(TAG, "download speed [${dt}ms]: transferred=$bytesStr avg=$speedStr/s$targetStr")
                windowBytes = 0L
                windowStartMs = now
            }

            // 缓冲区为空时，本轮数据从 startOffset 开始
            if (bufferedCount == 0) {
                bufferStartPos = startOffset
            }

            // 将数据攒入缓冲区，满一块就写出
            var resultOffset = 0
            // Worked case: with 409,600 bytes buffered and a 307,200-byte read, 114,688 bytes fill
            // the chunk and are flushed, bufferStartPos becomes startOffset + 114,688, and the
            // remaining 192,512 bytes start the next chunk.
            while (resultOffset < result.size) {
                val currentCapacity = CHUNK_SIZE - bufferedCount
                val bytesToCopy = minOf(currentCapacity, result.size - resultOffset)

                System.arraycopy(result, resultOffset, buffer, bufferedCount, bytesToCopy)
                bufferedCount += bytesToCopy
                resultOffset += bytesToCopy

                if (bufferedCount >= CHUNK_SIZE) {
                    flushBuffer(buffer, bufferStartPos, bufferedCount)

                    bufferedCount = 0
                    bufferStartPos = startOffset + resultOffset
                }
            }

            // If start() changed offset during the read, these bytes do not advance the new
            // position; the pending seek redirects the loop instead.
            if (offset.get() == startOffset) {
                val newOffset = offset.addAndGet(result.size.toLong())

                // 追赶模式：跳到下一个未缓存的位置
                val nextOffset = controller.getNextUncachedPosition(newOffset)
                // Chunk start of the target: newOffset 1,000,000 with nextOffset 3,000,000 gives
                // nextOffsetStart 2,621,440, which differs from the current buffer's chunk, so the
                // loop jumps.
                val nextOffsetStart = (nextOffset / CHUNK_SIZE) * CHUNK_SIZE
                if (nextOffset > newOffset && nextOffsetStart != bufferStartPos) {
                    checkForceFlushBuffer(buffer, bufferStartPos, bufferedCount)

                    // 只有当没有外部 seek 待执行时，才执行智能跳过
                    if (seekPosition.compareAndSet(-1, nextOffset)) {
                        offset.set(nextOffset)
                        VlcNativeLog.d(
                            TAG,
                            "smart jump: $newOffset -> $nextOffset (no external seek pending)"
                        )
                    } else {
                        val externalSeek = seekPosition.get()
                        VlcNativeLog.d(
                            TAG,
                            "smart jump BLOCKED: wanted $nextOffset, but external seek=$externalSeek pending"
                        )
                        // 外部 seek 待执行，不执行智能跳过，让 seek 请求在下一轮循环中处理
                    }
                }
            }

            // 控制器判断无需继续下载时停止
            if (!controller.checkDownloading(offset.get(), downloadedSize.get())) {
                if (checkForceFlushBuffer(buffer, bufferStartPos, bufferedCount)) {
                    bufferedCount = 0
                }

                VlcNativeLog.i(TAG, "check once download completed")
                running.set(false)
                downloadedSize.set(0L)
            }
        }
    }

    /**
     * Returns true only when bytes were handed on, which tells callers to reset bufferedCount;
     * once stopped, nothing is flushed.
     */
    private suspend fun checkForceFlushBuffer(buffer: ByteArray, startPos: Long, dataLength: Int): Boolean {
        if (dataLength <= 0) {
            return false
        }
        if (!running.get()) {
            return false
        }

        flushBuffer(buffer, startPos, dataLength)

        return true
    }

    private suspend fun flushBuffer(buffer: ByteArray, startPos: Long, length: Int) {
        if (length <= 0 || !running.get()) return
        // A chunk that would run past a known contentLength is dropped with an error log, not
        // truncated.
        if (startPos < 0 || (contentLength > 0 && startPos + length > contentLength)) {
            VlcNativeLog.e(TAG, "flushBuffer invalid range: startPos=$startPos, length=$length, contentLength=$contentLength")
            return
        }

        // A full chunk is passed without copying, while a partial one is copied to its exact
        // length.
        val data = if (length == buffer.size) buffer else buffer.copyOf(length)

        consumer.handleData(data, startPos, length)
    }

    private fun seekInner(okHttp: OkHttp, downloadUrl: String, seekPos: Long): Int {
        return okHttp.seek(downloadUrl, seekPos)
    }

    /**
     * 直接读取一块数据，pos 不为空且与当前位置不同时先 seek
     */
    fun directDownload(pos: Long? = null): ByteArray? {
        if (!isOkHttpReady()) {
            VlcNativeLog.w(TAG, "download not ready url:$downloadUrl")
            return null
        }

        val result: ByteArray?
        val okHttp = this.okHttp!!
        if (pos != null && pos != directOffset) {
            seekInner(okHttp, downloadUrl!!, pos)
            directOffset = pos

            // 连接位置已改变，让下载任务重新 seek 到当前 offset
            seekPosition.set(offset.get())
        }

        result = okHttp.read(downloadUrl!!)

        if (pos != null) {
            directOffset += (result?.size ?: 0).toLong()
        }

        return result
    }

    /**
     * 获取下载速率
     */
    fun getDownloadRate(): Long {
        return rateLimiter.getRate()
    }

    /**
     * Headers stashed by setOkhttpHeader before the connection existed are applied here once, then
     * discarded.
     */
    fun initOkhttp(okHttp: OkHttp) {
        this.okHttp = okHttp

        okHttpHeader?.let {
            okHttp.getRequestHeaders()?.putAll(it)
        }

        okHttpHeader = null
    }

    fun isOkHttpReady(): Boolean {
        return okHttp != null && downloadUrl != null
    }

    fun isRunning(): Boolean {
        return running.get()
    }

    fun release() {
        stop()

        val okHttp = this.okHttp
        val url = downloadUrl

        // The instance and its URL are captured before the fields are cleared, and it is closed
        // off the caller's thread.
        CoroutineScope(Dispatchers.IO).launch {
            okHttp?.close(url)
        }

        // After these resets, the instance can be set up again with setUrl and initOkhttp.
        this.okHttp = null
        downloadUrl = null
        offset.set(0L)
        seekPosition.set(-1L)
        downloadedSize.set(0L)
        paused.set(false)

        windowBytes = 0L
        windowStartMs = 0
    }

    fun restoreRateLimit() {
        // logCurrentSpeed runs only when the limiter reports that its state changed, and it starts
        // a new speed window.
        if (rateLimiter.resumeLimit()) {
            logCurrentSpeed("after restore")
        }
    }

    /**
     * Moves the connection directly, leaving offset and seekPosition untouched; returns -1 when no
     * connection is set.
     */
    fun seek(pos: Long): Int {
        val okHttp = this.okHttp
        if (okHttp == null) {
            VlcNativeLog.w(TAG, "okHttp is null, call setUpOkHttp first")

            return -1
        }

        return seekInner(okHttp, downloadUrl!!, pos)
    }

    fun setConsumer(consumer: Consumer): Downloader {
        this.consumer = consumer

        return this
    }

    fun setController(controller: Controller): Downloader {
        this.controller = controller

        return this
    }

    fun setDownloadRate(rate: Long) {
        rateLimiter.setRate(rate)
    }

    /**
     * Applies the headers immediately if the connection exposes them; otherwise they are stashed,
     * and a later call replaces any earlier stash.
     */
    fun setOkhttpHeader(okHttpHeader: Map<String, String>) {
        val requestHeaders = this.okHttp?.getRequestHeaders()
        if (requestHeaders != null) {
            requestHeaders.putAll(okHttpHeader)
            return
        }

        this.okHttpHeader = okHttpHeader
    }

    fun setPaused(paused: Boolean) {
        this.paused.set(paused)
    }

    fun setUrl(url: String): Downloader {
        this.downloadUrl = url

        return this
    }

    /**
     * The position is rounded down to a chunk boundary, and a change is queued through
     * seekPosition for the loop to apply.
     */
    fun start(position: Long) {
        val reqPos = (position / CHUNK_SIZE) * CHUNK_SIZE
        if (reqPos != offset.get()) {
            VlcNativeLog.d(TAG, "change position from ${offset.get()} -> $reqPos($position)")
            offset.set(reqPos)
            // 通知下载任务 seek 到新位置
            seekPosition.set(reqPos)
        }

        // While running, a call only repositions the loop; the rate limiter and speed window reset
        // only on a fresh launch.
        if (running.get()) {
            return
        }

        VlcNativeLog.i(TAG, "downloader start from position:$reqPos")

        running.set(true)
        rateLimiter.reset()

        windowBytes = 0L
        windowStartMs = System.currentTimeMillis()

        downloadJob = downloadScope.launch {
            try {
                download()
            } catch (e: CancellationException) {
                VlcNativeLog.i(TAG, "download task cancelled: $e")
            } catch (e: Exception) {
                VlcNativeLog.e(TAG, "download task exception: ", e)
                // The loop has ended, so the next start() launches it again.
                running.set(false)
            }
        }
    }

    fun stop() {
        if (!isRunning()) {
            return
        }

        // running is cleared before cancelling, so the loop also exits at its next check if it is
        // not at a suspension point.
        running.set(false)

        downloadJob?.cancel(CancellationException("stop downloader"))

        downloadedSize.set(0L)

        rateLimiter.stop()
    }

    fun suspendRateLimit() {
        if (rateLimiter.suspendLimit()) {
            logCurrentSpeed("before suspend")
        }
    }

    /**
     * The rate is in bytes per second: fileSize 100,000,000, durationMs 200,000 and minRate 1.5
     * give about 750,000 B/s. A zero or negative duration or minRate sets rate 0, which the speed
     * log reports as unlimited.
     */
    fun setDownloadRate(fileSize: Long, durationMs: Long, minRate: Float = 0f): Downloader {
        contentLength = fileSize
        if (durationMs <= 0 || minRate <= 0) {
            rateLimiter.setRate(0)
        } else {
            val rate = ((minRate * fileSize  * 1000) / durationMs).toLong()

            rateLimiter.setRate(rate)
        }

        return this
    }

    /**
     * 输出当前下载速度（用于暂停期间的速度日志）
     */
    private fun logCurrentSpeed(label: String) {
        // Logs the average rate for the partial window and then starts a new window, so the
        // periodic log does not mix periods on either side of a limit change.
        val now = System.currentTimeMillis()
        val dt = now - windowStartMs
        if (dt > 0 && windowBytes > 0) {
            val speed = windowBytes * 1000 / dt
            val bytesStr = StringUtils.formatFileSize(windowBytes)
            val speedStr = StringUtils.formatFileSize(speed)
            VlcNativeLog.i(TAG, "download speed [${dt}ms]: transferred=$bytesStr avg=$speedStr/s [$label]")
        }
        windowBytes = 0L
        windowStartMs = now
    }
}
