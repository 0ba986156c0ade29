/*
 * Keeps a sliding window of fixed-size memory chunks, keyed by position / chunkSize and backed by
 * BufferPool buffers, around the latest playback position. It fills them in one of two ways: with
 * onlyUseMemoryCache the bound Downloader pushes bytes through write(), and checkDownloading()
 * pauses it once enough data is cached ahead. Otherwise prefetchAhead() copies chunks from
 * fileDataCache, either on the caller's thread or on an IO coroutine. read() records the position,
 * starts a download or prefetch, then serves bytes from a single chunk. A ReentrantReadWriteLock
 * guards chunk contents, and any code that writes first drops the read holds of its own thread,
 * because that lock cannot upgrade a read lock to a write lock.
 */
package org.videolan.libvlc.cache

import com.netease.briritec.utils.StringUtils
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.write
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.videolan.libvlc.VlcNativeLog

/**
 * fileDataCache is only consulted when onlyUseMemoryCache is false; the window sizes computed in
 * init are always whole multiples of CHUNK_SIZE, even when chunkSize is set to another value.
 */
class MemoryDataCache(
    private var fileDataCache: FileDataCache?,
    private val onlyUseMemoryCache: Boolean,
    private val contentLength: Long,
    private val chunkSize: Int = CHUNK_SIZE  // 块大小，默认512KB，可自定义

) : DataCache, Downloader.Controller, CachedViewInfo {

    companion object {
        private const val TAG = "okhttp|MemoryCache"

        const val CHUNK_SIZE = 512 * 1024                                  // 单个缓存块大小
        private const val MIN_TOTAL_MEMORY = 24 * 1024 * 1024L            // 总缓存最小 24MB
        private const val MAX_MEMORY_RATIO = 0.67                         // 最大使用可用内存的约 2/3
        /**
         * Bytes copied from the file cache at construction; at the default size this is 4 chunks.
         */
        private const val INIT_PREFETCH_SIZE = 2 * 1024 * 1024L
    }


    /**
     * Set only in memory-only mode by bindDownloader; while it is null, checkThenStartDownload
     * does nothing.
     */
    private var downloader: Downloader? = null
    private val playingWindowSize: Long
    private val aheadWindowSize: Long
    private val totalWindowSize: Long
    private val maxBufferCount: Int
    private val cacheScope: CoroutineScope
    private val bufferPool: BufferPool
    /**
     * Chunk index to entry; lookups are lock-free, but removal and content changes happen under
     * the write lock.
     */
    private val activeChunks: ConcurrentHashMap<Long, ChunkEntry>
    /**
     * Byte offset of the last read or seek; eviction, window checks and prefetching are all
     * measured from it.
     */
    private val playingPosition: AtomicLong
    private val lock: ReentrantReadWriteLock
    /**
     * Maps a byte range to the pair reported by cachedRegionList; the default returns the range
     * unchanged.
     */
    private var pos2TimeHandler: (start: Long, end: Long) -> Pair<Long, Long> = { start, end -> Pair(start, end) }

    /**
     * Set before the async prefetch is launched and cleared when it finishes, so at most one is
     * queued from autoSubmitPrefetch at a time.
     */
    private val prefetching: AtomicBoolean

    init {
        val availableMemory = getAvailableNativeMemory()
        val lowerBound = MIN_TOTAL_MEMORY.toLong()
        val upperBound = (availableMemory * MAX_MEMORY_RATIO).toLong()
        // Worked example: with 48 MB available, 0.67 of it is 33,722,204 bytes; a third is
        // 11,240,734, which aligns down to 21 chunks (10.5 MB playing). Ahead is then 21 MB, the
        // total is 31.5 MB and maxBufferCount is 63.
        val totalWindowSize1 = (availableMemory * MAX_MEMORY_RATIO).toLong().coerceIn(lowerBound, upperBound)
        this.playingWindowSize = alignToChunkSize(
            (if (totalWindowSize1 < MIN_TOTAL_MEMORY) MIN_TOTAL_MEMORY else totalWindowSize1) / 3
        )
        this.aheadWindowSize = this.playingWindowSize * 2
        this.totalWindowSize = playingWindowSize + aheadWindowSize
        this.maxBufferCount = (totalWindowSize / CHUNK_SIZE).toInt()

        // 获取可用内存用于日志
        val availableMemoryMB = availableMemory / 1024 / 1024

        val totalSizeStr = StringUtils.formatFileSize(totalWindowSize)
        val playingSizeStr = StringUtils.formatFileSize(playingWindowSize)
        val playinChunkCount = playingWindowSize / CHUNK_SIZE
        val aheadSizeStr = StringUtils.formatFileSize(aheadWindowSize)
        val aheadChunkCount = aheadWindowSize / CHUNK_SIZE
        VlcNativeLog.i(
            TAG,
            "MemoryDataCache init: " +
                    "available=${availableMemoryMB}MB, " +
                    "total=$totalSizeStr ($maxBufferCount chunks), " +
                    "playing=$playingSizeStr (${playinChunkCount} chunks), " +
                    "ahead=$aheadSizeStr (${aheadChunkCount} chunks)"
        )

        cacheScope = CoroutineScope(
            Dispatchers.IO + SupervisorJob()
        )
        bufferPool = BufferPool(bufferSize = chunkSize, targetPoolSize = maxBufferCount, 48)
        activeChunks = ConcurrentHashMap()
        playingPosition = AtomicLong(0)
        lock = ReentrantReadWriteLock()
        prefetching = AtomicBoolean(false)
        // This must run last, because prefetchAhead uses activeChunks, the lock and bufferPool,
        // which are only assigned above.
        tryPrefetchInit()

    }

    /**
     * 将大小按 CHUNK_SIZE 向下对齐，至少为一个块
     */
    private fun alignToChunkSize(size: Long): Long {
        // For example, a size of 100 bytes gives 0 chunks, which is raised to 1, returning
        // 524,288.
        val chunkCount = size / CHUNK_SIZE
        return (if (chunkCount < 1) 1L else chunkCount) * CHUNK_SIZE
    }

    /**
     * 根据当前播放位置从文件缓存预读数据到内存
     *
     */
    private fun autoSubmitPrefetch() {
        // Only reachable in file mode; without a file cache there is nothing to copy.
        val localFileCache = fileDataCache ?: return

        val readPosition = playingPosition.get()
        val availableFromCurrent = getContiguousCachedLength(readPosition)
        if ((readPosition + availableFromCurrent) == contentLength) {
            VlcNativeLog.d(TAG, "read to end, skip prefetch")
            return
        }

        // 当可用区间小于CHUNK_SIZE的时候才同步触发
        if (availableFromCurrent < CHUNK_SIZE) {
            if (localFileCache.hasEnoughFileCache(readPosition, CHUNK_SIZE)) {
                prefetchAhead(readPosition)
                val newAvailableLength = getContiguousCachedLength(readPosition)
                VlcNativeLog.d(
                    TAG,
                    "sync auto submit prefetch result, " +
                            "readPosition:$readPosition " +
                            "available:$availableFromCurrent -> ${newAvailableLength}"
                )
                return
            }
        }

        // 已经在执行预热
        if (prefetching.get()) {
            return
        }
        // 文件缓存不足或已达到aheadWindowSize的时候不触发
        if (!localFileCache.hasEnoughFileCache(readPosition, totalWindowSize.toInt())) {
            return
        }
        if (availableFromCurrent >= aheadWindowSize) {
            return
        }
        prefetching.set(true)
        // The coroutine reads playingPosition again, so it prefetches from wherever playback is
        // when it runs. The logged 'available' figure is the value captured before launch.
        cacheScope.launch {
            prefetchAhead(playingPosition.get())
            prefetching.set(false)
            val curr = playingPosition.get()
            VlcNativeLog.d(
                TAG,
                "async auto submit prefetch result, readPosition:$curr " +
                        "available:$availableFromCurrent"
            )
        }
    }

    private fun checkThenStartDownload(position: Long, isSeek: Boolean) {
        val curDownloader = downloader ?: return
        // 未在下载或者需立即变更下载位置
        if (curDownloader.isRunning() && !isSeek) return
        val availableFromCurrent = getContiguousCachedLength(position)
        // 缓冲区不足，且未到结束位置
        if (availableFromCurrent < aheadWindowSize && position != contentLength) {
            // 从已连续缓存的数据之后开始下载
            val actualPosition = position + availableFromCurrent
            VlcNativeLog.d(
                TAG,
                "start download origin position:$position " +
                        "-> real start position:$actualPosition"
            )
            curDownloader.start(actualPosition)
        }
    }

    /**
     * Keeps chunk indices from the current chunk through (position + totalWindowSize) / chunkSize
     * inclusive, so every chunk behind playback is dropped. Returns whether there was anything to
     * remove.
     */
    private fun cleanupDistantChunks(): Boolean {
        // 根据播放位置，移除当前窗口范围之外的块
        val curPosition = playingPosition.get()
        // 当前播放位置的索引
        val curIndex = curPosition / chunkSize
        // 最大可用索引
        val maxIndex = (curPosition + totalWindowSize) / chunkSize

        // 收集需要移除的块
        val toRemove = ArrayList<MutableMap.MutableEntry<Long, ChunkEntry>>()
        // Candidates are collected without the lock; remove(index, entry) below only succeeds if
        // the same entry is still mapped, so a chunk replaced in between is neither removed nor
        // released.
        activeChunks.entries.forEach { chunk ->
            if (chunk.key !in curIndex..maxIndex) {
                toRemove.add(chunk)
            }
        }

        if (toRemove.isEmpty()) return false

        val readLock = lock.readLock()
        // writeLock不为0时说明，当前线程占有的时writeLock，不是readLock
        val heldCount = if (lock.writeHoldCount == 0) lock.readHoldCount else 0
        // 临时释放readLock
        repeat(heldCount) {
            readLock.unlock()
        }
        val writeLock = lock.writeLock()
        writeLock.lock()
        try {
            toRemove.forEach { (index, entry) ->
                if (activeChunks.remove(index, entry)) {
                    bufferPool.release(entry.buffer)
                }
            }
        } finally {
            // 恢复临时释放的readLock
            repeat(heldCount) {
                // Read locks are taken back before the write lock is released, which the library
                // allows as a downgrade, so the caller's hold count is restored.
                readLock.lock()
            }
            writeLock.unlock()
        }

        return true
    }

    /**
     * 获取当前活动 chunk 中有效数据的总字节数
     */
    private fun getActiveChunksTotalSize(): Long {
        // Adds validBytes over all chunks, whether or not they are contiguous; isAllCached and
        // detailInfo depend on this.
        var total = 0L
        activeChunks.values.forEach { chunk ->
            total += chunk.validBytes.toLong()
        }
        return total
    }


    /**
     * Measures JVM heap headroom as maxMemory minus (totalMemory minus freeMemory). The result
     * never drops below 48 MB, and it falls back to 192 MB if the query throws.
     */
    private fun getAvailableNativeMemory(): Long {
        return try {
            val runtime = Runtime.getRuntime()
            val maxMemory = runtime.maxMemory()
            val totalMemory = runtime.totalMemory()
            val freeMemory = runtime.freeMemory()
            val usedMemory = totalMemory - freeMemory
            val availableMemory = maxMemory - usedMemory

            if (availableMemory < 48 * 1024 * 1024L) {
                48 * 1024 * 1024L
            } else {
                availableMemory
            }
        } catch (e: Exception) {
            VlcNativeLog.w(TAG, "Failed to get available memory: ${e.message}")
            192 * 1024 * 1024L
        }
    }

    /**
     * 获取指定位置后连续可用的数据长度
     * @param position 起始位置
     * @return 连续可用的字节数
     */
    private fun getContiguousCachedLength(position: Long): Long {
        // At end of content nothing follows, so the walk is skipped.
        if (position == contentLength) {
            return 0
        }
        var length = 0L
        var startIdx = position / chunkSize
        var isFirst = true
        // Walks consecutive chunks, stopping at a missing chunk or at the first one that is not
        // full. Example: at position 600,000 (offset 75,712 in chunk 1, which is full) followed by
        // chunk 2 with 100,000 valid bytes, the result is 448,576 + 100,000 = 548,576.
        while (true) {
            val entry = activeChunks[startIdx] ?: break
            if (isFirst) {
                isFirst = false
                val offset = (position % chunkSize).toInt()
                val available = entry.validBytes - offset
                // An offset at or beyond the first chunk's valid bytes means nothing is readable
                // here, so the result is 0.
                if (available <= 0) break
                length += available
            } else {
                length += entry.validBytes
            }
            if (entry.validBytes < chunkSize) break
            startIdx++
        }
        return if (length > Long.MAX_VALUE) Long.MAX_VALUE else length
    }

    private fun getMemoryStats(): MemoryStats {
        return MemoryStats(
            activeChunks = activeChunks.size,
            totalAllocated = maxBufferCount,
            freeBuffers = bufferPool.availableCount(),
            usedMemoryBytes = activeChunks.size.toLong() * chunkSize.toLong(),
            playbackPosition = playingPosition.get()
        )
    }


    private fun getOnceMaxCachedLength(): Long {
        // Example: 1 GB of content gives 102.4 MB, capped at the 31.5 MB window; 100 MB of content
        // gives 10 MB, raised to 24 MB.
        return minOf(
            totalWindowSize,
            maxOf(MIN_TOTAL_MEMORY, contentLength / 10)
        )
    }


    /**
     * Returns the existing chunk or a new empty one registered under chunkIndex. It returns null
     * only if the pool is empty even after one eviction pass.
     */
    private fun getOrCreateChunk(chunkIndex: Long): ChunkEntry? {
        // 首先尝试直接获取
        activeChunks[chunkIndex]?.let { return it }

        val readLock = lock.readLock()
        val heldCount = if (lock.writeHoldCount == 0) lock.readHoldCount else 0
        // 如果不是当前线程持有写锁，临时释放读锁
        repeat(heldCount) {
            readLock.unlock()
        }
        val writeLock = lock.writeLock()
        writeLock.lock()
        try {
            // 双重检查
            activeChunks[chunkIndex]?.let { return it }

            // 获取缓冲区
            var buffer = bufferPool.acquire()

            // 如果池耗尽，尝试驱逐
            if (buffer == null) {
                // 尝试清理窗口范围之外的块
                val evicted = cleanupDistantChunks()
                if (evicted) {
                    buffer = bufferPool.acquire()
                } else {
                    VlcNativeLog.w(TAG, "Cannot evict any chunk, buffer pool exhausted: ${bufferPool.availableCount()}")
                }
            }

            return if (buffer != null) {
                ChunkEntry(buffer, chunkIndex).also {
                    activeChunks[chunkIndex] = it
                }
            } else {
                null
            }
        } finally {
            // 恢复临时释放的读锁
            repeat(heldCount) {
                readLock.lock()
            }
            writeLock.unlock()
        }

    }

    /**
     * 获取窗口状态的字符串表示
     */
    private fun getWindowStatusString(): String {
        val readPosition = playingPosition.get()
        val readIdx = readPosition / chunkSize
        val stats = getMemoryStats()

        // 活跃缓冲块范围
        val chunkRange = activeChunks.keys.sorted().let { indices ->
            if (indices.isNotEmpty()) "[${indices.first()}~${indices.last()}]" else "[empty]"
        }

        val positionStr = StringUtils.formatFileSize(readPosition.toLong())
        val chunks = stats.activeChunks
        val total = stats.totalAllocated
        val memStr = StringUtils.formatFileSize(stats.usedMemoryBytes)

        return "[PlaybackCache] " +
                "pos=$readPosition($positionStr) " +
                "chunk=$readIdx | " +
                "mem=$chunks/$total($memStr) | " +
                "range=$chunkRange"

    }

    private fun isInCacheWindow(position: Long): Boolean {
        val currentReadPosition = playingPosition.get()
        // The window is measured in bytes, from the start of the current chunk to totalWindowSize
        // beyond it, inclusive at both ends.
        val currentReadIndex = currentReadPosition - (currentReadPosition % chunkSize)
        val maxIndex = currentReadIndex + totalWindowSize
        return currentReadIndex <= position && position <= maxIndex
    }

    /**
     * Returns true while the contiguous data ahead of playback is shorter than
     * getOnceMaxCachedLength; checkDownloading pauses the downloader once this becomes false.
     */
    private fun isInMaxCachedInterval(): Boolean {
        val readPosition = playingPosition.get()
        val curAvailableLength = getContiguousCachedLength(readPosition)
        val maxCachedLength = getOnceMaxCachedLength()
        return curAvailableLength < maxCachedLength
    }

    /**
     * 预读未来数据
     * @param fromPosition 起始位置
     * @param targetSize 目标预读大小（默认使用 totalWindowSize）
     */
    private fun prefetchAhead(fromPosition: Long, targetSize: Long = totalWindowSize) {
        val curFileCache = fileDataCache ?: return

        var testTime = 0
        // Polls the file cache up to 10 times, 50 ms apart, then continues whether or not it asked
        // to continue.
        while (testTime < 10 && !curFileCache.requireContinueRead()) {
            testTime++
            Thread.sleep(50)
        }

        val targetEnd = minOf(fromPosition + targetSize, contentLength)
        val startIndex = fromPosition / chunkSize
        // The range covers every chunk touched by [fromPosition, targetEnd). With fromPosition
        // mid-chunk, startIndex is that partial chunk.
        val endIndex = (targetEnd - 1) / chunkSize
        var prefetchSize = 0L
        var prefetchCacheSize = 0L
        for (i in startIndex..endIndex) {
            val entry = activeChunks[i]
            // Complete chunks are only counted; chunks that are partial or missing are refilled
            // from offset 0.
            if (entry != null && entry.isComplete) {
                prefetchCacheSize += entry.validBytes
                continue
            }
            val chunkStartPosition = i * chunkSize
            // The last chunk may be short: with content length 1,000,000, chunk 1 starts at
            // 524,288 and needs 475,712 bytes.
            val chunkEndPosition = minOf(chunkStartPosition + chunkSize, contentLength)
            val chunkLength = (chunkEndPosition - chunkStartPosition).toInt()
            if (!curFileCache.hasFileCache(chunkStartPosition)) {
                VlcNativeLog.d(TAG, "no file cache for chunk:$i, position:$chunkStartPosition")
                // A chunk the file cache lacks is skipped, which leaves a gap; the loop continues
                // with later chunks.
                continue
            }
            val data = curFileCache.readFromFile(chunkStartPosition, chunkLength)

            if (data == null || data.isEmpty()) {
                VlcNativeLog.d(TAG, "read from file failed for chunk:$i, position:$chunkStartPosition")
                continue
            }

            val chunk = getOrCreateChunk(i)
                ?: break
            val readLock = lock.readLock()
            val heldCount = if (lock.writeHoldCount == 0) lock.readHoldCount else 0
            // 如果不是当前线程持有写锁，临时释放读锁
            repeat(heldCount) {
                readLock.unlock()
            }
            val writeLock = lock.writeLock()
            writeLock.lock()
            try {
                // The chunk may have been evicted, and its buffer pooled, between creation and
                // taking the lock, so it is only filled if it is still the mapped entry; the
                // finally block still runs on continue.
                if (activeChunks[i] !== chunk) continue
                chunk.buffer.position(0)
                chunk.buffer.put(data, 0, data.size)
                chunk.validBytes = data.size
                // A short read keeps the chunk incomplete, so a later prefetch tries it again.
                chunk.isComplete = data.size >= chunkLength
            } finally {
                // 恢复临时释放的读锁
                repeat(heldCount) {
                    readLock.lock()
                }
                writeLock.unlock()
            }
            prefetchSize += data.size
            prefetchCacheSize += data.size
        }
        curFileCache.resetContinueRead()
        if (prefetchSize > 0L) {
            VlcNativeLog.d(
                TAG,
                "prefetch bytes:$prefetchSize, range:[${startIndex}~${endIndex}] " +
                        "position range:[$fromPosition~$targetEnd] total cached bytes:$prefetchCacheSize"
            )
        }
    }

    /**
     * 从缓冲块读取数据
     */
    private fun readFromEntry(entry: ChunkEntry, offset: Int, length: Int): ByteArray {
        val readLock = lock.readLock()
        // The read lock keeps writers, which move the shared buffer's position, out while bytes
        // are copied.
        readLock.lock()
        try {
            val validBytes = entry.validBytes
            val available = validBytes - offset
            // An empty array, rather than null, means the offset lies past the chunk's valid data.
            if (available <= 0) return ByteArray(0)

            // Reads never cross into the next chunk, so the result may be shorter than length.
            val readLen = minOf(length, available)
            val result = ByteArray(readLen)
            // 保持缓冲区位置不变，使用 duplicate() 避免修改原缓冲区状态
            val duplicate = entry.buffer.duplicate()
            duplicate.position(offset)
            duplicate.get(result, 0, readLen)
            return result
        } finally {
            readLock.unlock()
        }
    }

    private fun tryPrefetchInit() {
        if (onlyUseMemoryCache)
            return
        // Synchronous and run from the constructor, so construction waits for these first 2 MB
        // when the file cache already has them.
        if (fileDataCache?.hasEnoughFileCache(0, INIT_PREFETCH_SIZE.toInt()) == true) {
            prefetchAhead(0, INIT_PREFETCH_SIZE)
        }
    }

    /**
     * Progress is logged at most once per playingWindowSize bytes downloaded.
     */
    private var lastLogDownloadSize = 0L

    /**
     * In memory-only mode this cache becomes the downloader's controller. Otherwise the downloader
     * goes to fileDataCache, and the downloader field stays null.
     */
    fun bindDownloader(downloader: Downloader) {
        if (onlyUseMemoryCache) {
            downloader.setController(this)
            this.downloader = downloader
        } else {
            fileDataCache?.bindDownloader(downloader)
        }
    }

    override fun checkDownloading(position: Long, downloadedSize: Long): Boolean {
        if (onlyUseMemoryCache) {
            // Returning false pauses the downloader, but only once it is ahead of playback and the
            // contiguous data ahead has reached getOnceMaxCachedLength.
            if (position > playingPosition.get() && !isInMaxCachedInterval()) {
                val memStats = getWindowStatusString()
                VlcNativeLog.i(
                    TAG,
                    "this downloaded total size(${StringUtils.formatFileSize(downloadedSize)})\n" +
                            memStats
                )
                return false
            }
            if (downloadedSize - lastLogDownloadSize > playingWindowSize) {
                lastLogDownloadSize = downloadedSize
                val memStats = getWindowStatusString()
                VlcNativeLog.i(
                    TAG,
                    "this downloaded size(${StringUtils.formatFileSize(downloadedSize)})\n" +
                            memStats
                )
            }
            return true
        } else {
            // With no file cache the safe-call yields null, which is not false, so downloading
            // continues.
            return fileDataCache?.checkDownloading(position, downloadedSize) != false
        }
    }

    override val cachedRegionList: List<Pair<Long, Long>>
        get() {
        // When the summed valid bytes cover the content, a single byte range is returned.
        if (isAllCached()) {
            return listOf(Pair(0L, contentLength))
        }

        val curRegionList = ArrayList<Pair<Long, Long>>()
        val regionList = getContiguousRanges()
        for (region in regionList) {
            val newRegion = pos2TimeHandler(region.first, region.second)
            curRegionList.add(newRegion)
        }
        return curRegionList
    }

    /**
     * Groups chunks with consecutive indices into byte ranges, from the first chunk's start to the
     * last chunk's start plus its valid bytes. Example: keys 3, 4 and 7, with chunk 4 holding
     * 1,000 bytes, give [3C, 4C+1000] and [7C, 7C+valid7].
     */
    fun getContiguousRanges(): List<Pair<Long, Long>> {
        // Takes a snapshot of end offsets first, so chunks added or removed during grouping do not
        // change the result.
        val snapshot = activeChunks.mapValues { (idx, entry) ->
            idx * chunkSize + entry.validBytes
        }
        val copy = HashMap(snapshot)
        val sortedKeys = copy.keys.sorted()
        if (sortedKeys.isEmpty()) return emptyList()

        val ranges = mutableListOf<Pair<Long, Long>>()
        var rangeStart = sortedKeys[0]
        var prevKey = sortedKeys[0]

        for (i in 1 until sortedKeys.size) {
            val key = sortedKeys[i]
            // Adjacency is judged only by index, so a partly filled chunk inside a run is still
            // joined to the next one.
            if (key != prevKey + 1) {
                // 上一段结束
                val rangeEnd = snapshot[prevKey] ?: (prevKey * chunkSize)
                ranges.add(Pair(rangeStart * chunkSize, rangeEnd))
                rangeStart = key
            }
            prevKey = key
        }

        // 最后一段
        val rangeEnd = snapshot[prevKey] ?: (prevKey * chunkSize)
        ranges.add(Pair(rangeStart * chunkSize, rangeEnd))

        return ranges
    }


    override val currentCachedSegment: CacheSegment?
        get() {
        return SegmentLookup.findSegment(this)
    }

    override val detailInfo: String
        get() {
        // Shows valid bytes, not allocated buffers, against the content length.
        val memory = getActiveChunksTotalSize()
        return "[M]" + StringUtils.formatFileSize(memory) + "/" +
                StringUtils.formatFileSize(contentLength)
    }

    /**
     * 获取指定位置后第一个未完全缓存的位置
     * @param currentPosition 指定的位置
     */
    override fun getNextUncachedPosition(currentPosition: Long): Long {
        var nextPosition = currentPosition
        // In memory-only mode the input position is returned unchanged.
        if (!onlyUseMemoryCache) {
            nextPosition =
                fileDataCache?.getNextUncachedPosition(
                    nextPosition
                ) ?: nextPosition

        }
        return nextPosition
    }

    override val onceMaxCachedInterval: Pair<Long, Long>?
        get() {
        val playPosition = playingPosition.get()
        val cacheTotalSize = getContiguousCachedLength(playPosition)
        return if (cacheTotalSize > 0)
            // The span's length is the data cached contiguously from the playing position.
            Pair(playPosition, playPosition + cacheTotalSize)
        else
            null
    }

    override fun getThrottleLevel(position: Long): Int {
        return 1
    }

    /**
     * 是否已经完全缓存了
     */
    override fun isAllCached(): Boolean {
        // Sums bytes from all chunks, so the window is never judged complete from contiguous
        // coverage alone.
        return getActiveChunksTotalSize() >= contentLength
    }

    fun isAvailable(): Boolean {
        return bufferPool.isAvailable
    }

    /**
     * 指定位置的数据是否已在内存中可读
     * @param position 指定开始的位置
     */
    override fun isWaitDataReady(position: Long): Boolean {
        // A lock-free check that at least one byte is readable at position.
        val chunkIndex = position / chunkSize
        val offset = (position % chunkSize).toInt()

        val entry = activeChunks[chunkIndex] ?: return false
        return offset < entry.validBytes
    }

    /**
     * 每次读取数据需要提交真实的播放位置，程序会根据该真实位置来执行预读
     *
     * @param position 播放位置
     * @param length 请求长度
     */
    override fun read(position: Long, length: Int): ByteArray? {
        // The position is stored first, so the prefetch or download triggered below and later
        // evictions measure from this read.
        playingPosition.set(position)
        // 已读到结尾
        if (position == contentLength) {
            // End of content is signalled by an empty array; null means the data is not ready yet.
            return ByteArray(0)
        }
        
        if (onlyUseMemoryCache) {
            checkThenStartDownload(position, false)
        } else {
            fileDataCache?.updateReadState(position)
            autoSubmitPrefetch()
        }

        val chunkIndex = position / chunkSize
        val offset = (position % chunkSize).toInt()

        val entry = activeChunks[chunkIndex]

        return if (entry != null && offset < entry.validBytes) {
            // Example: chunk 0 is full and a read of 4,096 bytes at 524,000 returns only the 288
            // bytes left in that chunk.
            readFromEntry(entry, offset, length)
        } else {
            null
        }
    }

    override fun release() {
        VlcNativeLog.i(TAG, "memory cache release")
        // Pending async prefetch coroutines are cancelled before the buffers are returned to the
        // pool.
        cacheScope.cancel("memory cache release")
        // 释放所有 buffer
        lock.write {
            activeChunks.values.forEach { entry ->
                bufferPool.release(entry.buffer)
            }
            activeChunks.clear()
        }
        System.gc()
    }

    override fun seek(position: Long) {
        // The new position is stored before eviction, so chunks behind or beyond the new window
        // are released first.
        val oldReadPosition = playingPosition.getAndSet(position)
        VlcNativeLog.i(TAG, "Seek from $oldReadPosition -> $position")
        cleanupDistantChunks()
        if (onlyUseMemoryCache) {
            // isSeek = true restarts a running download at the first uncached byte after the new
            // position.
            checkThenStartDownload(position, true)
        } else {
            fileDataCache?.seek(position)
            autoSubmitPrefetch()
        }
    }

    fun setPos2TimeHandler(handler: (start: Long, end: Long) -> Pair<Long, Long>) {
        pos2TimeHandler = handler
    }

    /**
     * 只写入缓存窗口内的数据，按块拆分写入
     *
     * @param position 开始写入的位置
     * @param data     写入数据
     * @param length   写入长度
     */
    override suspend fun write(data: ByteArray, position: Long, length: Int) {
        // Only the start position is checked against the window; the rest of a long write may
        // spill into later chunks.
        if (length <= 0 || position >= contentLength) return

        if (!isInCacheWindow(position)) return

        var currentPos = position

        var dataOffset = 0

        var remaining = length

        // Splits the write at chunk boundaries. Example: 100,000 bytes at 500,000 put 24,288 into
        // the end of chunk 0 and 75,712 at the start of chunk 1.
        while (remaining > 0) {
            val chunkIndex = currentPos / chunkSize
            val offsetInChunk = (currentPos % chunkSize).toInt()

            val chunk = getOrCreateChunk(chunkIndex)
            if (chunk == null) {
                val readPos = playingPosition.get()
                VlcNativeLog.d(
                    TAG,
                    "write position:$position(read position:$readPos) -> chunkIndex:$chunkIndex is null"
                )
                // When the pool has no buffer, the rest of the data is dropped without an error.
                break
            }

            val readLock = lock.readLock()
            val heldCount = if (lock.writeHoldCount == 0) lock.readHoldCount else 0
            // 如果不是当前线程持有写锁，临时释放读锁
            repeat(heldCount) {
                readLock.unlock()
            }
            val writeLock = lock.writeLock()
            writeLock.lock()

            try {
                // An evicted chunk ends the write; the finally block still restores the locks.
                if (activeChunks[chunkIndex] !== chunk) break
                val canWrite = minOf(remaining, chunkSize - offsetInChunk)

                // 写入 Chunk
                chunk.buffer.position(offsetInChunk)
                chunk.buffer.put(data, dataOffset, canWrite)

                // 更新元数据
                chunk.validBytes = maxOf(chunk.validBytes, offsetInChunk + canWrite)
                if (chunk.validBytes >= chunkSize) {
                    chunk.isComplete = true
                }

                remaining -= canWrite
                dataOffset += canWrite
                currentPos += canWrite
            } finally {
                // 恢复临时释放的读锁
                repeat(heldCount) {
                    readLock.lock()
                }
                writeLock.unlock()
            }
        }
    }

    /**
     * Snapshot built by getMemoryStats and used only for the window status log.
     */
    data class MemoryStats(
        val activeChunks: Int,         // 活跃缓冲块数量
        val totalAllocated: Int,       // 总可分配缓冲块数量
        val freeBuffers: Int,          // 空闲缓冲池大小
        val usedMemoryBytes: Long,     // 已使用内存字节数
        val playbackPosition: Long     // 当前播放位置
    )

    /**
     * 缓冲块元数据
     */
    class ChunkEntry(
        val buffer: ByteBuffer,        // 缓冲区（必须从 BufferPool 分配）
        val chunkIndex: Long           // 块索引 = position / chunkSize
    ) {
        /**
         * Assigned by write and prefetchAhead under the write lock; it marks the end of data
         * counted from buffer offset 0.
         */
        var validBytes = 0               // 有效数据字节数

        /**
         * Set once validBytes reaches chunkSize, or once a prefetch read covers the chunk's
         * length; prefetchAhead skips chunks that have it.
         */
        var isComplete = false           // 是否已完整写入整个块

        override fun toString(): String {
            return "Chunk[$chunkIndex](valid=$validBytes)"
        }
    }

    /**
     * File-side contract of byte positions and lengths; readFromFile returns a nullable array, so
     * callers must handle a missing result.
     */
    interface FileDataSource {

        /**
         * 尝试读取指定位置和长度的数据
         *
         * @param position 向缓存读取数据的位置
         * @param length   希望读取到的字节数
         * @return 数据
         */
        fun readFromFile(position: Long, length: Int): ByteArray?

        /**
         * 文件缓存中是否存在
         */
        fun hasFileCache(position: Long): Boolean

        /**
         * 文件缓存中从指定位置起是否有足够长度的数据
         */
        fun hasEnoughFileCache(position: Long, length: Int): Boolean

        /**
         * 请求重读
         */
        fun requireContinueRead(): Boolean

        /**
         * 重置是否需要重读
         */
        fun resetContinueRead()
    }

}
