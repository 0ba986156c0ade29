/*
 * Serves the bytes of one HTTP resource to a player as sequential reads from a logical offset,
 * using two ranged OkHttp streams and an optional in-memory cache of 8192-byte blocks. open()
 * starts reader1 at offset 0 and records the length, type and seekability. read() then returns the
 * next chunk from currentPosition: straight from the network in OKHTTP mode, or from the cache
 * first and the network on a miss in BLOCK_CACHE mode, where downloaded bytes are also stored.
 * seek() moves currentPosition and reopens a stream unless the cache already covers the target.
 * switchToBlockCacheMode() may be called after open; close() resets all state, so every session
 * starts in OKHTTP mode.
 */
package org.videolan.libvlc.http

import com.netease.briritec.utils.StringUtils
import java.io.IOException
import java.io.InputStream
import java.net.HttpRetryException
import java.net.ProtocolException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.http2.ConnectionShutdownException
import okhttp3.internal.http2.StreamResetException
import org.videolan.libvlc.OkClient
import org.videolan.libvlc.VlcNativeLog
import org.videolan.libvlc.cache.BufferPool

/**
 * Owns both stream readers, the shared logical offset and the optional cache; every read and seek
 * goes through currentPosition, which can run ahead of any reader's streamPosition after cache
 * hits.
 */
class BlockCacheOkHttp : AbstractHttp() {

    private val reader1 = StreamReader("Downloader-1")
    private val reader2 = StreamReader("Downloader-2")
    /**
     * The reader that the last successful open or seek left at the read position; it is null
     * before open and after close.
     */
    private var activeReader: StreamReader? = null
    /**
     * Set by open() and reused whenever a read has to reconnect; it is null until the first open.
     */
    private var currentUrl: String? = null

    /**
     * Absolute offset of the next byte handed to the caller, advanced by network reads and by
     * cache hits alike.
     */
    private var currentPosition = 0L

    /**
     * Counters that only feed the periodic metrics log; close() zeroes them all.
     */
    private var totalReads = 0L
    private var cacheHits = 0L
    private var cacheMisses = 0L

    /**
     * Time of the last metrics log, used to limit logging to once per LOG_METRICS_DURATION.
     */
    private var logMetricsTm = 0L

    private var totalDownloadedBytes = 0L

    private var blockCache: BlockCache? = null
    private var bufferPool: BufferPool? = null
    /**
     * Read on each read and seek and written by switchToBlockCacheMode and close, which may run on
     * another thread.
     */
    @Volatile
    private var cacheMode = CacheMode.OKHTTP

    /**
     * Allocated only when switching to BLOCK_CACHE mode, so it is non-null whenever that mode is
     * active.
     */
    @Volatile
    private var onceReadBlockCacheBuffer: ByteArray? = null
    /**
     * Shared 4096-byte scratch buffer for OKHTTP mode; a full read returns this same array, so
     * each later read overwrites what the caller got before.
     */
    private var onceReadOkhttpBuffer = ByteArray(READ_OKHTTP_MODE_SIZE)

    /**
     * Set after the first StreamResetException so that the HTTP/1.1 downgrade happens at most once
     * per session and later reconnects keep using HTTP/1.1.
     */
    private var http2FallbackUsed = false

    /**
     * Counts consecutive failed reads that were retried; any successful read sets it back to zero,
     * so the limit applies to a run of failures, not to the whole session.
     */
    private var readRetryCount = 0

    /**
     * Records which byte ranges were fetched from the network, so re-downloads of the same bytes
     * can be counted as repeated rather than unique.
     */
    private val downloadRangeTracker = DownloadRangeTracker()
    private var totalUniqueDownloadedBytes = 0L
    private var totalRepeatedDownloadedBytes = 0L

    enum class CacheMode {
        OKHTTP,
        BLOCK_CACHE
    }

    /**
     * Keeps a sorted list of disjoint half-open ranges [start, end) covering every byte downloaded
     * so far.
     */
    class DownloadRangeTracker {
        private val mergedRanges = mutableListOf<LongArray>()

        /**
         * Sums the part of [start, end) that is already covered. The sorted order lets it skip
         * ranges that end at or before start and stop at the first range that begins at or after
         * end. Example: with [0,100) and [200,300), the range [50,250) overlaps by 50 + 50 = 100.
         */
        fun calculateOverlap(start: Long, end: Long): Long {
            if (end <= start) return 0L
            var overlap = 0L
            for (range in mergedRanges) {
                if (range[1] <= start) continue
                if (range[0] >= end) break
                val overlapStart = maxOf(start, range[0])
                val overlapEnd = minOf(end, range[1])
                if (overlapEnd > overlapStart) {
                    overlap += overlapEnd - overlapStart
                }
            }
            return overlap
        }

        fun addRange(start: Long, end: Long) {
            // Empty or inverted ranges are ignored here and contribute 0 in calculateOverlap.
            if (end <= start) return

            if (mergedRanges.isEmpty()) {
                mergedRanges.add(longArrayOf(start, end))
                return
            }

            var mergeStart = start
            var mergeEnd = end
            var insertIndex = 0

            // The strict comparison means a range ending exactly at start is not skipped, so
            // touching ranges merge instead of being stored side by side.
            while (insertIndex < mergedRanges.size && mergedRanges[insertIndex][1] < start) {
                insertIndex++
            }

            // Absorbs every stored range that begins at or before the growing end. Example: adding
            // [100,200) to [0,100) and [200,300) absorbs both and leaves one range [0,300).
            while (insertIndex < mergedRanges.size && mergedRanges[insertIndex][0] <= mergeEnd) {
                val removed = mergedRanges.removeAt(insertIndex)
                mergeStart = minOf(mergeStart, removed[0])
                mergeEnd = maxOf(mergeEnd, removed[1])
            }

            // Inserting at the scan index keeps the list sorted and disjoint, which
            // calculateOverlap relies on.
            mergedRanges.add(insertIndex, longArrayOf(mergeStart, mergeEnd))
        }

        fun clear() {
            mergedRanges.clear()
        }
    }

    private var totalSeeks = 0L
    private var seekCacheHits = 0L
    private var seekWithSkip = 0L
    private var seekReconnects = 0L

    /**
     * Logs at most once per LOG_METRICS_DURATION unless isFinal is set. The timestamp is updated
     * even when nothing has been read, which delays the next log.
     */
    private fun logMetrics(isFinal: Boolean = false) {
        val now = System.currentTimeMillis()
        if (now - logMetricsTm < LOG_METRICS_DURATION && !isFinal) return
        logMetricsTm = now

        if (totalReads > 0) {
            if (cacheMode == CacheMode.BLOCK_CACHE) {
                val hitRate = cacheHits * 100.0 / totalReads
                val downloadTotal = totalUniqueDownloadedBytes + totalRepeatedDownloadedBytes
                val repeatRate = if (downloadTotal > 0) totalRepeatedDownloadedBytes * 100.0 / downloadTotal else 0.0
                // With nothing downloaded yet, efficiency is reported as 100 and the repeat rate
                // as 0, so the division is never by zero.
                val efficiency = if (downloadTotal > 0) totalUniqueDownloadedBytes * 100.0 / downloadTotal else 100.0
                val blockCount = blockCache?.size() ?: 0
                val poolFree = bufferPool?.availableCount() ?: 0
                VlcNativeLog.i("$TAG", "$BLOCK_MODE_PREFIX @@Metrics: reads=$totalReads, cacheHits=$cacheHits (${String.format("%.1f", hitRate)}%), cacheMisses=$cacheMisses, blocks=${blockCount}/$MAX_BLOCKS, poolFree=${poolFree}/$MAX_BLOCKS, downloaded=${StringUtils.formatFileSize(totalDownloadedBytes)}")
                VlcNativeLog.i("$TAG", "$BLOCK_MODE_PREFIX @@Download Stats: unique=${StringUtils.formatFileSize(totalUniqueDownloadedBytes)}, repeated=${StringUtils.formatFileSize(totalRepeatedDownloadedBytes)}, repeatRate=${String.format("%.1f", repeatRate)}%, efficiency=${String.format("%.1f", efficiency)}%")
            } else {
                VlcNativeLog.i("$TAG", "$NORMAL_MODE_PREFIX @@Metrics: reads=$totalReads, downloaded=${StringUtils.formatFileSize(totalDownloadedBytes)}")
            }
        }
    }

    /**
     * Logged once by close(); the skip count is printed as it stands.
     */
    private fun logSeekMetrics() {
        if (totalSeeks > 0) {
            if (cacheMode == CacheMode.BLOCK_CACHE) {
                val seekHitRate = seekCacheHits * 100.0 / totalSeeks
                VlcNativeLog.i("$TAG", "$BLOCK_MODE_PREFIX Seek Metrics: seeks=$totalSeeks, cacheHits=$seekCacheHits (${String.format("%.1f", seekHitRate)}%), skips=$seekWithSkip, reconnects=$seekReconnects")
            } else {
                VlcNativeLog.i("$TAG", "$NORMAL_MODE_PREFIX Seek Metrics: seeks=$totalSeeks, reconnects=$seekReconnects")
            }
        }
    }

    /**
     * Makes activeReader deliver bytes starting at targetPosition. A reader that is already open
     * exactly there is kept, and any other case picks a reader through selectBestReader and
     * reopens it with a new ranged request. Returns false if there is no URL or the request fails.
     */
    private fun ensureReaderAtPosition(targetPosition: Long): Boolean {
        // 高效检查复用：如果当前已打开且位置精准命中，直接返回。
        val currentReader = activeReader
        if (currentReader != null && currentReader.isOpen && currentReader.streamPosition == targetPosition) {
            return true
        }

        // 只有在当前不满足时，才路由至备用或最优连接池中
        val bestReader = selectBestReader(targetPosition)

        // The URL is checked only after a reader is chosen, so a missing URL fails before any
        // connection is touched.
        val url = currentUrl
        if (url == null) {
            VlcNativeLog.e("$TAG", "ensureReader: no reader or URL available")
            return false
        }

        // Counted before the open, so failed reconnects are included too.
        seekReconnects++
        val result = bestReader.open(url, targetPosition, this)
        if (result == 0) {
            activeReader = bestReader
            return true
        }
        return false
    }

    /**
     * Creates the cache on first use over the pool made in switchToBlockCacheMode. It returns null
     * if no pool exists, and the read path then falls back to OKHTTP-mode reads.
     */
    private fun getBlockCache(): BlockCache? {
        if (blockCache == null) {
            val pool = bufferPool
            if (pool == null) {
                VlcNativeLog.e("$TAG", "$BLOCK_MODE_PREFIX bufferPool is null in BLOCK_CACHE mode")
                return null
            }
            blockCache = BlockCache(pool)
            VlcNativeLog.i("$TAG", "$BLOCK_MODE_PREFIX BlockCache ready (${TOTAL_CACHE_SIZE / 1024 / 1024}MB)")
        }
        return blockCache
    }

    private fun getModePrefix(): String {
        return if (cacheMode == CacheMode.BLOCK_CACHE) BLOCK_MODE_PREFIX else NORMAL_MODE_PREFIX
    }

    /**
     * Decides whether a failed read should reconnect at the same offset. Besides the listed
     * connection and stream-level exceptions, it accepts a plain IOException only when its message
     * contains "unexpected end of stream"; null gives false.
     */
    private fun isRetryableException(error: Throwable?): Boolean {
        return error is SocketException ||
               error is ProtocolException ||
               error is HttpRetryException ||
               error is SocketTimeoutException ||
               error is StreamResetException ||
               error is ConnectionShutdownException ||
               (error is IOException && error.message?.contains("unexpected end of stream") == true)
    }

    /**
     * Entry point for each read; an empty array means end of data or a failure that was not
     * thrown. The url argument is not used, since reads go to currentUrl.
     */
    override fun read(url: String?): ByteArray? {
        // Throws before any I/O whenever TokenExpirySimulator reports expiry.
        if (TokenExpirySimulator.isExpired()) {
            throw RuntimeException("Simulated token expiry (block-cache path)")
        }

        // End of content returns an empty array without touching the network, in either mode.
        if (contentLength == currentPosition) {
            VlcNativeLog.w("$TAG", "read hit EOF: contentLength=$contentLength, currentPosition=$currentPosition")
            return ByteArray(0)
        }

        return when (cacheMode) {
            CacheMode.OKHTTP -> readOkHttpMode()
            CacheMode.BLOCK_CACHE -> readBlockCacheMode()
        }
    }

    /**
     * Reads up to 4096 bytes from the network at currentPosition, repositioning or reconnecting a
     * reader as needed, and advances the offset by what it got.
     */
    private fun readOkHttpMode(): ByteArray {
        totalReads++
        val buffer = onceReadOkhttpBuffer

        if (!ensureReaderAtPosition(currentPosition)) {
            VlcNativeLog.e("$TAG", "Failed to position reader at $currentPosition contentLength=$contentLength")
            return ByteArray(0)
        }

        val reader = activeReader!!

        // StreamReader.read returns -1 for an I/O error or a closed reader, 0 for end of stream,
        // and otherwise the byte count.
        val bytesRead = reader.read(buffer, 0, READ_OKHTTP_MODE_SIZE)

        // On failure the first StreamResetException reopens with HTTP/1.1 forced. Later retryable
        // errors, including further stream resets, reopen up to READ_RETRY_MAX times. A successful
        // reopen recurses to read again, and each such pass also counts in totalReads.
        if (bytesRead == -1) {
            val lastError = activeReader?.lastReadException
            if (lastError is StreamResetException && !http2FallbackUsed) {
                http2FallbackUsed = true
                VlcNativeLog.w("$TAG", "${getModePrefix()} StreamResetException, fallback to HTTP 1.1")
                val fallbackReader = activeReader ?: reader1
                val url = currentUrl
                if (url != null) {
                    val openResult = fallbackReader.open(url, currentPosition, this, forceHttp11 = true)
                    if (openResult == 0) {
                        VlcNativeLog.i("$TAG", "retry open success, continue read position:$currentPosition")
                        activeReader = fallbackReader
                        readRetryCount = 0
                        return readOkHttpMode()
                    }
                }
            } else if (isRetryableException(lastError) && readRetryCount < READ_RETRY_MAX) {
                // Example: three failures in a row give retries 1, 2 and 3; a fourth failure skips
                // this branch and throws.
                readRetryCount++
                VlcNativeLog.w("$TAG", "${getModePrefix()} Connection error (${lastError?.javaClass?.simpleName}: ${lastError?.message}), retry $readRetryCount/$READ_RETRY_MAX at pos=$currentPosition")
                val retryReader = activeReader ?: reader1
                val url = currentUrl
                if (url != null) {
                    val openResult = retryReader.open(url, currentPosition, this, forceHttp11 = http2FallbackUsed)
                    if (openResult == 0) {
                        VlcNativeLog.i("$TAG", "retry open success, continue read position:$currentPosition")
                        activeReader = retryReader
                        return readOkHttpMode()
                    }
                }
            }
            VlcNativeLog.e("$TAG", "Failed to read at $currentPosition contentLength=$contentLength retries=$readRetryCount error=$lastError")
            // A RuntimeException is rethrown as is; anything else, including a null error from a
            // closed reader, is wrapped in a RuntimeException.
            if (lastError is RuntimeException) {
                throw lastError
            }
            throw RuntimeException("okRead failed: ${lastError?.message}", lastError)
        }

        // A zero count means the server stream ended. It is logged as EOF or as an incomplete read
        // depending on whether the offset reached contentLength, but the result is an empty array
        // either way.
        if (bytesRead == 0) {
            if (currentPosition == contentLength) {
                VlcNativeLog.i("$TAG", "${getModePrefix()} read EOF")
            } else {
                VlcNativeLog.w("$TAG", "${getModePrefix()} read incomplete, position=$currentPosition, contentLength=$contentLength")
            }
            return ByteArray(0)
        }

        // Only network bytes reach onDownloadSizeChanged; in BLOCK_CACHE mode cache hits never do.
        readRetryCount = 0
        totalDownloadedBytes += bytesRead
        currentPosition += bytesRead
        onDownloadSizeChanged(bytesRead.toLong())
        // A short read returns a trimmed copy, and a full read returns the shared buffer itself.
        return if (bytesRead < READ_OKHTTP_MODE_SIZE) {
            buffer.copyOf(bytesRead)
        } else {
            buffer
        }
    }

    /**
     * Serves up to 8192 bytes from the cache at currentPosition, or on a miss downloads them,
     * stores them in the cache and returns them. The retry and error handling match
     * readOkHttpMode.
     */
    private fun readBlockCacheMode(): ByteArray {
        totalReads++

        val buffer = onceReadBlockCacheBuffer!!
        // The buffer is never null here, because switchToBlockCacheMode sets it before it sets the
        // mode.
        val cache = getBlockCache()

        // Without a cache the read falls back to readOkHttpMode, which uses its own 4096-byte
        // buffer and counts the read a second time.
        if (cache == null) {
            VlcNativeLog.e("$TAG", "BlockCache is null in BLOCK_CACHE mode, currentPosition=$currentPosition contentLength=$contentLength")
            return readOkHttpMode()
        }

        // A hit returns at most the rest of the current block. Example: at offset 10000 (chunk 1,
        // offset 1808) with a full block, it returns 6384 bytes as a trimmed copy.
        val cacheRead = cache.get(currentPosition, buffer, 0, READ_BLOCK_CACHE_MODE_SIZE)

        // Cache hits move currentPosition without moving any reader, so the first miss after a run
        // of hits usually finds no reader at that offset and reopens one.
        if (cacheRead > 0) {
            cacheHits++
            currentPosition += cacheRead
            return if (cacheRead < READ_BLOCK_CACHE_MODE_SIZE) {
                buffer.copyOf(cacheRead)
            } else {
                buffer
            }
        }

        // The network read below is not aligned to chunk boundaries; put() splits it across
        // blocks.
        cacheMisses++

        if (!ensureReaderAtPosition(currentPosition)) {
            VlcNativeLog.e("$TAG", "Failed to position reader at $currentPosition contentLength=$contentLength")
            return ByteArray(0)
        }

        // ensureReaderAtPosition has just returned true, so activeReader is set.
        val reader = activeReader!!
        val bytesRead = reader.read(buffer, 0, READ_BLOCK_CACHE_MODE_SIZE)

        // This recursion restarts from the cache lookup, so bytes that became cached in the
        // meantime are served from memory.
        if (bytesRead == -1) {
            val lastError = reader.lastReadException
            if (lastError is StreamResetException && !http2FallbackUsed) {
                http2FallbackUsed = true
                VlcNativeLog.w("$TAG", "${getModePrefix()} StreamResetException, fallback to HTTP 1.1")
                val fallbackReader = activeReader ?: reader1
                val url = currentUrl
                if (url != null) {
                    val openResult = fallbackReader.open(url, currentPosition, this, forceHttp11 = true)
                    if (openResult == 0) {
                        VlcNativeLog.i("$TAG", "retry open success, continue read position:$currentPosition")
                        activeReader = fallbackReader
                        readRetryCount = 0
                        return readBlockCacheMode()
                    }
                }
            } else if (isRetryableException(lastError) && readRetryCount < READ_RETRY_MAX) {
                readRetryCount++
                VlcNativeLog.w("$TAG", "${getModePrefix()} Connection error (${lastError?.javaClass?.simpleName}: ${lastError?.message}), retry $readRetryCount/$READ_RETRY_MAX at pos=$currentPosition")
                val retryReader = activeReader ?: reader1
                val url = currentUrl
                if (url != null) {
                    val openResult = retryReader.open(url, currentPosition, this, forceHttp11 = http2FallbackUsed)
                    if (openResult == 0) {
                        VlcNativeLog.i("$TAG", "retry open success, continue read position:$currentPosition")
                        activeReader = retryReader
                        return readBlockCacheMode()
                    }
                }
            }
            VlcNativeLog.e("$TAG", "Failed to read at $currentPosition contentLength=$contentLength retries=$readRetryCount error=$lastError")
            if (lastError is RuntimeException) {
                throw lastError
            }
            throw RuntimeException("okRead failed: ${lastError?.message}", lastError)
        }

        if (bytesRead == 0) {
            if (currentPosition == contentLength) {
                VlcNativeLog.i("$TAG", "${getModePrefix()} read EOF")
            } else {
                VlcNativeLog.w("$TAG", "${getModePrefix()} read incomplete, position=$currentPosition, contentLength=$contentLength")
            }
            return ByteArray(0)
        }

        readRetryCount = 0

        // The overlap is measured before the range is added; otherwise every download would count
        // as fully repeated.
        val startPos = currentPosition
        val endPos = currentPosition + bytesRead
        val overlap = downloadRangeTracker.calculateOverlap(startPos, endPos)
        totalUniqueDownloadedBytes += (bytesRead - overlap)
        totalRepeatedDownloadedBytes += overlap
        downloadRangeTracker.addRange(startPos, endPos)

        // Caching is done on a best-effort basis: if the pool runs out, put stops quietly and the
        // bytes are still returned to the caller.
        cache.put(currentPosition, buffer, 0, bytesRead)
        totalDownloadedBytes += bytesRead
        currentPosition += bytesRead
        onDownloadSizeChanged(bytesRead.toLong())

        logMetrics()

        return if (bytesRead < READ_BLOCK_CACHE_MODE_SIZE) {
            buffer.copyOf(bytesRead)
        } else {
            buffer
        }
    }

    /**
     * Returns 0 on success and -1 if a needed reconnect fails. Seeking to contentLength just
     * records the position, since read() then reports EOF without a request.
     */
    override fun seek(url: String, pos: Long): Int {
        if (contentLength == pos) {
            currentPosition = pos
            return 0
        }

        return when (cacheMode) {
            CacheMode.OKHTTP -> seekOkHttpMode(url, pos)
            CacheMode.BLOCK_CACHE -> seekBlockCacheMode(url, pos)
        }
    }

    /**
     * Always reconnects, reusing the active reader or reader1. currentPosition is set before the
     * open, so it holds the target even when -1 is returned.
     */
    private fun seekOkHttpMode(url: String, pos: Long): Int {
        totalSeeks++
        currentPosition = pos

        val reader = activeReader ?: reader1
        val result = reader.open(url, pos, this)
        if (result == 0) {
            activeReader = reader
            return 0
        }
        return -1
    }

    /**
     * A position already inside a block's valid range needs no network. Otherwise the best reader
     * is reopened, and currentPosition changes only on success, unlike in OKHTTP mode.
     */
    private fun seekBlockCacheMode(url: String, pos: Long): Int {
        totalSeeks++

        val cache = getBlockCache()
        if (cache?.contains(pos) == true) {
            seekCacheHits++
            currentPosition = pos
            return 0
        }

        val bestReader = selectBestReader(pos)
        val oldPos = bestReader.streamPosition

        seekReconnects++
        val result = bestReader.open(url, pos, this)
        if (result == 0) {
            activeReader = bestReader
            currentPosition = pos
            return 0
        }
        return -1
    }

    /**
     * Chooses which of the two readers the caller will reopen at targetPosition; both callers
     * always reopen it, so the choice decides which connection is replaced and which keeps its
     * stream.
     */
    private fun selectBestReader(targetPosition: Long): StreamReader {
        val reader1Open = reader1.isOpen
        val reader2Open = reader2.isOpen

        // With nothing open, reader1 is used.
        if (!reader1Open && !reader2Open) {
            return reader1
        }

        // If only reader1 is open and it is more than 1 MiB from the target, the idle reader2 is
        // used so that reader1 keeps its position.
        if (!reader2Open) {
            val reader1Distance = abs(reader1.streamPosition - targetPosition)
            return if (reader1Distance > SKIP_THRESHOLD) {
                reader2
            } else {
                reader1
            }
        }

        if (!reader1Open) {
            return reader2
        }

        // With both open, the first reader positioned at or before the target by less than
        // SKIP_THRESHOLD wins. Example: reader1 at 0, reader2 at 5 MiB, target 5.5 MiB gives
        // reader2.
        val r1Pos = reader1.streamPosition
        val r2Pos = reader2.streamPosition

        val r1AheadDistance = targetPosition - r1Pos
        if (targetPosition >= r1Pos && r1AheadDistance < SKIP_THRESHOLD) {
            return reader1
        }

        val r2AheadDistance = targetPosition - r2Pos
        if (targetPosition >= r2Pos && r2AheadDistance < SKIP_THRESHOLD) {
            return reader2
        }

        // Otherwise the less recently used reader is given up, and equal times go to reader2.
        val r1LastAccess = reader1.lastAccessTime
        val r2LastAccess = reader2.lastAccessTime

        return if (r1LastAccess < r2LastAccess) {
            reader1
        } else {
            reader2
        }
    }

    /**
     * Does nothing if already in BLOCK_CACHE mode, and stays in OKHTTP mode if the pool cannot be
     * allocated. Otherwise it keeps currentPosition, so it can be called mid-stream; the cache
     * itself is built later by getBlockCache.
     */
    fun switchToBlockCacheMode() {
        if (cacheMode == CacheMode.BLOCK_CACHE) {
            VlcNativeLog.d("$TAG", "$BLOCK_MODE_PREFIX Already in BLOCK_CACHE mode")
            return
        }

        // CHUNK_SIZE times MAX_BLOCKS, which is 8192 × 4096 = 32 MiB, matching TOTAL_CACHE_SIZE.
        val newPool = BufferPool(CHUNK_SIZE, MAX_BLOCKS)
        if (!newPool.isAvailable) {
            VlcNativeLog.e("$TAG", "$BLOCK_MODE_PREFIX BufferPool allocation failed (OOM?), staying in OKHTTP mode")
            return
        }
        bufferPool = newPool

        // The buffer is assigned before the mode flag so that a read seeing BLOCK_CACHE always
        // finds a buffer.
        onceReadBlockCacheBuffer = ByteArray(READ_BLOCK_CACHE_MODE_SIZE)
        cacheMode = CacheMode.BLOCK_CACHE
        VlcNativeLog.i("$TAG", "$BLOCK_MODE_PREFIX Switched to BLOCK_CACHE mode at position $currentPosition, pool=${newPool.allocatedCount} blocks")
    }

    /**
     * Starts a session at offset 0 on reader1, clearing any cached blocks, and copies the length,
     * type and seekability from that first response. reader2 is not touched here.
     */
    override fun open(url: String): OkClient.OkOpenResult {
        VlcNativeLog.i("$TAG", "${getModePrefix()} Opening URL: ${OkHttp.sanitizeUrlCredentials(url)}")
        blockCache?.clear()
        currentPosition = 0L
        currentUrl = url

        // The failure result passes on StreamReader.open's code, -1 or -3, with no redirect URL.
        val result = reader1.open(url, 0, this)
        if (result == 0) {
            activeReader = reader1
            canSeek = reader1.canSeek
            contentLength = reader1.contentLength
            contentType = reader1.contentType

            VlcNativeLog.i("$TAG", "${getModePrefix()} Opened successfully - contentLength: $contentLength, canSeek: $canSeek, contentType: ${reader1.contentType}")
            return OkClient.OkOpenResult(0, reader1.redirectUrl)
        }
        VlcNativeLog.e("$TAG", "${getModePrefix()} Failed to open URL")
        return OkClient.OkOpenResult(result, null)
    }

    /**
     * Logs final metrics, then closes both readers and releases the cache and pool.
     */
    override fun close(name: String?) {
        VlcNativeLog.i("$TAG", "${getModePrefix()} close BlockCacheOkHttp")
        logMetrics(true)
        logSeekMetrics()
        reader1.close()
        reader2.close()
        activeReader = null
        blockCache?.clear()
        blockCache = null
        bufferPool?.clear()
        bufferPool = null
        // Returning to OKHTTP mode means switchToBlockCacheMode must be called again for the next
        // session.
        cacheMode = CacheMode.OKHTTP
        currentPosition = 0L
        totalReads = 0L
        cacheHits = 0L
        cacheMisses = 0L
        totalSeeks = 0L
        seekCacheHits = 0L
        seekWithSkip = 0L
        seekReconnects = 0L
        totalDownloadedBytes = 0L
        totalUniqueDownloadedBytes = 0L
        totalRepeatedDownloadedBytes = 0L
        http2FallbackUsed = false
        readRetryCount = 0
        downloadRangeTracker.clear()
    }

    fun getContentLength(): Long = contentLength

    /**
     * One CHUNK_SIZE slice of the resource, backed by a pooled ByteBuffer, with a single
     * contiguous valid range inside it.
     */
    class CacheBlock(
        val chunkIndex: Long,
        val data: ByteBuffer
    ) {
        /**
         * The exclusive end offset of the valid range; validStart is its inclusive start, and the
         * two are equal when the block is empty.
         */
        var validBytes: Int = 0
        var validStart: Int = 0
        var isComplete: Boolean = false
        /**
         * Refreshed by every read and write, and used by BlockCache for least-recently-used
         * eviction.
         */
        var lastAccessTime: Long = System.currentTimeMillis()

        /**
         * Writes are clamped to the space left in the chunk. The valid bytes are the one range
         * [validStart, validBytes): a write that extends or overlaps it widens it, a write separated
         * from it by a gap replaces it. Example: offset 6000 with length 4096 writes 2192 bytes, and
         * the block is complete once the range covers 0 to 8192.
         */
        fun write(offset: Int, src: ByteArray, srcOffset: Int, length: Int): Int {
            val actualLength = minOf(length, CHUNK_SIZE - offset)
            if (actualLength <= 0) return 0

            data.position(offset)
            data.put(src, srcOffset, actualLength)

            val end = offset + actualLength
            // Because the range stays contiguous, a write that leaves a gap drops the earlier
            // valid bytes. A write that starts exactly at validBytes or ends exactly at validStart
            // counts as touching and widens the range.
            if (validBytes == validStart || offset > validBytes || end < validStart) {
                validStart = offset
                validBytes = end
            } else {
                validStart = minOf(validStart, offset)
                validBytes = maxOf(validBytes, end)
            }
            if (validStart == 0 && validBytes >= CHUNK_SIZE) {
                isComplete = true
            }
            updateAccessTime()
            return actualLength
        }

        /**
         * Never reads past validBytes, so one call returns at most the rest of this block. It
         * returns -1 when the offset is below validStart or at or beyond validBytes.
         */
        fun read(offset: Int, dest: ByteArray, dstOffset: Int, length: Int): Int {
            if (offset < validStart || offset >= validBytes) return -1

            val actualLength = minOf(length, validBytes - offset)
            data.position(offset)
            data.get(dest, dstOffset, actualLength)
            updateAccessTime()
            return actualLength
        }

        fun updateAccessTime() {
            lastAccessTime = System.currentTimeMillis()
        }

        /**
         * Used before the buffer goes back to the pool. ByteBuffer.clear only resets position and
         * limit, and the old bytes remain until overwritten.
         */
        fun reset() {
            validBytes = 0
            validStart = 0
            isComplete = false
            lastAccessTime = System.currentTimeMillis()
            data.clear()
        }
    }

    /**
     * Maps chunk index (position / CHUNK_SIZE) to CacheBlock, holding at most MAX_BLOCKS blocks
     * whose buffers come from and return to the shared pool.
     */
    class BlockCache(
        private val pool: BufferPool
    ) {
        private val blocks = ConcurrentHashMap<Long, CacheBlock>()

        /**
         * True only when the exact byte at the position is valid. Example: position 16400 is chunk
         * 2, offset 16, and needs validStart ≤ 16 < validBytes.
         */
        fun contains(position: Long): Boolean {
            val chunkIndex = position / CHUNK_SIZE
            val offsetInBlock = (position % CHUNK_SIZE).toInt()
            val block = blocks[chunkIndex]
            return block != null && offsetInBlock >= block.validStart && offsetInBlock < block.validBytes
        }

        /**
         * Returns -1 when the chunk has no block or the offset falls outside the block's valid
         * range, even if later bytes of that block are valid.
         */
        fun get(position: Long, dest: ByteArray, dstOffset: Int, length: Int): Int {
            val chunkIndex = position / CHUNK_SIZE
            val offsetInBlock = (position % CHUNK_SIZE).toInt()

            val block = blocks[chunkIndex] ?: return -1
            return block.read(offsetInBlock, dest, dstOffset, length)
        }

        /**
         * Splits a write across chunk boundaries. Example: position 10000 with length 8192 writes
         * 6384 bytes to chunk 1 at offset 1808, then 1808 bytes to chunk 2 at offset 0.
         */
        fun put(position: Long, src: ByteArray, srcOffset: Int, length: Int) {
            var currentPosition = position
            var remaining = length
            var currentSrcOffset = srcOffset

            while (remaining > 0) {
                val chunkIndex = currentPosition / CHUNK_SIZE
                val offsetInBlock = (currentPosition % CHUNK_SIZE).toInt()

                val block = getOrCreateBlock(chunkIndex) ?: break // 内存池耗尽，退回直接返回给上游
                val written = block.write(offsetInBlock, src, currentSrcOffset, remaining)

                // A zero-length write would never advance the loop, so it ends here.
                if (written <= 0) break

                currentPosition += written
                currentSrcOffset += written
                remaining -= written
            }
        }

        /**
         * Returns the existing block or a new one, or null when the pool yields no buffer.
         */
        fun getOrCreateBlock(chunkIndex: Long): CacheBlock? {
            var block = blocks[chunkIndex]
            if (block == null) {
                // Eviction runs before the acquire so that a full cache returns one buffer to the
                // pool first.
                evictIfNeeded(chunkIndex)

                val buffer = pool.acquire()
                if (buffer == null) {
                    VlcNativeLog.w("$TAG", "【BlockCache】BufferPool exhausted for chunkIndex=$chunkIndex")
                    return null
                }

                block = CacheBlock(chunkIndex, buffer)
                blocks[chunkIndex] = block
            }
            return block
        }

        /**
         * At MAX_BLOCKS entries, removes the block with the oldest lastAccessTime, found by a
         * linear scan of all blocks, and returns its buffer to the pool.
         */
        fun evictIfNeeded(targetChunk: Long) {
            if (blocks.size >= MAX_BLOCKS) {
                var oldestChunk: Long? = null
                var oldestTime = Long.MAX_VALUE

                for ((chunk, block) in blocks) {
                    if (block.lastAccessTime < oldestTime) {
                        oldestTime = block.lastAccessTime
                        oldestChunk = chunk
                    }
                }

                oldestChunk?.let {
                    val evictedBlock = blocks.remove(it)
                    if (evictedBlock != null) {
                        evictedBlock.reset()
                        pool.release(evictedBlock.data)
                    }
                }
            }
        }

        fun size(): Int = blocks.size

        /**
         * Every buffer is reset and released before the map is emptied, so none is lost from the
         * pool.
         */
        fun clear() {
            for ((_, block) in blocks) {
                block.reset()
                pool.release(block.data)
            }
            blocks.clear()
        }
    }

    /**
     * One ranged HTTP response and its body stream. streamPosition is the absolute offset of the
     * next byte that the stream will yield.
     */
    class StreamReader(val name: String?) {
        private var inputStream: InputStream? = null
        private var response: Response? = null
        var streamPosition = 0L
            private set
        var contentLength = 0L
        var canSeek = false
        var contentType: String? = ""
        var redirectUrl: String? = null
            private set
        var lastAccessTime = 0L
            private set

        @Volatile
        var isOpen = false
            private set

        /**
         * Only one watchdog runs per reader at a time; each blocking call starts it and stops it
         * in a finally block.
         */
        private var watchdogFuture: ScheduledFuture<*>? = null
        var lastReadException: Throwable? = null
            private set

        /**
         * When enabled, logs every 10 s on the shared daemon thread until stopWatchdog runs, so
         * stalled reads or connects become visible.
         */
        private fun startWatchdog(operation: String) {
            if (!enableWatchdog) return
            val startTime = System.currentTimeMillis()
            watchdogFuture = watchdogExecutor.scheduleAtFixedRate({
                val elapsed = (System.currentTimeMillis() - startTime) / 1000
                VlcNativeLog.i("$TAG", "$name $operation still waiting... (${elapsed}s elapsed)")
            }, WATCHDOG_INTERVAL_MS, WATCHDOG_INTERVAL_MS, TimeUnit.MILLISECONDS)
        }

        private fun stopWatchdog() {
            watchdogFuture?.cancel(false)
            watchdogFuture = null
        }

        /**
         * Returns 0 once a successful response with a body is open, -3 when no response was
         * obtained, and -1 for any other response, which is then closed. Any previous stream is
         * closed first, so reopening drops the old connection.
         */
        fun open(url: String, position: Long, parent: BlockCacheOkHttp, forceHttp11: Boolean = false): Int {
            closeInternal()
            this.streamPosition = position
            this.lastAccessTime = System.currentTimeMillis()
            this.redirectUrl = null
            this.lastReadException = null
            this.response = newResponse(url, position, true, forceHttp11, parent)

            val currentResponse = response
            // A redirect that newResponse returns without following is not successful, so it ends
            // here with -1.
            if (currentResponse?.isSuccessful == true && currentResponse.body != null) {
                inputStream = currentResponse.body?.byteStream()
                isOpen = true

                val httpResponse = HttpResponse.newHttpResponse(currentResponse)
                canSeek = httpResponse.isAcceptRanges
                contentType = httpResponse.contentType
                contentLength = httpResponse.probeContentLength()

                // A prior redirect response means OkHttp followed a redirect, so the final request
                // URL is reported back through open().
                if (currentResponse.priorResponse?.isRedirect == true) {
                    redirectUrl = currentResponse.request.url.toString()
                    VlcNativeLog.w("$TAG", "okOpen: found a redirect, new url ${OkHttp.sanitizeUrlCredentials(redirectUrl)}")
                }
                return 0
            }

            if (currentResponse != null) {
                VlcNativeLog.e("$TAG", "okOpen: response code ${currentResponse.code}\n${getResponseBodyString(currentResponse)}")
            }

            return if (currentResponse == null) {
                -3
            } else {
                currentResponse.close()
                response = null
                -1
            }
        }

        /**
         * Maps an I/O error or a closed reader to -1, end of stream to 0 and data to a positive
         * count, and advances streamPosition only by bytes actually read. Only IOException is
         * caught.
         */
        fun read(buffer: ByteArray?, offset: Int, size: Int): Int {
            if (!isOpen || inputStream == null) {
                return -1
            }

            lastAccessTime = System.currentTimeMillis()
            lastReadException = null
            try {
                startWatchdog("read(pos=${streamPosition})")
                val bytes = try {
                    inputStream!!.read(buffer, offset, size)
                } finally {
                    stopWatchdog()
                }

                when {
                    bytes == -1 -> return 0
                    bytes > 0 -> {
                        streamPosition += bytes
                        return bytes
                    }
                    else -> return bytes
                }
            } catch (throwable: IOException) {
                // Saved so that the caller can choose between the HTTP/1.1 fallback, a retry or a
                // throw.
                lastReadException = throwable
                if (isOpen) {
                    VlcNativeLog.e("$TAG", "$name read error: ${throwable.message}")
                }
                return -1
            }
        }

        /**
         * Closes the stream and then the response, logging and swallowing errors from each, so
         * isOpen always ends false.
         */
        fun closeInternal() {
            stopWatchdog()
            inputStream?.let {
                try {
                    it.close()
                } catch (throwable: Throwable) {
                    VlcNativeLog.e("$TAG", "closeInternal: close inputStream", throwable)
                }
                inputStream = null
            }

            response?.let {
                try {
                    it.close()
                } catch (throwable: Throwable) {
                    VlcNativeLog.e("$TAG", "closeInternal: close response", throwable)
                }
                response = null
            }

            isOpen = false
        }

        fun close() {
            try {
                closeInternal()
            } catch (throwable: Throwable) {
                VlcNativeLog.w("$TAG", "close: ", throwable)
            }
        }

        /**
         * Sends a GET with a Range header starting at offset, or at 0 when offset is negative.
         * With retry set it makes up to two attempts, the second after a 1000 ms sleep.
         */
        fun newResponse(url: String, offset: Long, retry: Boolean, forceHttp11: Boolean, parent: BlockCacheOkHttp): Response? {
            val client = OkHttp.getClient(url, parent.getRequestHeaders(), parent.isTrustAllCerts(), forceHttp11)
            val requestBuilder = Request.Builder()
                .get()
                .url(restoreVLCEncodedUrl(url))
            if (offset >= 0L) {
                requestBuilder.header("Range", "bytes=$offset-")
            } else {
                requestBuilder.header("Range", "bytes=0-")
            }

            val retryDelays = longArrayOf(0, 1000)
            var currentResponse: Response? = null
            var i = 0
            // A failed response is logged and closed; a redirect is returned at once;
            // otherwise one more attempt follows unless the response succeeded
            do {
                try {
                    // Cleared on each attempt, so an exception in the second attempt makes the
                    // method return null.
                    currentResponse = null
                    Thread.sleep(retryDelays[i])
                    startWatchdog("newResponse(pos=$offset, retry=$i)")
                    try {
                        currentResponse = client.newCall(requestBuilder.build()).execute()
                    } finally {
                        stopWatchdog()
                    }
                } catch (throwable: Throwable) {
                    VlcNativeLog.e("$TAG", "newResponse: ", throwable)
                } finally {
                    val failedResponse = currentResponse
                    // Redirects are left open here because they are returned to the caller
                    // unchanged.
                    if (failedResponse != null && !failedResponse.isSuccessful && !failedResponse.isRedirect) {
                        val code: Int = failedResponse.code
                        val body: String = getResponseBodyString(failedResponse)
                        VlcNativeLog.e("$TAG", "newResponse failed code=$code, body=$body")
                        try {
                            failedResponse.close()
                        } catch (throwable: Throwable) {
                            VlcNativeLog.e("$TAG", "newResponse: close response", throwable)
                        }
                    }
                }

                if (currentResponse?.isRedirect == true) {
                    VlcNativeLog.w("$TAG", "newResponse: catch a redirect")
                    return currentResponse
                }
            } while (retry && ++i < retryDelays.size && currentResponse?.isSuccessful != true)

            return currentResponse
        }
    }

    companion object {
        private const val TAG = "OkHttp|BlockCache"

        private const val DEBUG = false

        /**
         * Settable from Java as a static field and read on every blocking call, so watchdog
         * logging can be turned on at runtime.
         */
        @Volatile
        @JvmStatic
        var enableWatchdog: Boolean = false

        private const val WATCHDOG_INTERVAL_MS = 10_000L

        /**
         * One daemon thread shared by every reader, so it never keeps the process alive.
         */
        private val watchdogExecutor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { r ->
            Thread(r, "BlockCache-Watchdog").apply { isDaemon = true }
        }

        /**
         * Cache block size and also the read size in BLOCK_CACHE mode.
         */
        const val CHUNK_SIZE = 8192

        const val READ_OKHTTP_MODE_SIZE = 4096

        private const val READ_RETRY_MAX = 3

        /**
         * Largest forward distance, 1 MiB, at which selectBestReader still prefers a reader behind
         * the target.
         */
        private const val SKIP_THRESHOLD = 1L * 1024 * 1024

        const val READ_BLOCK_CACHE_MODE_SIZE = CHUNK_SIZE

        /**
         * Equal to CHUNK_SIZE × MAX_BLOCKS and used only in log text.
         */
        const val TOTAL_CACHE_SIZE = 32 * 1024 * 1024

        const val MAX_BLOCKS = 4096

        const val LOG_METRICS_DURATION = 10000L

        private const val BLOCK_MODE_PREFIX = "<BlockMode>"
        private const val NORMAL_MODE_PREFIX = "<NormalMode>"

        /**
         * Peeks at most 4096 bytes of the body for logging without consuming it, and returns an
         * empty string on null or on error.
         */
        private fun getResponseBodyString(response: Response?): String {
            return try {
                response?.peekBody(4096L)?.string() ?: ""
            } catch (e: Exception) {
                VlcNativeLog.w(TAG, "getResponseBodyString $e")
                ""
            }
        }

        /**
         * Decodes only the uppercase escapes %28, %29 and %2A back to parentheses and an asterisk
         * before the URL is requested; lowercase forms stay as they are.
         */
        private fun restoreVLCEncodedUrl(url: String): String {
            return url.replace("%28", "(")
                .replace("%29", ")")
                .replace("%2A", "*")
        }
    }
}
