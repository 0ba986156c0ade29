/*
 * Caches one video's bytes in memory or on disk, or passes it through to the network, as
 * StrategyManager decides, and serves reads from whichever store was created. The bytes arrive as
 * a Downloader.Consumer. Facts about the video are kept in a key=value meta file in cacheDir, and
 * the constructor reloads them, including sampled pairs of byte position and playback time. Those
 * samples turn cached byte ranges into playback times for observers. Each write wakes threads
 * waiting on dataReadyCondition and pushes a throttled cached-region update. The constructor
 * creates a store only when the duration is already known; otherwise setupCacheMode must run
 * before bindDownloader, read or handleData can do anything.
 */
package org.videolan.libvlc.cache

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import org.videolan.libvlc.VlcNativeLog
import org.videolan.libvlc.cache.strategy.CacheStrategy
import org.videolan.libvlc.cache.strategy.RuntimeMetrics
import org.videolan.libvlc.cache.strategy.StrategyDecision
import org.videolan.libvlc.cache.strategy.StrategyManager
import org.videolan.libvlc.widget.VideoCacheObserver

/**
 * contentLength, canSeek, contentType and segmentMaxSize may be overwritten by values from an
 * existing meta file during construction, so the constructor arguments act only as defaults.
 */
class VideoCache(
    val vid: String,
    var contentLength: Long,
    var canSeek: Boolean,
    var contentType: String, // mime_type 缓存媒体类型
    private val strategyManager: StrategyManager,
    private val cacheDir: File,
    private var segmentMaxSize: Long,
    private val onceMaxCacheSize: Long
) : Downloader.Consumer {

    /**
     * One reference point: position is a byte offset and timestamp a playback time in ms, used for
     * interpolation in getPos2Time.
     */
    data class TimeSample(val position: Long, val timestamp: Long)

    /**
     * Set only by updateUrl or by the meta file; it is written to metadata only when non-null.
     */
    @Volatile
    var url: String? = null
        private set
    /**
     * A copy-on-write list lets notifyObservers iterate while observers are added or removed from
     * other threads.
     */
    private val observers = CopyOnWriteArrayList<VideoCacheObserver>()
    /**
     * Guarded by synchronized(timeSamples) when serializing, copying, checking order and
     * appending; addTimeSample only ever appends a pair that keeps position order and time order
     * consistent.
     */
    private val timeSamples = mutableListOf<TimeSample>()  // 时间戳样本点（参考点）

    @Volatile
    var videoDuration: Long = 0
    var playingSpeed = 1f

    /**
     * setupCacheMode creates at most one of these two stores, and only while both are null.
     */
    private var memoryCache: MemoryDataCache? = null
    private var fileDataCache: FileDataCache? = null

    /**
     * Replaced in init by notifyObservers, so by default region updates go straight to the
     * registered observers.
     */
    private var cachedRegionUpdateListener: (List<Pair<Long, Long>>) -> Unit = {}
    /**
     * Called before each file write with the cache's onceMaxCacheSize; a false result is only
     * logged and the write still happens.
     */
    private var diskSpaceHandler: (VideoCache, Long) -> Boolean = { _, _ -> true }

    /**
     * Sends the cached ranges of the active store, memory first, to the listener. Non-forced calls
     * are dropped within NOTIFY_UPDATE_INTERVAL of the last one.
     */
    private fun notifyCachedRegionUpdated(force: Boolean = false) {
        // With a NETWORK or missing decision, isAvailable is false, so nothing is sent.
        if (!isAvailable()) return
        val currentTime = System.currentTimeMillis()
        // The interval is 1000/30 in integer math, i.e. 33 ms, so at most about 30 updates a
        // second. addObserver passes force so a new observer gets the current state at once.
        if (currentTime - lastNotifyTime < NOTIFY_UPDATE_INTERVAL && !force) return
        val ranges = memoryCache?.cachedRegionList ?: fileDataCache?.cachedRegionList ?: emptyList()
        cachedRegionUpdateListener.invoke(ranges)
        lastNotifyTime = currentTime
    }

    // 简单的基于时间间隔的更新机制
    private var lastNotifyTime = 0L  // 上次通知时间
    /**
     * 0 until a duration is known. Then it is duration/200 but at least 5000 ms, e.g. 3,600,000 ms
     * gives 18,000 ms and 600,000 ms gives 5000 ms.
     */
    private var sampleInterval = 0L  // 采样间隔时间

    var isActive = true
        private set
    /**
     * Monitor notified after every cache write and on close, so threads waiting for data can
     * recheck availability and isActive.
     */
    val dataReadyCondition = Object()

    /**
     * Chooses the store routing in read, isWaitDataReady and isAvailable, and whether
     * saveVideoMetadata writes at all; updateStrategy can change it without creating or releasing
     * a store.
     */
    @Volatile
    private var currentStrategyDecision: StrategyDecision? = null

    companion object {
        private const val TAG = "OkHttp|VideoCache"
        const val VIDEO_META_FILE = "video.meta"

        // 元数据键名常量
        private const val KEY_VIDEO_URL = "videoUrl"
        private const val KEY_CONTENT_LENGTH = "contentLength"
        private const val KEY_VIDEO_DURATION = "videoDuration"
        private const val KEY_SEGMENT_MAX_SIZE = "segmentMaxSize"
        private const val KEY_CAN_SEEK = "canSeek"
        private const val KEY_TIME_SAMPLES = "timeSamples"
        private const val KEY_CONTENT_TYPE = "contentType"

        // 采样限制相关常量
        private const val MAX_SAMPLE_COUNT = 200
        private const val MIN_SAMPLE_INTERVAL = 5000L

        private const val NOTIFY_UPDATE_INTERVAL = 1000L / 30

        // 从元数据文件读取内容长度
        fun readContentLength(cacheDir: File): Long {
            // Returns 0 when the meta file is missing, lacks the key, holds a non-number, or
            // cannot be read or parsed.
            val metaFile = File(cacheDir, VIDEO_META_FILE)
            if (metaFile.exists()) {
                try {
                    val metaData = parseVideoMetadata(metaFile)
                    return metaData[KEY_CONTENT_LENGTH]?.toLongOrNull() ?: 0L
                } catch (e: Exception) {
                    // 解析异常不应导致应用崩溃
                }
            }
            return 0L
        }
        
        // 解析视频元数据文件为键值对映射
        private fun parseVideoMetadata(metaFile: File): Map<String, String> {
            // Blank lines and lines starting with # are skipped. Lines are split at the first '='
            // only, so "a=b=c" gives key "a" and value "b=c"; lines without '=' are ignored and
            // later duplicates overwrite earlier ones.
            val result = mutableMapOf<String, String>()
            val lines = metaFile.readLines()
            for (line in lines) {
                val trimmedLine = line.trim()
                if (trimmedLine.isEmpty() || trimmedLine.startsWith("#")) continue
                val parts = trimmedLine.split("=", limit = 2)
                if (parts.size == 2) {
                    result[parts[0].trim()] = parts[1].trim()
                }
            }
            return result
        }

        /**
         * Checks only that the meta file exists, not its contents.
         */
        fun hasValidCache(cacheDir: File): Boolean {
            return File(cacheDir, VIDEO_META_FILE).exists()
        }
    }

    init {
        // Metadata must load first, because videoDuration and contentLength read from it decide
        // both sampleInterval and whether setupCacheMode creates a store now.
        initVideoMetadata()
        if (videoDuration > 0) {
            sampleInterval = maxOf(videoDuration / MAX_SAMPLE_COUNT, MIN_SAMPLE_INTERVAL)
        }
        // With init = true and no known duration, no strategy is decided yet, and a later
        // setupCacheMode call must do it.
        setupCacheMode(contentLength, videoDuration, init = true)
        cachedRegionUpdateListener = ::notifyObservers
    }

    private fun initVideoMetadata() {
        val metaFile = File(cacheDir, VIDEO_META_FILE)
        if (metaFile.exists()) {
            try {
                val metaData = parseVideoMetadata(metaFile)
                metaData[KEY_VIDEO_URL]?.let { url = it }
                metaData[KEY_CONTENT_LENGTH]?.toLongOrNull()?.let { contentLength = it }
                metaData[KEY_VIDEO_DURATION]?.toLongOrNull()?.let { videoDuration = it }
                metaData[KEY_SEGMENT_MAX_SIZE]?.toLongOrNull()?.let { segmentMaxSize = it }
                metaData[KEY_CAN_SEEK]?.toBoolean()?.let { canSeek = it }
                metaData[KEY_CONTENT_TYPE]?.let { contentType = it }
                metaData[KEY_TIME_SAMPLES]?.let { loadTimeSamples(it) }
                // With no stored samples, the end of the content is seeded as a sample, mapping
                // contentLength bytes to videoDuration ms.
                if (videoDuration > 0 && timeSamples.isEmpty()) {
                    timeSamples.add(TimeSample(contentLength, videoDuration))
                }
                VlcNativeLog.i(TAG, "loaded video metadata($contentLength/$videoDuration) sample:${metaData[KEY_TIME_SAMPLES]}")
            } catch (e: Exception) {
                // 解析异常不应导致应用崩溃
            }
        } else {
            // No meta file yet: the save writes only if a FILE_CACHE decision is already set.
            saveVideoMetadata()
        }
    }

    /**
     * Parses the format serializeTimeSamples writes, e.g. "1000:10000,3000:30000". Malformed or
     * non-numeric pairs are skipped, and any existing samples are discarded first.
     */
    private fun loadTimeSamples(samplesStr: String) {
        try {
            timeSamples.clear()
            if (samplesStr.isBlank()) return
            samplesStr.split(",").forEach { pair ->
                val parts = pair.split(":")
                if (parts.size == 2) {
                    val position = parts[0].toLongOrNull()
                    val timestamp = parts[1].toLongOrNull()
                    if (position != null && timestamp != null) {
                        timeSamples.add(TimeSample(position, timestamp))
                    }
                }
            }
        } catch (e: Exception) {
            VlcNativeLog.e(TAG, "failed to load time samples: ", e)
        }
    }

    fun notifyObservers(ranges: List<Pair<Long, Long>>) {
        observers.forEach { observer ->
            observer.onCacheUpdated(ranges)
        }
    }

    private fun saveVideoMetadata() {
        val cs = currentStrategyDecision
        // Metadata is persisted only while the decision is FILE_CACHE; memory and network modes
        // leave the meta file untouched.
        if (cs?.strategy !=  CacheStrategy.FILE_CACHE) return
        try {
            val metaFile = File(cacheDir, VIDEO_META_FILE)
            val urlValue = url
            val samplesStr = serializeTimeSamples()

            // The whole file is rewritten each time, in the same key=value form parseVideoMetadata
            // reads back.
            metaFile.bufferedWriter().use { writer ->
                if (urlValue != null) {
                    writer.write("${KEY_VIDEO_URL}=$urlValue\n")
                }
                writer.write("${KEY_CONTENT_LENGTH}=$contentLength\n")
                writer.write("${KEY_VIDEO_DURATION}=$videoDuration\n")
                writer.write("${KEY_SEGMENT_MAX_SIZE}=$segmentMaxSize\n")
                writer.write("${KEY_CAN_SEEK}=$canSeek\n")
                writer.write("${KEY_CONTENT_TYPE}=$contentType\n")
                writer.write("${KEY_TIME_SAMPLES}=$samplesStr\n")
            }
        } catch (e: Exception) {
            VlcNativeLog.e(TAG, "saveVideoMetadata error: ", e)
        }
    }

    private fun serializeTimeSamples(): String {
        synchronized(timeSamples) {
            return timeSamples.joinToString(",") { "${it.position}:${it.timestamp}" }
        }
    }

    fun addObserver(observer: VideoCacheObserver) {
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
        notifyCachedRegionUpdated(true)
    }

    /**
     * Always records the latest playback point for getMemoryPos2Time, even when the sample itself
     * is rejected. Rejected cases: position <= 0, 200 samples stored, a timestamp closer than
     * sampleInterval to an existing one, or an order conflict. Each accepted sample triggers a
     * metadata save.
     */
    fun addTimeSample(timestamp: Long, position: Long) {
        playingTimestamp = timestamp
        playingPosition = position
        if (position <= 0 || timeSamples.size >= MAX_SAMPLE_COUNT) return
        if (timeSamples.isNotEmpty()) {
            val tooClose = timeSamples.any { kotlin.math.abs(timestamp - it.timestamp) < sampleInterval }
            if (tooClose) return
        }

        // 新样本与已有样本的位置顺序和时间顺序必须一致
        var hasInconsistency = false
        synchronized(timeSamples) {
            for (sample in timeSamples) {
                // Signs must match: a sample at a larger byte position must have a larger
                // timestamp. For example, (2000, 5000) is rejected next to existing (1000, 10000).
                if (position.compareTo(sample.position) != timestamp.compareTo(sample.timestamp)) {
                    hasInconsistency = true
                    break
                }
            }
        }
        if (hasInconsistency) return

        synchronized(timeSamples) {
            timeSamples.add(TimeSample(position, timestamp))
            saveVideoMetadata()
        }
    }

    // 保存最后播放时间戳
    @Volatile
    private var playingTimestamp: Long = 0

    // 保存最后播放位置
    @Volatile
    var playingPosition = 0L
        private set

    /**
     * Forwards to the memory store if present, otherwise to the file store, and does nothing when
     * no store exists.
     */
    fun bindDownloader(downloader: Downloader) {
        val memoryCache = memoryCache
        if (memoryCache != null) {
            memoryCache.bindDownloader(downloader)
        } else {
            fileDataCache?.bindDownloader(downloader)
        }
    }

    /**
     * Clearing isActive before notifyAll lets woken waiters see the closed state; it also makes
     * handleData drop later data.
     */
    fun close() {
        isActive = false
        synchronized(dataReadyCondition) {
            dataReadyCondition.notifyAll()
        }
        memoryCache?.release()
        memoryCache = null
        fileDataCache?.release()
    }

    fun currentCachedSegment(): CacheSegment? {
        return fileDataCache?.currentCachedSegment
    }

    /**
     * Returns the bytes freed by the file store, or 0 without one; region updates are sent only if
     * something was freed.
     */
    fun deleteOldSegments(targetSize: Long): Long {
        val freed = fileDataCache?.deleteOldSegments(targetSize) ?: 0
        if (freed > 0) notifyCachedRegionUpdated()
        return freed
    }

    // 获取当前缓存策略
    fun getCurrentStrategy() : CacheStrategy? {
        return currentStrategyDecision?.strategy
    }

    fun getDetailInfo() : String? {
        return memoryCache?.detailInfo ?: fileDataCache?.detailInfo
    }

    /**
     * Returns a time range in ms. When everything is cached this is (0, videoDuration); otherwise
     * the store's byte interval is converted through getPos2Time, and the result is null with no
     * store or no interval.
     */
    fun getMarkedMaxCachedInterval(): Pair<Long, Long>? {
        if (isAllCached()) {
            return Pair(0, videoDuration)
        }

        var result = memoryCache?.onceMaxCachedInterval
        if (result == null) {
            result = fileDataCache?.onceMaxCachedInterval
        }

        return if (result != null) {
            Pair(getPos2Time(result.first), getPos2Time(result.second))
        } else {
            result
        }
    }

    /**
     * Linear estimate around the last playback point, using the average ms-per-byte of the whole
     * video. E.g. 100,000 ms over 10,000,000 bytes gives 0.01; with playback at byte 4,000,000 and
     * 40,000 ms, byte 5,000,000 maps to 50,000 ms. Results are clamped to [0, videoDuration].
     */
    fun getMemoryPos2Time(startPos: Long, endPos: Long): Pair<Long, Long> {
        // (0, 0) until addTimeSample has recorded a nonzero playback time.
        if (playingTimestamp == 0L) {
            return Pair(0, 0)
        }

        if (startPos == 0L && endPos == contentLength) {
            return Pair(0, videoDuration)
        }
        val playingPosF = playingPosition
        val playingTimeF = playingTimestamp
        val posTimeRatio = videoDuration.toFloat() / contentLength

        val rawStartTime = playingTimeF + ((startPos - playingPosF) * posTimeRatio).toLong()
        val rawEndTime = playingTimeF + ((endPos - playingPosF) * posTimeRatio).toLong()

        return Pair(
            rawStartTime.coerceIn(0, videoDuration),
            rawEndTime.coerceIn(0, videoDuration)
        )
    }

    // 将缓存区域位置（字节为单位）转换为已缓存的播放时间（毫秒为单位）
    fun getPos2Time(bytePos: Long): Long {
        // Piecewise-linear interpolation over samples sorted by position. Take samples (1000,
        // 10000) and (3000, 30000), contentLength 5000 and duration 50000. Byte 500 scales from
        // origin to 5000; byte 2000 falls between them and gives 20000; byte 4000 extrapolates
        // toward (contentLength, duration) and gives 40000. Every result is clamped to [0,
        // videoDuration].
        return when {
            videoDuration <= 0 -> 0L
            else -> {
                // Copied under the lock so sorting and searching work on a stable snapshot while
                // samples are appended.
                val samples = synchronized(timeSamples) { timeSamples.toList() }
                if (samples.isEmpty()) return 0L
                
                val sortedSamples = samples.sortedBy { it.position }
                var lowSample = sortedSamples.first()
                var highSample = sortedSamples.last()

                val result = try {
                    when {
                        bytePos <= lowSample.position -> {
                            // 第一种情况：小于第一个点
                            if (lowSample.position <= 0L) lowSample.timestamp
                            else lowSample.timestamp * bytePos / lowSample.position
                        }
                        bytePos < highSample.position -> {
                            // 第二种和第三种情况：在中间区间
                            for (i in 0 until sortedSamples.size - 1) {
                                val current = sortedSamples[i]
                                val next = sortedSamples[i + 1]
                                if (bytePos >= current.position && bytePos <= next.position) {
                                    lowSample = current
                                    highSample = next
                                    break
                                }
                            }

                            val positionDiff = highSample.position - lowSample.position
                            val timeDiff = highSample.timestamp - lowSample.timestamp

                            if (positionDiff > 0) {
                                lowSample.timestamp + (bytePos - lowSample.position) * timeDiff / positionDiff
                            } else {
                                lowSample.timestamp
                            }
                        }
                        else -> {
                            // 第四种情况：大于最后一个点（两种子情况）
                            val lastSample = highSample
                            val rest = contentLength - lastSample.position
                            if (contentLength > lastSample.position) {  // 情况1：补全后位置仍不足
                                lastSample.timestamp + (bytePos - lastSample.position) * (videoDuration - lastSample.timestamp) / rest
                            } else {  // 情况2：补全后超过总长度
                                lastSample.timestamp
                            }
                        }
                    }
                } catch (_: Exception) {
                    // If interpolation throws, the fallback is a plain proportional estimate
                    // bytePos*duration/length, with negatives and unknown sizes giving 0.
                    if (contentLength > 0 && videoDuration > 0) {
                        (bytePos * videoDuration / contentLength).takeIf { it >= 0 } ?: 0L
                    } else {
                        0L
                    }
                }

                result.coerceIn(0, videoDuration)
            }
        }
    }

    // 从下载通道收到视频数据
    override suspend fun handleData(data: ByteArray, offset: Long, length: Int) {
        // Inactive caches ignore data.
        if (!isActive) return
        var needNotify = true
        val memoryCache = memoryCache
        if (memoryCache != null) {
            memoryCache.write(data, offset, length)
            // needNotify = false keeps the file path below from waking waiters a second time.
            needNotify = false
            synchronized(dataReadyCondition) {
                dataReadyCondition.notifyAll()
            }
        }
        // Without a file store the method ends here, sending only the throttled region update.
        val cache = fileDataCache ?: let {
            notifyCachedRegionUpdated()
            return
        }
        // 检查磁盘空间
        if (!diskSpaceHandler(this, cache.onceMaxCacheSize)) {
            VlcNativeLog.w(TAG, "insufficient disk space")
        }
        fileDataCache!!.write(data, offset, length)
        if (needNotify) {
            synchronized(dataReadyCondition) {
                dataReadyCondition.notifyAll()
            }
        }
        notifyCachedRegionUpdated()
    }

    fun isAllCached(): Boolean {
        // Elvis binds tighter than ==, so the memory store's answer wins when present; with no
        // store the result is false.
        return memoryCache?.isAllCached() ?: fileDataCache?.isAllCached() == true
    }

    fun isAvailable(): Boolean {
        // FILE_CACHE counts as available as soon as it is decided; MEMORY_CACHE depends on the
        // memory store; NETWORK or no decision means unavailable.
        return when (currentStrategyDecision?.strategy) {
            CacheStrategy.MEMORY_CACHE -> memoryCache?.isAvailable() == true
            CacheStrategy.FILE_CACHE -> true
            else -> false
        }
    }

    fun isWaitDataReady(position: Long): Boolean {
        return when (currentStrategyDecision?.strategy) {
            CacheStrategy.MEMORY_CACHE -> memoryCache?.isWaitDataReady(position) == true
            else -> fileDataCache?.isWaitDataReady(position) == true
        }
    }

    /**
     * Returns null when the routed store does not exist. Routing follows the current decision, not
     * which store was created.
     */
    fun read(position: Long, length: Int): ByteArray? {
        return when (currentStrategyDecision?.strategy) {
            CacheStrategy.MEMORY_CACHE -> memoryCache?.read(position, length)
            else -> fileDataCache?.read(position, length)
        }
    }

    fun removeObserver(observer: VideoCacheObserver) {
        observers.remove(observer)
    }

    /**
     * The memory store takes priority, as in bindDownloader; observers get a throttled update
     * afterwards.
     */
    fun seek(position: Long) {
        val mc = memoryCache
        if (mc !== null)
            mc.seek(position)
        else
            fileDataCache?.seek(position)
        notifyCachedRegionUpdated()
    }

    fun setCacheRegionUpdateListener(listener: (List<Pair<Long, Long>>) -> Unit) {
        cachedRegionUpdateListener = listener
    }

    fun setDiskSpaceHandler(handler: (VideoCache, Long) -> Boolean) {
        diskSpaceHandler = handler
    }

    /**
     * Acts only while neither store exists, and during construction only when the duration is
     * known. NETWORK records the decision without creating a store. Once a store exists, later
     * calls change nothing.
     */
    fun setupCacheMode(currentPosition: Long, videoDuration: Long, init: Boolean = false) {
        if (memoryCache == null && fileDataCache == null && (!init || videoDuration > 0)) {
            val decision = strategyManager.decideStrategy(currentPosition, videoDuration, null)
            currentStrategyDecision = decision
            VlcNativeLog.i(TAG, "decide strategy: $decision")

            when (decision.strategy) {
                CacheStrategy.NETWORK -> {
                    return
                }
                CacheStrategy.MEMORY_CACHE -> {
                    val cache = MemoryDataCache(null, true, currentPosition)
                    // Memory mode estimates times from the last playback point, since no persisted
                    // samples back it.
                    cache.setPos2TimeHandler(::getMemoryPos2Time)
                    memoryCache = cache
                    VlcNativeLog.i(TAG, "using memory cache mode($currentPosition/$videoDuration)")
                }
                CacheStrategy.FILE_CACHE -> {
                    val cache = FileDataCache(
                        vid, cacheDir,
                        currentPosition,
                        onceMaxCacheSize,
                        segmentMaxSize,
                        !strategyManager.isHighPerformanceMode
                    )
                    cache.setPos2TimeHandler(::getPos2Time)
                    fileDataCache = cache
                    VlcNativeLog.i(TAG, "using file cache mode($currentPosition/$videoDuration)")
                }
                else -> {}
            }
        }
    }

    suspend fun startCheckAndCleanSegmentsChannel() {
        fileDataCache?.startCheckAndCleanSegmentsChannel()
    }
    
    // 更新视频总时长
    fun updateDuration(duration: Long) {
        // Only a changed duration is processed, so repeated calls with the same value do not
        // rewrite metadata.
        if (videoDuration != duration) {
            videoDuration = duration
            if (duration > 0) {
                sampleInterval = maxOf(videoDuration / MAX_SAMPLE_COUNT, MIN_SAMPLE_INTERVAL)
                synchronized(timeSamples) {
                    // Seeds the end-of-content sample so getPos2Time has a reference before
                    // playback adds any.
                    if (timeSamples.isEmpty()) {
                        timeSamples.add(TimeSample(contentLength, duration))
                    }
                }
            }
            VlcNativeLog.i(TAG, "update video duration: ${duration/1000}s sampleInterval:${sampleInterval/1000}s")
            saveVideoMetadata()
        }
    }
    
    /**
     * Affects only an existing file store; the constructor's onceMaxCacheSize is still used for
     * any store created later.
     */
    fun updateFileCacheConfig(newSize: Long) {
        fileDataCache?.onceMaxCacheSize = newSize
    }

    fun updateStrategy(runtimeMetrics: RuntimeMetrics) {
        // Uses contentLength as the position argument, where setupCacheMode passes the playback
        // position. Existing stores are kept as they are.
        val decision = strategyManager.decideStrategy(contentLength, videoDuration, runtimeMetrics)
        currentStrategyDecision = decision
        VlcNativeLog.i(TAG, "update cache strategy: $decision")
    }

    fun updateUrl(newUrl: String) {
        url = newUrl
        saveVideoMetadata()
    }
}
