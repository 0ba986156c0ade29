/*
 * Caches a remote file on disk as CacheSegment files keyed by byte offset, serves reads from them
 * and steers a Downloader so data is fetched ahead of the reader. Reads, seeks and updateReadState
 * record playingPosition. checkThenStartDownload and seek then find the first uncached byte with
 * findFirstGapPosition and start the downloader there. The downloader pushes bytes through write,
 * which creates segments on demand, and polls checkDownloading to decide whether to go on. An
 * atomic flag makes write wait while a reader holds it through requireContinueRead until
 * resetContinueRead, and deleteOldSegments evicts segments away from the playing position.
 */
package org.videolan.libvlc.cache

import com.netease.briritec.utils.StringUtils
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import org.videolan.libvlc.VlcNativeLog

/**
 * contentLength is the full file length, onceMaxCacheSize is the read-ahead window in bytes,
 * segmentMaxSize caps the length of new segments and forceFlush is passed as force to every
 * segment write.
 */
class FileDataCache(
    val vid: String,
    private val cacheDir: File,
    val contentLength: Long,
    var onceMaxCacheSize: Long,
    private var segmentMaxSize: Long,
    private val forceFlush: Boolean
) : DataCache, Downloader.Controller, MemoryDataCache.FileDataSource, CachedViewInfo {

    companion object {
        private const val TAG = "OkHttp|FileCache"

        private const val RW_STATE_NONE = 0
        private const val RW_STATE_READ = 1
        private const val RW_STATE_WRITE = 2
    }

    /**
     * Segments are kept in insertion order and may overlap, so code that needs offset order sorts
     * a copy by startPosition; most accesses lock on this list.
     */
    val segments = mutableListOf<CacheSegment>()
    private var downloader: Downloader? = null
    private var lastLogDownloadSize = 0L
    /**
     * Last read, seek or updateReadState position; it decides when downloads start and stop and
     * which segments eviction spares.
     */
    private val playingPosition = AtomicLong(0L)
    /**
     * Download position at which checkDownloading last returned false; zero means no stop has been
     * marked yet.
     */
    private val cachedOnceMaxSizeMarkedPos = AtomicLong(0L)
    // 读写互斥状态：写入时等待读取结束，读取时不打断写入
    private val readWriteState = AtomicInteger(RW_STATE_NONE)
    /**
     * Converts byte offsets for cachedRegionList; the identity default reports offsets unchanged
     * until setPos2TimeHandler replaces it.
     */
    private var pos2TimeHandler: (position: Long) -> Long = { it }

    /**
     * Volatile so the segment last written by write is visible to readers of currentCachedSegment
     * and deleteOldSegments.
     */
    @Volatile
    private var currentCacheSegment: CacheSegment? = null


    /**
     * Segments from an earlier session are registered before any read, so cached bytes on disk are
     * served at once.
     */
    init {
        loadExistingSegments()
    }

    override val cachedRegionList: List<Pair<Long, Long>>
        get() {
            // When the whole file is cached the merged byte ranges are returned as they are;
            // otherwise each range is mapped through pos2TimeHandler.
            return if (isAllCached()) {
                getMergedSegments()
            } else {
                getMergedTimeSegments()
            }
        }

    override val detailInfo: String
        get() {
            // Summing merged ranges keeps overlapping segments from being counted twice.
            var progress = 0L
            getMergedSegments().forEach { (start, end) ->
                progress += end - start
            }
            return "[F]${StringUtils.formatFileSize(progress)}/${StringUtils.formatFileSize(contentLength)}"
        }

    override val currentCachedSegment: CacheSegment?
        get() = currentCacheSegment

    override val onceMaxCachedInterval: Pair<Long, Long>?
        get() {
            val markedEnd = cachedOnceMaxSizeMarkedPos.get()
            // The window is the onceMaxCacheSize bytes ending at the marked stop, e.g. a stop at
            // 30_000_000 with a 10_000_000 window gives 20_000_000 to 30_000_000.
            return if (markedEnd > 0L) {
                val markedStart = markedEnd - onceMaxCacheSize
                markedStart to markedEnd
            } else {
                null
            }
        }

    override fun getThrottleLevel(readPosition: Long): Int {
        // The playing position is read but not used; every call returns level 1.
        playingPosition.get()
        return 1
    }

    fun bindDownloader(downloader: Downloader) {
        // The controller is set first so the downloader can call checkDownloading back as soon as
        // it runs.
        downloader.setController(this)
        this.downloader = downloader
    }

    fun updateReadState(readPosition: Long) {
        playingPosition.set(readPosition)
        checkThenStartDownload(readPosition)
    }

    /**
     * Fetching continues while the contiguous cache ahead of the reader is shorter than
     * onceMaxCacheSize and the download is at or past the reader or has fetched at most one window
     * in total. With a 10 MB window, reader at 0 and cache up to 4 MB it returns true; once 10 MB
     * follow the reader it marks the stop and returns false.
     */
    override fun checkDownloading(currentPosition: Long, totalDownloadSize: Long): Boolean {
        val readPosition = playingPosition.get()
        if (readPosition == contentLength && isAllCached()) {
            VlcNativeLog.i(TAG, "all file cached, no need to download")
            return false
        }
        return if (!isMaxCacheCompleted() &&
            (currentPosition >= readPosition || totalDownloadSize <= onceMaxCacheSize)) {
            // Progress is logged only once per segmentMaxSize bytes downloaded.
            if (totalDownloadSize - lastLogDownloadSize > segmentMaxSize) {
                lastLogDownloadSize = totalDownloadSize
                VlcNativeLog.i(TAG, "this downloaded size(${StringUtils.formatFileSize(totalDownloadSize)})," +
                            " $currentCacheSegment")
            }
            true
        } else {
            val nextUncachedPosition = getNextUncachedPosition(readPosition)
            VlcNativeLog.d(TAG,
                "current download position:$currentPosition, readPosition:$readPosition" +
                        "-$nextUncachedPosition" +
                        " max cache size:$onceMaxCacheSize")
            cachedOnceMaxSizeMarkedPos.set(currentPosition)

            VlcNativeLog.i(TAG,
                "this downloaded total size(${StringUtils.formatFileSize(totalDownloadSize)})" +
                        "\nsegments detail:${getSegmentCachedInfo()}")
            false
        }
    }

    /**
     * Returns an empty array at or past the end of file, null when no byte is available, otherwise
     * up to size bytes, possibly fewer.
     */
    override fun read(position: Long, size: Int): ByteArray? {
        playingPosition.set(position)

        if (position >= contentLength) {
            return ByteArray(0)
        }

        // Starting the download before reading means a miss here already has fetching under way.
        checkThenStartDownload(position)

        val startTime = System.currentTimeMillis()
        val result = ByteArray(size)
        var totalRead = 0
        var currentPosition = position

        // Each pass reads from the segment covering currentPosition, so a request can span
        // adjacent segments.
        while (totalRead < size && currentPosition < contentLength) {
            val segment = getSegment(currentPosition) ?: break
            val readCount = size - totalRead
            val bytes = segment.read(currentPosition, readCount) ?: break
            if (bytes.isEmpty()) {
                break
            }

            bytes.copyInto(result, totalRead)
            totalRead += bytes.size
            currentPosition += bytes.size

            // A short read from a segment that is not full means the next bytes are not downloaded
            // yet; only a full segment hands off to the following one.
            if (bytes.size < readCount && !segment.isFull) {
                break
            }
        }

        val readTime = System.currentTimeMillis() - startTime
        if (readTime > 100) {
            VlcNativeLog.w(TAG, "read file cache using $readTime ms [$position]")
        }

        if (totalRead > 0) {
            // The buffer is trimmed so callers never see trailing zero bytes.
            return if (totalRead == size) result else result.copyOf(totalRead)
        }

        return null
    }

    override fun readFromFile(position: Long, size: Int): ByteArray? {
        return read(position, size)
    }

    /**
     * Unlike checkThenStartDownload, this calls start even when the downloader is already running.
     */
    override fun seek(position: Long) {
        playingPosition.set(position)
        val nextUncachedPosition = findFirstGapPosition(position)
        if (needTriggerDownload(nextUncachedPosition)) {
            downloader?.start(nextUncachedPosition)
        }
    }

    override fun hasFileCache(position: Long): Boolean {
        val segment = getSegment(position)
        // endPosition past the position means the byte itself is written, not just inside the
        // segment's range.
        return segment != null && segment.endPosition > position
    }

    override fun hasEnoughFileCache(position: Long, expectRead: Int): Boolean {
        val cacheEndPosition = findFirstGapPosition(position)
        // Enough when expectRead bytes follow contiguously or the cache reaches the end of file;
        // at 100 with cache to 150 and expectRead 64, 50 < 64 gives false unless 150 is
        // contentLength.
        return cacheEndPosition - position >= expectRead || cacheEndPosition == contentLength
    }

    override fun isWaitDataReady(position: Long): Boolean {
        // At or past the end there is nothing to wait for, so callers are told data is ready.
        if (isEnd(position)) {
            return true
        }

        val segment = getSegment(position)
        val result = segment != null && segment.isDataReady(position)
        if (!result) {
            checkThenStartDownload(position)
        }

        return result
    }

    private fun getSegment(position: Long): CacheSegment? {
        // The filter runs on a locked snapshot so later checks don't race with additions or
        // evictions.
        val availableSegments = synchronized(segments) {
            segments.filter { it.contains(position) }
        }

        if (availableSegments.isEmpty()) {
            return null
        }

        // 如果有包含位置的segment，优先返回
        return availableSegments.firstOrNull { position in it.startPosition until it.endPosition }
            ?: availableSegments.first()
    }

    override fun getNextUncachedPosition(position: Long): Long {
        return findFirstGapPosition(position)
    }

    private fun needTriggerDownload(nextPosition: Long): Boolean {
        val readPosition = playingPosition.get()
        // A download starts only for a gap before the end of file and within half a window of the
        // reader: reader at 0, 10 MB window, gap at 6 MB gives 6 MB >= 5 MB, so no download.
        return !isEnd(nextPosition) && nextPosition - readPosition < onceMaxCacheSize / 2
    }

    private fun checkThenStartDownload(position: Long) {
        val downloader = downloader ?: return
        // A running downloader is left alone so its current position is not reset.
        if (downloader.isRunning()) {
            return
        }

        val nextUncachedPosition = findFirstGapPosition(position)
        if (needTriggerDownload(nextUncachedPosition)) {
            VlcNativeLog.d(TAG, "start download origin position:$position -> real start" +
                        " position:$nextUncachedPosition")
            downloader.start(nextUncachedPosition)
        }
    }

    private fun getSegmentCachedInfo(): String {
        val sb = StringBuilder()

        val bufferedSegment = segments.sortedBy { it.startPosition }

        bufferedSegment.forEachIndexed { index, segment ->
            if (index > 0) {
                sb.append(", ")
            }
            sb.append(segment.toSimpleString())
        }

        return sb.toString()
    }

    /**
     * Spins until the flag is set to READ by compare-and-set and fails only while a write holds
     * it; several readers can see READ at once.
     */
    override fun requireContinueRead(): Boolean {
        while (true) {
            val state = readWriteState.get()
            if (state == RW_STATE_WRITE) {
                return false
            }
            if (readWriteState.compareAndSet(state, RW_STATE_READ)) {
                return true
            }
        }
    }

    override fun resetContinueRead() {
        // Only READ is cleared; a flag held by a write is left unchanged.
        readWriteState.compareAndSet(RW_STATE_READ, RW_STATE_NONE)
    }

    override suspend fun write(data: ByteArray, position: Long, size: Int) {
        // Suspends in 2 ms steps until no reader holds the flag, then claims it for writing.
        while (!readWriteState.compareAndSet(RW_STATE_NONE, RW_STATE_WRITE)) {
            delay(2)
        }

        var writeData = data
        var currentPosition = position
        var bytesToWrite = size

        // When a segment takes fewer bytes than asked, the rest goes to the segment at the
        // advanced offset; writeData is sliced so its first byte always matches currentPosition.
        while (bytesToWrite > 0) {
            // 获取或创建包含当前位置的segment
            var segment = getSegment(currentPosition)
            if (segment == null) {
                segment = createSegment(currentPosition)
                if (segment == null) {
                    break
                }
            }

            val written = segment.write(
                data = writeData,
                position = currentPosition,
                length = bytesToWrite,
                force = forceFlush)
            if (written > 0) {
                currentPosition += written
                bytesToWrite -= written
                if (bytesToWrite > 0) {
                    writeData = writeData.copyOfRange(written, writeData.size)
                }
                currentCacheSegment = segment
            } else {
                break
            }
        }

        // The flag is released even when the loop stops early on a failed segment.
        readWriteState.set(RW_STATE_NONE)
    }


    private fun loadExistingSegments() {
        try {
            if (!cacheDir.exists()) {
                VlcNativeLog.i(TAG, "no existing cache for vid: $vid")
                return
            }

            // Only .cache files are loaded, in name order; a file that fails to load is logged and
            // skipped.
            val cacheFiles = cacheDir.listFiles { file ->
                file.isFile && file.name.endsWith(".cache")
            }?.sortedBy { it.name } ?: return

            if (cacheFiles.isNotEmpty()) {
                synchronized(segments) {
                    cacheFiles.forEach { file ->
                        try {
                            val segment = CacheSegment.loadFromFile(file, segmentMaxSize)
                            if (segment != null) {
                                segments.add(segment)
                                VlcNativeLog.i(TAG, "loaded existing segment: $segment" +
                                            " cached size:${segment.sizeString}")
                            }
                        } catch (e: Exception) {
                            VlcNativeLog.e(TAG, "failed to load segment from ${file.name}: ", e)
                        }
                    }
                    // Once all are loaded, each segment is capped so it cannot grow into the next
                    // one.
                    updateSegmentMaxSize()
                }
            }
        } catch (e: Exception) {
            VlcNativeLog.e(TAG, "load existing segments exception: ", e)
        }
    }

    private fun createSegment(startPosition: Long): CacheSegment? {
        // Null at the end of file ends write's loop.
        if (startPosition == contentLength) {
            return null
        }

        return try {
            // The last segment is trimmed to what remains: contentLength 25 MB, segmentMaxSize 10
            // MB, start 20 MB gives 5 MB.
            val segmentSize = min(segmentMaxSize, contentLength - startPosition)
            val newSegment = CacheSegment.create(startPosition, cacheDir, segmentSize)
            synchronized(segments) {
                segments.add(newSegment)
                updateSegmentMaxSize()
            }
            VlcNativeLog.i(TAG, "created new cache segment: $newSegment")
            newSegment
        } catch (e: Exception) {
            VlcNativeLog.e(TAG, "created new cache segment exception: ", e)
            null
        }
    }

    override fun isAllCached(): Boolean {
        var totalCached = 0L
        // Merged lengths keep overlaps from making a partial cache look complete.
        getMergedSegments().forEach { (start, end) ->
            totalCached += end - start
        }
        return totalCached >= contentLength
    }

    fun isEnd(position: Long): Boolean {
        return position >= contentLength
    }

    // 从指定位置起跳过已缓存的连续区间，返回第一个未缓存的位置
    private fun findFirstGapPosition(targetPosition: Long): Long {
        // Since segments are visited by start, one starting beyond currentPosition marks a gap:
        // with [0,10), [10,20), [30,40) and target 5 the walk goes 5, 10, 20 and returns 20.
        var currentPosition = targetPosition
        val sortedSegments = synchronized(segments) {
            segments.sortedBy { it.startPosition }
        }
        for (segment in sortedSegments) {
            if (currentPosition < segment.startPosition) {
                return currentPosition
            }
            if (currentPosition < segment.endPosition) {
                currentPosition = segment.endPosition
            }
        }
        return currentPosition
    }

    private fun isMaxCacheCompleted(): Boolean {
        val position = playingPosition.get()
        // True once the contiguous cache from the reader is at least onceMaxCacheSize bytes long.
        return getNextUncachedPosition(position) - position >= onceMaxCacheSize
    }

    private fun isInMaxCachedInterval(position: Long): Boolean {
        val playing = playingPosition.get()
        val cachedMaxSizeEnd = playing + onceMaxCacheSize
        // Both ends are inclusive: the range is playing to playing + onceMaxCacheSize.
        return position >= playing && position <= cachedMaxSizeEnd
    }

    private fun getMergedSegments(): List<Pair<Long, Long>> {
        if (segments.isEmpty()) {
            return emptyList()
        }

        val sortedSegments = synchronized(segments) {
            segments.sortedBy { it.startPosition }
        }
        val result = ArrayList<Pair<Long, Long>>()
        var currentStart = sortedSegments[0].startPosition
        var currentEnd = sortedSegments[0].endPosition

        for (i in 1 until sortedSegments.size) {
            val segment = sortedSegments[i]
            // Touching ranges also merge, so [0,10), [10,20) and [25,30) give (0,20) and (25,30).
            if (segment.startPosition <= currentEnd) {
                // 重叠，合并
                currentEnd = maxOf(currentEnd, segment.endPosition)
            } else {
                // 无重叠，添加当前区间
                result.add(currentStart to currentEnd)
                // 开始新区间
                currentStart = segment.startPosition
                currentEnd = segment.endPosition
            }
        }

        // 添加最后一个区间
        result.add(currentStart to currentEnd)
        return result
    }

    private fun getMergedTimeSegments(): List<Pair<Long, Long>> {
        val mergedSegments = getMergedSegments()
        val result = ArrayList<Pair<Long, Long>>()
        mergedSegments.forEach {
            val startTime = pos2TimeHandler(it.first)
            val endTime = pos2TimeHandler(it.second)
            result.add(startTime to endTime)
        }
        return result
    }

    /**
     * Each segment's cap is set to the distance to the next segment's start, e.g. starts at 0 and
     * 8 MB cap the first at 8 MB, so appends cannot run into the next segment's range.
     */
    private fun updateSegmentMaxSize() {
        if (segments.size > 1) {
            val sortedSegments = segments.sortedBy { it.startPosition }
            for (i in 1 until sortedSegments.size) {
                val current = sortedSegments[i]
                val prev = sortedSegments[i - 1]
                val newSegmentMaxSize = current.startPosition - prev.startPosition
                prev.updateSegmentMaxSize(newSegmentMaxSize)
            }
        }
    }

    override fun release() {

    }

    fun setPos2TimeHandler(handler: (position: Long) -> Long) {
        this.pos2TimeHandler = handler
    }

    /**
     * Deletes whole segments in list order until expectDeletedSize is reached, so the result can
     * exceed the target. It skips empty segments, those at the start or end of file, the current
     * write segment, the one holding the play position and those after it touching the read-ahead
     * window. Removal from the list happens after the loop because it iterates a copy.
     */
    fun deleteOldSegments(expectDeletedSize: Long): Long {
        var deletedSize = 0L
        val playing = playingPosition.get()
        synchronized(segments) {
            val segmentsCopy = segments.toList()
            val deletedSegments = mutableListOf<CacheSegment>()
            for (segment in segmentsCopy) {
                if (deletedSize >= expectDeletedSize) {
                    break
                }
                if (segment.size == 0L) {
                    VlcNativeLog.i(TAG, "skip empty segment: $segment")
                    continue
                }
                if (segment.startPosition == 0L || segment.endPosition == contentLength) {
                    VlcNativeLog.i(TAG, "skip $segment with start/end position")
                    continue
                }
                if (segment == currentCacheSegment) {
                    VlcNativeLog.i(TAG, "skip current cache $segment")
                    continue
                }
                if (segment.contains(playing)) {
                    VlcNativeLog.i(TAG, "skip $segment that contain" +
                                " current position:$playing")
                    continue
                }
                val segmentStart = segment.startPosition
                if (segmentStart > playing &&
                    (isInMaxCachedInterval(segmentStart)
                            || isInMaxCachedInterval(segment.endPosition))) {
                    VlcNativeLog.i(TAG, "skip $segment in marked max cached interval")
                    continue
                }

                val segmentSize = segment.size
                segment.delete()
                deletedSize += segmentSize
                deletedSegments.add(segment)
                VlcNativeLog.w(TAG, "released segment: $segment")
            }
            VlcNativeLog.i(TAG,
                "total freed:$deletedSize -> target:$expectDeletedSize")
            segments.removeAll(deletedSegments)
        }
        return deletedSize
    }

    suspend fun startCheckAndCleanSegmentsChannel() {
        // Runs on the IO dispatcher until the calling coroutine is cancelled, asking every segment
        // every 5 seconds to check and close its channel.
        withContext(Dispatchers.IO) {
            while (isActive) {
                synchronized(segments) {
                    segments.forEach { it.checkAndAutoCloseChannel() }
                }
                delay(5000)
            }
        }
    }
}
