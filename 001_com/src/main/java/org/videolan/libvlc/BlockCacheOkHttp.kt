/*
 * Serves an HTTP resource to the player through open, read, seek and close, keeping the current
 * byte offset in currentPosition and reading from one of two StreamReader connections, each
 * holding an OkHttp ranged GET. In the default OKHTTP mode each read pulls up to 4096 bytes from
 * the active reader. After switchToBlockCacheMode, reads first look in a BlockCache of 8192-byte
 * CacheBlocks backed by a BufferPool, and only a miss goes to the network, with the fetched bytes
 * stored in the cache. Before any network read, ensureReaderAtPosition makes the active reader's
 * offset equal currentPosition. open must precede read and seek, and close drops the connections,
 * cache and counters.
 */
package org.videolan.libvlc

import com.netease.briritec.utils.StringUtils
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RealCall
import org.videolan.libvlc.cache.BufferPool
import org.videolan.libvlc.http.HttpResponse

/**
 * 带有块缓存的OkHttp实现
 *
 * 提供两种访问模式：
 * 1. OKHTTP 模式（默认）：双下载器，每次直接从网络读取 4KB
 *    - Seek 时在当前活跃的下载器上重新连接
 * 2. BLOCK_CACHE 模式：32MB 块缓存，适合多次 seek 的场景
 *    - 8KB 一块，最多 4096 块
 *    - 缓存未命中时根据目标位置选择最接近的下载器
 *    - close 时清理缓存
 *    - Seek时优先检查缓存，命中则直接返回
 */
class BlockCacheOkHttp : AbstractHttp() {
    /**
     * CHUNK_SIZE and READ_BLOCK_CACHE_MODE_SIZE are both 8192, so one block-cache network read
     * fills at most one chunk's worth of bytes. When currentPosition is not 8192-aligned, those
     * bytes land in two neighbouring chunks.
     */
    companion object {
        private const val TAG = "OkHttp|BlockCache"

        // 调试开关
        private const val DEBUG = false

        // 指标日志输出间隔时间（毫秒）
        const val LOG_METRICS_DURATION = 10_000L

        // ========== OKHTTP 模式常量 ==========

        private const val NORMAL_MODE_PREFIX = "<NormalMode>"

        // ========== BLOCK_CACHE 模式常量 ==========

        private const val BLOCK_MODE_PREFIX = "<BlockMode>"

        // 总缓存大小 32MB
        const val TOTAL_CACHE_SIZE = 32 * 1024 * 1024  // 32MB = 33554432 bytes

        // 8KB对齐的块大小
        const val CHUNK_SIZE = 8 * 1024

        // 最大块数量
        const val MAX_BLOCKS = TOTAL_CACHE_SIZE / CHUNK_SIZE  // 4096 blocks

        // BLOCK_CACHE 模式每次读取的大小
        const val READ_BLOCK_CACHE_MODE_SIZE = 8 * 1024

        // OKHTTP 模式每次读取的大小
        const val READ_OKHTTP_MODE_SIZE = 4 * 1024

        // 选择 reader 时的距离阈值（bytes）：
        // reader 位置与目标位置相差在此范围内时复用该 reader
        private const val SKIP_THRESHOLD = 1 * 1024 * 1024L  // 1MB
    }

    /**
     * 缓存模式
     */
    enum class CacheMode {
        /** 双下载器，直接从网络读取 */
        OKHTTP,

        /** 块缓存模式，用于多 seek 场景 */
        BLOCK_CACHE
    }

    // ========== OKHTTP 模式相关 ==========

    // 当前缓存模式（volatile 确保跨线程可见性）
    @Volatile
    private var cacheMode: CacheMode = CacheMode.OKHTTP

    // 当前活跃的StreamReader
    private var activeReader: StreamReader? = null

    // Reader1（主下载器）
    private val reader1 = StreamReader("Downloader-1")

    // Reader2（备用下载器）
    private val reader2 = StreamReader("Downloader-2")

    // OKHTTP 模式的读取缓冲区（4KB）
    private var onceReadOkhttpBuffer = ByteArray(READ_OKHTTP_MODE_SIZE)

    // ========== BLOCK_CACHE 模式相关 ==========

    // Buffer pool（延迟初始化，仅在切换到 BLOCK_CACHE 模式时创建）
    private var bufferPool: BufferPool? = null

    // Cache（延迟初始化，首次使用时创建）
    private var blockCache: BlockCache? = null

    // 读取缓冲区（8KB，用于一次性读取）
    // 说明：@Volatile，用于确保 onceReadBlockCacheBuffer 这个引用本身在线程间可见；
    //       读取时先取到方法内局部变量再使用
    @Volatile
    private var onceReadBlockCacheBuffer: ByteArray? = null

    // 当前位置
    private var currentPosition: Long = 0

    // 当前URL
    private var currentUrl: String? = null

    // BLOCK_CACHE 模式：下载范围跟踪器（检测重复下载）
    private val downloadRangeTracker = DownloadRangeTracker()

    // ========== 统计信息 ==========

    private var totalReads: Long = 0
    /**
     * cacheHits and cacheMisses change only in readBlockCacheMode, while totalReads is incremented
     * by both read paths, so the hit rate is meaningful only in BLOCK_CACHE mode.
     */
    private var cacheHits: Long = 0
    private var cacheMisses: Long = 0
    private var totalSeeks: Long = 0
    private var seekCacheHits: Long = 0
    private var seekWithSkip: Long = 0
    private var seekReconnects: Long = 0
    private var totalDownloadedBytes: Long = 0
    /**
     * In BLOCK_CACHE mode, each network read adds its byte count to totalDownloadedBytes and
     * splits the same count between totalUniqueDownloadedBytes and totalRepeatedDownloadedBytes,
     * using the overlap reported by downloadRangeTracker.
     */
    private var totalUniqueDownloadedBytes: Long = 0
    private var totalRepeatedDownloadedBytes: Long = 0
    /**
     * Wall-clock time of the last metrics log. It starts at 0, so the first logMetrics call always
     * passes the 10-second throttle.
     */
    private var logMetricsTm = 0L

    /**
     * 确保 Reader 停在目标位置。
     * 如果当前 Reader 已在目标位置则直接返回，否则选择合适的 Reader 重新连接到目标位置。
     * 用于 OKHTTP 模式和 BLOCK_CACHE 模式的 read 操作，确保读取时 Reader 精确定位。
     *
     * @param position 目标位置
     * @return true 表示 Reader 已就绪，false 表示无法建立连接
     */
    private fun ensureReaderAtPosition(position: Long): Boolean {
        val activeReader = this.activeReader
        var reader: StreamReader? = null
        // A reader is reused only when it is open and its streamPosition equals the target
        // exactly. A reader one byte away still falls through to a reconnect.
        if (activeReader != null && activeReader.isOpen) {
            // 已在目标位置，无需重连
            if (activeReader.streamPosition == position) {
                return true
            }
        }

        // selectBestReader only decides which of the two connections gets replaced. open always
        // closes that reader and sends a new Range request starting at position, and the other
        // reader keeps its connection and offset.
        reader = selectBestReader(position)
        val url = currentUrl
        if (url == null) {
            VlcNativeLog.e(TAG, "ensureReader: no reader or URL available")
            return false
        }
        // This counter is shared with seekBlockCacheMode, so the seek metrics count reconnects
        // made from reads as well as from seeks.
        seekReconnects++
        val result = reader.open(url, position, this)
        if (result == 0) {
            this.activeReader = reader
            return true
        }
        return false
    }

    /**
     * 获取 BlockCache（延迟初始化，仅在需要时创建）
     * bufferPool 为空时返回 null
     */
    private fun getBlockCache(): BlockCache? {
        // The cache can exist only after switchToBlockCacheMode has set bufferPool. In OKHTTP mode
        // this returns null, and callers treat that as "no cache".
        if (blockCache == null) {
            val pool = bufferPool
            if (pool == null) {
                VlcNativeLog.e(TAG, "$BLOCK_MODE_PREFIX bufferPool is null in BLOCK_CACHE mode")
                return null
            }
            blockCache = BlockCache(pool)
            VlcNativeLog.i(TAG, "$BLOCK_MODE_PREFIX BlockCache ready (${TOTAL_CACHE_SIZE / 1024 / 1024}MB)")
        }
        return blockCache
    }

    private fun getModePrefix(): String {
        return if (cacheMode == CacheMode.BLOCK_CACHE) BLOCK_MODE_PREFIX else NORMAL_MODE_PREFIX
    }

    private fun logMetrics(force: Boolean = false) {
        val now = System.currentTimeMillis()
        // Skips logging when the last log was less than 10000 ms ago, unless force is set (close
        // uses force). The timestamp is updated even when nothing is printed because totalReads is
        // 0.
        if (now - logMetricsTm < LOG_METRICS_DURATION && !force) {
            return
        }
        logMetricsTm = now
        if (totalReads <= 0) {
            return
        }

        if (cacheMode == CacheMode.BLOCK_CACHE) {
            val hitRate = cacheHits * 100.0 / totalReads
            // The takeIf guard returns null when no bytes were downloaded, so the division-by-zero
            // result is replaced with 0.0 here and with 100.0 for efficiency. For example, 6 MB
            // unique and 2 MB repeated give repeatRate 25.0 and efficiency 75.0.
            val repeatRate =
                (totalRepeatedDownloadedBytes * 100.0 / (totalUniqueDownloadedBytes + totalRepeatedDownloadedBytes)).takeIf { (totalUniqueDownloadedBytes + totalRepeatedDownloadedBytes) > 0 } ?: 0.0
            val efficiency =
                (totalUniqueDownloadedBytes * 100.0 / (totalUniqueDownloadedBytes + totalRepeatedDownloadedBytes)).takeIf { (totalUniqueDownloadedBytes + totalRepeatedDownloadedBytes) > 0 } ?: 100.0
            val cacheSize = blockCache?.size() ?: 0
            val poolAvailable = bufferPool?.availableCount() ?: 0

            VlcNativeLog.i(
                TAG,
                "$BLOCK_MODE_PREFIX @@Metrics: reads=$totalReads, " +
                        "cacheHits=$cacheHits (${String.format("%.1f", hitRate)}%), cacheMisses=$cacheMisses, " +
                        "blocks=$cacheSize/$MAX_BLOCKS, poolFree=$poolAvailable/$MAX_BLOCKS, " +
                        "downloaded=${StringUtils.formatBytes(totalDownloadedBytes)}"
            )
            VlcNativeLog.i(
                TAG,
                "$BLOCK_MODE_PREFIX @@Download Stats: " +
                        "unique=${StringUtils.formatBytes(totalUniqueDownloadedBytes)}, " +
                        "repeated=${StringUtils.formatBytes(totalRepeatedDownloadedBytes)}, " +
                        "repeatRate=${String.format("%.1f", repeatRate)}%, " +
                        "efficiency=${String.format("%.1f", efficiency)}%"
            )
        } else {
            VlcNativeLog.i(
                TAG,
                "$NORMAL_MODE_PREFIX @@Metrics: reads=$totalReads, downloaded=${StringUtils.formatBytes(totalDownloadedBytes)}"
            )
        }
    }

    private fun logSeekMetrics() {
        if (totalSeeks <= 0) {
            return
        }
        if (cacheMode == CacheMode.BLOCK_CACHE) {
            // totalSeeks is known to be positive here, so the rate cannot divide by zero. For
            // example, 10 seeks with 3 cache hits log 30.0%.
            val seekCacheHitRate = seekCacheHits * 100.0 / totalSeeks

            VlcNativeLog.i(
                TAG,
                "$BLOCK_MODE_PREFIX Seek Metrics: seeks=$totalSeeks, " +
                        "cacheHits=$seekCacheHits (${String.format("%.1f", seekCacheHitRate)}%), " +
                        "skips=$seekWithSkip, reconnects=$seekReconnects"
            )
        } else {
            VlcNativeLog.i(
                TAG,
                "$NORMAL_MODE_PREFIX Seek Metrics: seeks=$totalSeeks, reconnects=$seekReconnects"
            )
        }
    }

    /**
     * BLOCK_CACHE模式读取
     * 说明：优先从块缓存读取，未命中时从网络读取并写入缓存
     */
    private fun readBlockCacheMode(): ByteArray? {
        totalReads++
        val localBuffer = onceReadBlockCacheBuffer!!
        // Without a pool the cache cannot be built, and the read is served by readOkHttpMode using
        // the shared readers and currentPosition.
        val cache = getBlockCache()
        if (cache == null) {
            VlcNativeLog.e(
                TAG,
                "BlockCache is null in BLOCK_CACHE mode, currentPosition=$currentPosition contentLength=$contentLength"
            )
            // 无缓存可用，回退到 OKHTTP 模式读取
            return readOkHttpMode()
        }
        // 尝试从缓存读取
        val bytesCnt = cache.get(currentPosition, localBuffer, 0, localBuffer.size)
        if (bytesCnt > 0) {
            cacheHits++
            currentPosition += bytesCnt.toLong()
            if (bytesCnt < localBuffer.size) {
                return localBuffer.copyOf(bytesCnt)
            }
            return localBuffer
        }
        cacheMisses++

        // 缓存未命中，从网络读取
        // 确保 reader 停在当前位置再读取
        if (!ensureReaderAtPosition(currentPosition)) {
            VlcNativeLog.e(
                TAG,
                "Failed to position reader at $currentPosition contentLength=$contentLength"
            )
            // A positioning failure returns an empty array rather than null, so this read is
            // reported as producing no data instead of as an error.
            return ByteArray(0)
        }
        val r = activeReader!!
        val bytesRead = r.read(localBuffer, 0, localBuffer.size)

        if (bytesRead > 0) {
            // 计算下载的数据范围
            val downloadStart = currentPosition
            val downloadEnd = currentPosition + bytesRead

            // 统计下载量
            totalDownloadedBytes += bytesRead

            // 实际去重统计：只计算新增的独有字节
            val overlapBytes = downloadRangeTracker.calculateOverlap(downloadStart, downloadEnd)
            val uniqueBytes = bytesRead - overlapBytes

            totalUniqueDownloadedBytes += uniqueBytes
            totalRepeatedDownloadedBytes += overlapBytes

            // 记录下载范围
            downloadRangeTracker.addRange(downloadStart, downloadEnd)

            // 写入缓存
            cache.put(currentPosition, localBuffer, 0, bytesRead)  // 重复数据只会覆盖相同内容，不影响结果
            // The position advances only after the cache write, because put uses the start offset
            // of these bytes.
            currentPosition += bytesRead.toLong()
            onDownloadSizeChanged(bytesRead.toLong())

            logMetrics()

            if (bytesRead < localBuffer.size) {
                // 返回实际读取的数据
                return localBuffer.copyOf(bytesRead)
            }
            return localBuffer
        } else {
            // 网络读取失败：
            //   bytesRead == 0 → 返回空字节数组
            //   bytesRead < 0  → 返回 null（网络错误）
            VlcNativeLog.e(
                TAG,
                "Failed to position reader at $currentPosition contentLength=$contentLength error=$bytesRead"
            )
            // StreamReader.read returns -1 both for an IOException and for end of stream, so
            // either case yields null here.
            return when {
                bytesRead == 0 -> ByteArray(0)
                else -> null
            }
        }
    }

    /**
     * OKHTTP模式读取
     */
    private fun readOkHttpMode(): ByteArray? {
        totalReads++
        val buffer = onceReadOkhttpBuffer
        // 确保 reader 停在当前位置再读取
        if (!ensureReaderAtPosition(currentPosition)) {
            VlcNativeLog.e(
                TAG,
                "Failed to position reader at $currentPosition contentLength=$contentLength"
            )
            return ByteArray(0)
        }
        // ensureReaderAtPosition returned true, so activeReader was set to an open reader at
        // currentPosition.
        val r = activeReader!!
        val bytesRead = r.read(buffer, 0, READ_OKHTTP_MODE_SIZE)
        if (bytesRead > 0) {
            totalDownloadedBytes += bytesRead
            currentPosition += bytesRead.toLong()
            onDownloadSizeChanged(bytesRead.toLong())

            // 裁剪到实际读取大小
            if (bytesRead < READ_OKHTTP_MODE_SIZE) {
                return buffer.copyOf(bytesRead)
            }
            return buffer
        } else {
            VlcNativeLog.e(
                TAG,
                "Failed to position reader at $currentPosition contentLength=$contentLength error=$bytesRead"
            )
            // bytesRead == 0：返回空字节数组
            // bytesRead < 0：网络错误，返回 null 表示此次 read 失败
            return if (bytesRead == 0) ByteArray(0) else null
        }
    }

    /**
     * BlockCache 模式 Seek（缓存优先）
     * 场景1：缓存命中，直接更新位置
     * 场景2：缓存未命中，选择合适的 reader 重新连接到目标位置
     */
    private fun seekBlockCacheMode(url: String, position: Long): Int {
        totalSeeks++
        val cache = getBlockCache()
        // 检查缓存
        if (cache != null && cache.contains(position)) {
            seekCacheHits++
            currentPosition = position
            // On a cache hit the readers are left where they are. The next read that misses will
            // reposition them through ensureReaderAtPosition.
            return 0
        }

        // 缓存未命中，选择合适的 reader（根据距离）
        val bestReader = selectBestReader(position)

        seekReconnects++
        val result = bestReader.open(url, position, this)
        // On failure currentPosition and activeReader are left unchanged, and the nonzero result
        // is returned to the caller.
        if (result == 0) {
            activeReader = bestReader
            currentPosition = position
        }
        return result
    }

    /**
     * OKHTTP 模式 Seek：在当前活跃的 reader（没有则用 reader1）上重新连接到目标位置
     */
    private fun seekOkHttpMode(url: String, position: Long): Int {
        totalSeeks++
        currentPosition = position

        // 选择合适的reader
        val r = activeReader ?: reader1
        val result = r.open(url, position, this)
        if (result == 0) {
            activeReader = r
        }
        return result
    }

    /**
     * 选择最合适的StreamReader
     * 策略：
     * 1. 优先选择距离目标位置 1MB 内的连接（避免 seek）
     * 2. 如果都很远，选择一个开始创建新连接
     */
    private fun selectBestReader(targetPosition: Long): StreamReader {
        // Both flags come from StreamReader.isOpen, which is true only after a successful open and
        // false after close or a failed open.
        val r1 = reader1.isOpen
        val r2 = reader2.isOpen

        // 场景1：都未打开，使用 reader1
        if (!r1 && !r2) {
            return reader1
        }

        // 场景2：reader2 未打开，检查 reader1
        if (!r2) {
            // The distance is absolute here, so a target up to 1 MB before or after reader1 reuses
            // reader1. A farther target opens reader2 and leaves reader1 at its offset. For
            // example, reader1 at 10 MB and target 10.5 MB return reader1, while target 20 MB
            // returns reader2.
            val dist1 = abs(reader1.streamPosition - targetPosition)
            if (dist1 > SKIP_THRESHOLD) {
                return reader2
            }
            return reader1
        }

        // 场景3：reader1 未打开，使用 reader2
        if (!r1) {
            return reader2
        }

        // 场景4：两个都打开，选择最合适的
        val pos1 = reader1.streamPosition
        val pos2 = reader2.streamPosition

        // 优先找到 ≤1MB 的（向前）
        // 即：targetPosition >= pos && targetPosition - pos < 1MB
        if (targetPosition >= pos1 && (targetPosition - pos1) < SKIP_THRESHOLD) {
            return reader1
        }

        if (targetPosition >= pos2 && (targetPosition - pos2) < SKIP_THRESHOLD) {
            return reader2
        }

        // 如果都超过了 1MB，选择一个空闲的（LRU）
        return if (reader1.lastAccessTime < reader2.lastAccessTime) {
            reader1
        } else {
            reader2
        }
    }

    /**
     * 关闭协议
     */
    override fun close(url: String?) {
        VlcNativeLog.i(TAG, getModePrefix() + " close BlockCacheOkHttp")

        // Metrics are logged before the counters are zeroed further down, so the final numbers
        // cover the whole session.
        logMetrics(true)
        logSeekMetrics()

        // 关闭动态reader
        reader1.close()
        reader2.close()

        // 清除活跃 reader 引用
        activeReader = null

        // 清理 BLOCK_CACHE 模式资源
        blockCache?.clear()
        // The cache's clear runs before the pool's clear, so every block buffer is handed back to
        // the pool first. Both references are then dropped, and a new pool is built on the next
        // switchToBlockCacheMode.
        blockCache = null
        bufferPool?.clear()
        bufferPool = null

        // 重置模式状态（下次打开时可重新选择模式）
        cacheMode = CacheMode.OKHTTP

        // 重置数据
        currentPosition = 0
        totalReads = 0
        cacheHits = 0
        cacheMisses = 0
        totalSeeks = 0
        seekCacheHits = 0
        seekWithSkip = 0
        seekReconnects = 0
        totalDownloadedBytes = 0
        totalUniqueDownloadedBytes = 0
        totalRepeatedDownloadedBytes = 0
        downloadRangeTracker.clear()
    }

    fun getContentLength(): Long {
        return contentLength
    }

    /**
     * 打开协议
     */
    override fun open(url: String): OkClient.OkOpenResult {
        VlcNativeLog.i(TAG, getModePrefix() + " Opening URL: ${OkHttp.sanitizeUrlCredentials(url)}")

        // 清理之前的数据
        blockCache?.clear()
        currentPosition = 0
        currentUrl = url

        // 使用reader1作为主连接
        val result = reader1.open(url, 0, this)
        if (result == 0) {
            activeReader = reader1
            canSeek = reader1.canSeek
            contentLength = reader1.contentLength
            contentType = reader1.contentType
            VlcNativeLog.i(
                TAG,
                getModePrefix() + " Opened successfully - contentLength: $contentLength, canSeek: $canSeek, contentType: $contentType"
            )
            // 返回 302 重定向后的 URL（如有）
            val redirectUrl = reader1.redirectUrl
            // redirectUrl is null unless the successful response followed a redirect, and in that
            // case it holds the final request URL.
            return if (redirectUrl != null) OkClient.OkOpenResult(result, redirectUrl) else OkClient.OkOpenResult(
                result,
                null
            )
        }
        VlcNativeLog.e(TAG, getModePrefix() + " Failed to open URL")
        return OkClient.OkOpenResult(result, null)
    }

    /**
     * 读取数据
     * OKHTTP 模式：直接从网络读取 4KB；BLOCK_CACHE 模式：优先读取块缓存
     */
    override fun read(url: String?): ByteArray? {
        // TokenExpirySimulator is checked before anything else. When it reports expiry, the read
        // throws a RuntimeException instead of returning a value.
        if (TokenExpirySimulator.isExpired()) {
            throw RuntimeException("Simulated token expiry (block-cache path)")
        }

        // 先检查是否已经到达文件末尾
        val contentLength = this.contentLength
        // At the end the read returns an empty array without touching the network. Seek uses the
        // same equality test, so seeking to contentLength makes the next read return empty.
        if (contentLength == currentPosition) {
            // 已经到达末尾，返回空数组表示无数据
            VlcNativeLog.w(
                TAG,
                "read hit EOF: contentLength=$contentLength, currentPosition=$currentPosition"
            )
            return ByteArray(0)
        }

        return when (cacheMode) {
            CacheMode.OKHTTP -> readOkHttpMode()
            CacheMode.BLOCK_CACHE -> readBlockCacheMode()
        }
    }

    /**
     * Seek操作
     */
    override fun seek(url: String, offset: Long): Int {
        // Seeking exactly to contentLength only moves currentPosition and opens no connection,
        // because no bytes exist there to request.
        if (contentLength == offset) {
            currentPosition = offset
            return 0
        }

        return when (cacheMode) {
            CacheMode.OKHTTP -> seekOkHttpMode(url, offset)
            CacheMode.BLOCK_CACHE -> seekBlockCacheMode(url, offset)
        }
    }

    /**
     * 切换到 BLOCK_CACHE 模式
     */
    fun switchToBlockCacheMode() {
        if (cacheMode == CacheMode.BLOCK_CACHE) {
            VlcNativeLog.d(TAG, "$BLOCK_MODE_PREFIX Already in BLOCK_CACHE mode")
            return
        }

        // 尝试创建 BufferPool（低内存设备可能 OOM，失败时退回 OKHTTP 模式）
        // 8KB * 4096 = 32M
        val newPool = BufferPool(CHUNK_SIZE, 2 * 2048)
        // When allocation fails, nothing is changed and reads continue in OKHTTP mode.
        if (!newPool.isAvailable) {
            VlcNativeLog.e(
                TAG,
                "$BLOCK_MODE_PREFIX BufferPool allocation failed (OOM?), staying in OKHTTP mode"
            )
            return
        }

        // The pool and read buffer are set before cacheMode is written. Any thread that sees
        // BLOCK_CACHE through the volatile field therefore also finds the buffer allocated. The
        // current connection and currentPosition carry over unchanged into the new mode.
        bufferPool = newPool

        // 分配 BLOCK_CACHE 模式专用的读取缓冲区（不与 OKHTTP 模式的 onceReadOkhttpBuffer 共用）
        onceReadBlockCacheBuffer = ByteArray(READ_BLOCK_CACHE_MODE_SIZE)

        // 切换模式
        cacheMode = CacheMode.BLOCK_CACHE
        VlcNativeLog.i(
            TAG,
            "$BLOCK_MODE_PREFIX Switched to BLOCK_CACHE mode at position $currentPosition, pool=${newPool.allocatedCount} blocks"
        )
    }

    /**
     * 下载范围跟踪器 - 用于跟踪已下载的数据范围，检测重复下载
     * 采用区间合并算法（O(n)检测，适合seek场景）
     */
    class DownloadRangeTracker {
        // 已下载的范围列表，使用 [start, end) 表示，已排序且不重叠
        private val mergedRanges = mutableListOf<LongArray>()

        /**
         * 添加新下载的范围，自动合并重叠区间
         */
        fun addRange(start: Long, end: Long) {
            // An empty or inverted span is ignored, so it never creates a zero-length entry.
            if (end <= start) return

            if (mergedRanges.isEmpty()) {
                mergedRanges.add(longArrayOf(start, end))
                return
            }

            // 找到可能重叠的位置
            var i = 0
            // 跳过所有在新范围之前的区间
            while (i < mergedRanges.size && mergedRanges[i][1] < start) {
                i++
            }

            var mergedStart = start
            var mergedEnd = end

            // 合并所有重叠的区间
            while (i < mergedRanges.size && mergedRanges[i][0] <= mergedEnd) {
                val range = mergedRanges.removeAt(i)
                mergedStart = minOf(mergedStart, range[0])
                mergedEnd = maxOf(mergedEnd, range[1])
            }

            // 插入合并后的区间
            mergedRanges.add(i, longArrayOf(mergedStart, mergedEnd))
        }

        /**
         * 查询有多少字节是重复的（即之前已下载过）
         */
        fun calculateOverlap(start: Long, end: Long): Long {
            // The scan is linear over the sorted list. For example, with ranges [0,100) and
            // [150,300), the query [50,200) counts 50 plus 50, giving 100.
            if (end <= start) return 0

            var overlap = 0L
            for (range in mergedRanges) {
                val rangeStart = range[0]
                val rangeEnd = range[1]

                // 提前退出：当前范围已经超过目标范围
                if (rangeStart >= end) break

                // 计算交集
                if (rangeEnd > start) {
                    val intersectStart = maxOf(start, rangeStart)
                    val intersectEnd = minOf(end, rangeEnd)
                    if (intersectEnd > intersectStart) {
                        overlap += (intersectEnd - intersectStart)
                    }
                }
            }

            return overlap
        }

        /**
         * 清除所有记录
         */
        fun clear() {
            mergedRanges.clear()
        }
    }

    /**
     * 流读取器
     */
    class StreamReader(val name: String?) {
        /**
         * The response and its byte stream are owned by this reader. They are replaced on every
         * open and released by closeInternal.
         */
        private var response: Response? = null
        private var inputStream: InputStream? = null

        /**
         * streamPosition is the absolute byte offset of the next byte the stream will deliver. It
         * is set by open and advanced by read.
         */
        var streamPosition: Long = 0
            private set
        var lastAccessTime: Long = 0
            private set
        var canSeek: Boolean = false
        var contentType: String? = ""
        var contentLength: Long = 0

        /**
         * 302 重定向后的最终 URL（非重定向时为 null）
         */
        var redirectUrl: String? = null
            private set

        @Volatile
        var isOpen: Boolean = false
            private set

        /**
         * 关闭，忽略异常
         */
        fun close() {
            // Any throwable from closing is swallowed, so close can always be called, including on
            // a reader that was never opened.
            try {
                closeInternal()
            } catch (ignored: Throwable) {
            }
        }

        /**
         * 内部关闭方法
         */
        fun closeInternal() {
            if (inputStream != null) {
                try {
                    // An IOException from closing the stream is discarded so the response below is
                    // still closed.
                    inputStream!!.close()
                } catch (e: IOException) {
                }
                inputStream = null
            }
            if (response != null) {
                response!!.close()
                response = null
            }
            // isOpen is cleared last, after both handles are released.
            isOpen = false
        }

        /**
         * 创建新的 OkHttp 响应
         *
         * @param url 完整 URL
         * @param pos 读取起始位置
         * @param enableTraceUrl 失败时是否重试（最多 5 次，间隔 0/1/2/4/8 秒）
         * @param noMoreReq 传给 OkHttp.getClient 的客户端选项
         * @param parent 所属的 BlockCacheOkHttp
         * @return Response，调用方负责 close
         */
        fun newResponse(
            url: String,
            pos: Long,
            enableTraceUrl: Boolean,
            noMoreReq: Boolean,
            parent: BlockCacheOkHttp
        ): Response? {
            val responseHeaders = parent.getRequestHeaders()
            val trustAll = parent.isTrustAllCerts()
            val client = OkHttp.getClient(
                url, responseHeaders, trustAll, noMoreReq
            )
            val newRequest = Request.Builder()
            newRequest.get()
            newRequest.url(url)
            // A negative pos requests from byte 0. Otherwise the Range header asks for everything
            // from pos to the end, for example bytes=1048576-.
            if (pos >= 0) {
                newRequest.addHeader("Range", "bytes=" + pos + "-")
            } else {
                newRequest.addHeader("Range", "bytes=0-")
            }
            var count = 0
            val retryDelay = longArrayOf(
                0,
                1000,
                2000,
                4000,
                8000
            )
            var response: Response? = null
            do {
                try {
                    // The first attempt starts immediately. Later retries wait 1, 2, 4 and then 8
                    // seconds, so up to 15 seconds of sleep across 5 attempts when enableTraceUrl
                    // is set.
                    Thread.sleep(retryDelay[count])
                    val request = newRequest.build()
                    response = client.newCall(request).execute()
                } catch (tr: Throwable) {
                    VlcNativeLog.e(TAG, "newResponse error: " + tr.message)
                } finally {
                    // 既不成功也不是重定向时释放响应
                    if (response != null && !response.isSuccessful && !response.isRedirect) {
                        VlcNativeLog.e(TAG, "newResponse failed code=" + response.code)
                        try {
                            response.close()
                        } catch (tr2: Throwable) {
                        }
                    }
                }
                // A redirect ends the retry loop at once and is handed back as is.
                if (response != null && response.isRedirect) {
                    return response
                }
            } while (enableTraceUrl && ++count < 5 && (response == null || !response.isSuccessful))
            return response
        }

        /**
         * 打开流
         */
        fun open(url: String, start: Long, parent: BlockCacheOkHttp): Int {
            // Reopening always releases the previous connection first, so a reader never holds two
            // responses.
            closeInternal()
            this.streamPosition = start
            lastAccessTime = System.currentTimeMillis()
            // 重置重定向标记，本次 open 可能 302 也可能直连，如不重置则上次旧值被保留
            redirectUrl = null

            // Only a 2xx response with a body opens the stream. A redirect returned by newResponse
            // is not successful, so it ends up on the failure path and yields -1.
            response = newResponse(url, start, true, false, parent)
            if (response != null && response!!.isSuccessful) {
                val body = response!!.body
                if (body != null) {
                    inputStream = body.byteStream()
                    isOpen = true

                    // 使用 HttpResponse 自动提取响应信息
                    val httpResponse = HttpResponse.newHttpResponse(response!!)
                    canSeek = httpResponse.isAcceptRanges
                    contentType = httpResponse.contentType
                    // These values are refreshed on every successful open, but BlockCacheOkHttp
                    // copies them only after the initial open.
                    contentLength = httpResponse.probeContentLength()

                    // 检测 302 重定向：前一个响应为重定向时记录最终请求的 URL
                    val priorResponse = response!!.priorResponse
                    if (priorResponse != null && priorResponse.isRedirect) {
                        val finalUrl = response!!.request.url.toString()
                        redirectUrl = finalUrl
                    }

                    return 0
                }
            }
            // 失败，清理资源避免后续误用
            if (response != null) {
                response!!.close()
                response = null
            }
            return -1
        }

        /**
         * 读取数据
         * 返回值：-1 表示未打开或读取异常，否则为底层流读取的结果（> 0 为读取字节数）
         */
        fun read(bytes: ByteArray?, offset: Int, length: Int): Int {
            val stream = this.inputStream
            // -1 is returned both when the reader is not open and on IOException. Callers cannot
            // tell these cases apart from end of stream, which the underlying stream also reports
            // as -1.
            if (!isOpen || stream == null) {
                return -1
            }
            lastAccessTime = System.currentTimeMillis()
            var bytesRead = 0
            try {
                bytesRead = stream.read(bytes, offset, length)
                if (bytesRead > 0) {
                    // Only positive counts move streamPosition, so a zero or end-of-stream result
                    // leaves the offset unchanged.
                    streamPosition += bytesRead.toLong()
                }
            } catch (e: IOException) {
                // The isOpen check keeps quiet when a reader that is being closed throws from
                // read.
                if (isOpen) {
                    VlcNativeLog.e(TAG, name + " read error: " + e.message)
                }
                return -1
            }
            return bytesRead
        }
    }

    /**
     * 缓存块对象 - 8KB
     */
    class CacheBlock(val chunkIndex: Long, val data: ByteBuffer) {
        /**
         * validBytes is the exclusive end offset of the valid range, not a count. Together with
         * validStart it marks [validStart, validBytes) within the 8192-byte buffer.
         */
        var validBytes: Int = 0 // 这个block里有多少数据是有效的
        var validStart: Int = 0 // 有效数据在 block 内的起始偏移

        var lastAccessTime: Long
        var isComplete: Boolean = false

        init {
            this.lastAccessTime = System.currentTimeMillis()
        }

        fun updateAccessTime() {
            this.lastAccessTime = System.currentTimeMillis()
        }

        /**
         * 向 block data的8KB任意位置写入数据
         * 注意：不填充，但是读的时候判断了读位置不能越过有效长度
         * return 返回写入的字节数
         */
        fun write(offset: Int, src: ByteArray, srcOffset: Int, length: Int): Int {
            val pos = offset
            // 写入长度不超过块剩余空间
            val writeLen = min(length, CHUNK_SIZE - pos)
            if (writeLen <= 0) return 0

            data.position(pos)
            data.put(src, srcOffset, writeLen)

            // The valid bytes form one contiguous range [validStart, validBytes). A write that
            // extends or overlaps it widens the range; a write separated from it by a gap replaces it.
            if (validBytes == validStart || pos > validBytes || pos + writeLen < validStart) {
                this.validStart = pos
                this.validBytes = pos + writeLen
            } else {
                this.validStart = min(validStart, pos)
                this.validBytes = max(validBytes, pos + writeLen)
            }
            // A block is complete once its valid range covers 0 to 8192.
            if (this.validStart == 0 && this.validBytes >= CHUNK_SIZE) {
                this.isComplete = true
            }
            updateAccessTime()
            return writeLen
        }

        fun read(offset: Int, dest: ByteArray, destOffset: Int, length: Int): Int {
            // Reads must start inside the valid range, and they stop at validBytes. For example,
            // with [4000,4200), a read at 4150 returns at most 50 bytes.
            if (offset < this.validStart || offset >= this.validBytes) {
                return -1 // 不能越过有效长度
            }

            val availableBytes = this.validBytes - offset
            val bytesToRead = min(length, availableBytes)
            data.position(offset)
            data.get(dest, destOffset, bytesToRead)
            updateAccessTime()
            return bytesToRead
        }

        fun reset() {
            validBytes = 0
            validStart = 0
            isComplete = false
            lastAccessTime = System.currentTimeMillis()
            // ByteBuffer.clear only resets position and limit. The old bytes stay in the buffer,
            // but validStart and validBytes of 0 make them unreadable.
            data.clear()
        }
    }

    /**
     * 32MB 块缓存 - 8KB对齐 + LRU淘汰策略
     */
    class BlockCache(private val pool: BufferPool) {
        // 使用ConcurrentHashMap保证线程安全
        private val blocks = ConcurrentHashMap<Long, CacheBlock>()

        /**
         * 获取缓存
         *
         * @return 读取的字节数，-1表示未命中
         */
        fun get(position: Long, dest: ByteArray, destOffset: Int, length: Int): Int {
            // Positions map to chunk and offset by division. For example, position 20000 is chunk
            // 2 at offset 3616.
            val chunkIndex = position / CHUNK_SIZE
            val offset = (position % CHUNK_SIZE).toInt()

            val block = blocks[chunkIndex] ?: return -1
            return block.read(offset, dest, destOffset, length)
        }

        /**
         * 写入缓存，按块拆分写入
         */
        fun put(position: Long, src: ByteArray, srcOffset: Int, length: Int) {
            var srcPos = srcOffset

            var remaining = length
            var pos = position
            while (remaining > 0) {
                val chunkIndex = pos / CHUNK_SIZE
                val offset = (pos % CHUNK_SIZE).toInt()

                // A missing block, because the pool is exhausted, stops the write. The remaining
                // bytes are simply not cached, and no error is reported.
                val block = getOrCreateBlock(chunkIndex) ?: break
                val written = block.write(offset, src, srcPos, remaining)
                if (written <= 0) break

                remaining -= written
                srcPos += written
                pos += written.toLong()
            }
        }

        fun clear() {
            // Each block is reset before its buffer returns to the pool, so a buffer never goes
            // back carrying a valid range.
            for (block in blocks.values) {
                block.reset()
                pool.release(block.data)
            }
            blocks.clear()
        }

        /**
         * LRU淘汰策略 选最久没访问的
         */
        fun evictIfNeeded(chunkIndex: Long) {
            // whoever triggered eviction, evict one proactively to make space.
            if (blocks.size >= MAX_BLOCKS) {
                var lruChunk: Long? = null
                var lruTime = Long.MAX_VALUE

                for ((key, value) in blocks.entries) {
                    if (value.lastAccessTime < lruTime) {
                        lruTime = value.lastAccessTime
                        lruChunk = key
                    }
                }

                if (lruChunk != null) {
                    val block = blocks.remove(lruChunk)
                    if (block != null) {
                        block.reset()
                        pool.release(block.data)
                    }
                }
            }
        }

        fun getOrCreateBlock(chunkIndex: Long): CacheBlock? {
            var block = blocks[chunkIndex]
            if (block == null) {
                // 先淘汰再申请，保证块数不超过上限
                evictIfNeeded(chunkIndex)

                // acquire can still return null if the pool holds fewer free buffers than blocks
                // were evicted, for example when the pool allocated fewer than 4096 buffers.
                val data = pool.acquire()

                if (data == null) {
                    VlcNativeLog.w(TAG, "【BlockCache】BufferPool exhausted for chunkIndex=$chunkIndex")
                    return null
                }
                block = CacheBlock(chunkIndex, data)
                // The new block starts with an empty valid range. Until a write fills part of it,
                // get and contains treat it as a miss.
                blocks[chunkIndex] = block
            }

            return block
        }

        fun size(): Int {
            return blocks.size
        }

        fun contains(position: Long): Boolean {
            // The offset is computed the same way as in get, so contains is true exactly when get
            // would return at least one byte.
            val chunkIndex = position / CHUNK_SIZE
            val offset = (position % CHUNK_SIZE).toInt()

            val block = blocks[chunkIndex]
            // A hit needs the offset to lie within [validStart, validBytes), not just an existing
            // block: a write of 100 bytes at offset 4000 into a fresh block leaves the range
            // [4000, 4100).
            return block != null && offset >= block.validStart && offset < block.validBytes
        }
    }
}
