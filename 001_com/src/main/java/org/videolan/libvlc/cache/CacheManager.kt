/*
 * Manages an on-disk video cache for proxied playback URLs. A singleton maps a key built from the
 * proxy URL's source and fid parameters to a vid directory under the app cache dir, and persists
 * that map as "fid:vid" lines in cache.info. Callers normally bind the real URL with
 * bindRealPlayingUrl first. initVideoCache then builds a VideoCache sized against free disk space
 * and the overall limit, wires it to the Downloader and a CacheDataProvider, and
 * readCache/seekCache serve data through that provider. Download throttling comes from file size,
 * duration, playing speed and the StrategyManager's safe IO bitrate. Disk pressure is relieved by
 * deleting the least recently modified other vid directories, and shutdown tears the current video
 * down and rewrites the map.
 */
package org.videolan.libvlc.cache

import android.net.Uri
import android.os.StatFs
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.log.Ln
import com.netease.briritec.model.ScoringConfig
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.DeviceUtils
import com.netease.briritec.utils.SentryUtils
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.detectEmmcStorage
import com.netease.briritec.utils.launchIO
import com.ps.framework.utils.getAppContext
import java.io.File
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.videolan.libvlc.OkClient
import org.videolan.libvlc.VlcNativeLog
import org.videolan.libvlc.cache.strategy.RuntimeMetrics
import org.videolan.libvlc.cache.strategy.StrategyManager
import org.videolan.libvlc.http.OkHttp
import org.videolan.libvlc.url.UrlDomainStrategy.CacheHttpStrategy

class CacheManager {
    companion object {
        private const val TAG = "OkHttp|CacheManager"
        private const val CACHE_DIR = "videolan"
        private const val CACHE_INFO_FILE = "cache.info"
        /**
         * Upper bound for all cached bytes on ordinary devices; car devices get
         * DEFAULT_TOYOTA_MAX_CACHE_SIZE instead, see getDefaultMaxCacheSize.
         */
        private const val DEFAULT_MAX_CACHE_SIZE = 5L * 1024 * 1024 * 1024 // 5GB

        private const val DEFAULT_TOYOTA_MAX_CACHE_SIZE = 500L * 1024 * 1024 // 500MB
        const val DEFAULT_TV_MAX_CACHE_SIZE = 2L * 1024 * 1024 * 1024 // 2GB

        /**
         * Bytes that must stay free on the volume beyond any request; getMinKeepFreeSpace replaces
         * it with DEBUG_MIN_FREE_SPACE whenever that value is positive.
         */
        private const val MIN_FREE_SPACE = 2L * 1024 * 1024 * 1024
        /**
         * Segment sizes are whole multiples of this unit, so calculateOptimalCacheFileSize always
         * returns 100MB, 200MB, 300MB and so on.
         */
        private const val CACHE_FILE_SIZE_UNIT = 100L * 1024 * 1024
        private const val MIN_CACHE_FILE_SIZE = CACHE_FILE_SIZE_UNIT // 100MB 与 CACHE_FILE_SIZE_UNIT 保持一致
        /**
         * Target upper count of segments per video; a 3000MB file divided by 20 gives 150MB, which
         * is rounded up to 200MB segments.
         */
        private const val MAX_SEGMENT_COUNT = 20
        var DEBUG_MIN_FREE_SPACE = 0L

        /**
         * Fixed download multiplier used once a video is reported as poorly interleaved, unless
         * high performance mode disables limiting with 0.
         */
        private const val DOWNLOAD_RATE_MULTIPLIER_WITH_POOR_INTERLEAVING = 8.0f

        private const val IO_UTILIZATION_RATIO = 0.8f
        private const val MAX_RATE_MULTIPLIER = 5.0f

        /**
         * The lazy delegate is synchronized by default, so concurrent first calls still create a
         * single CacheManager; the JVM getter is renamed so it does not clash with getInstance().
         */
        @get:JvmName("instanceValue")
        val instance: CacheManager by lazy {
            CacheManager()
        }

        @JvmStatic
        fun getInstance(): CacheManager = instance

        /**
         * Re-creates the videolan directory on every call if it is missing, so callers may delete
         * it (as cleanAllCache does) without breaking later lookups.
         */
        private fun getCacheRootDir(): File = File(getAppContext().cacheDir, CACHE_DIR).apply {
            if (!exists()) mkdirs()
        }

        // 获取默认的最大缓存大小,单位字节
        @JvmStatic
        fun getDefaultMaxCacheSize(): Long {
            return if (AppUtils.isCarDevice()) DEFAULT_TOYOTA_MAX_CACHE_SIZE else DEFAULT_MAX_CACHE_SIZE
        }
    }

    /**
     * One Downloader is reused across videos; shutdown releases it and the next bind/init
     * reconfigures URL, headers, rate and consumer.
     */
    private val downloader = Downloader()
    private val strategyManager = StrategyManager(getAppContext())
    var currentVideoCache: VideoCache? = null
        private set
    /**
     * Duration in milliseconds from bindRealPlayingUrl (seconds × 1000) or updateDuration; reset
     * to 0 by shutdown.
     */
    private var currentVideoDurationMs = 0L
    private var dataProvider: DataProvider? = null
    private var handlerToken: Any? = null
    private var isPoorInterleavingVideo = false
    var isUsingCache = false
        private set
    /**
     * Per-video cap on cached bytes, computed in initVideoCache and cut to a single segment when
     * disk space could not be freed.
     */
    private var onceMaxCacheSize = 0L // 单次缓存最大总大小
    /**
     * Global limit for the whole cache root; its default depends on device type, and it is public
     * so callers can change it.
     */
    var maxCacheSize: Long = 0L
    /**
     * Keys are "source_fid" strings and values are vid directory names. The same map instance is
     * used as the lock for persistence and snapshotting, so it is only ever cleared, never
     * replaced, after init.
     */
    private lateinit var allCachedInfoMap: HashMap<String, String>

    @Volatile
    private var currentRealPlayingUrl: String? = null
    /**
     * vid recorded by bindRealPlayingUrl; while no cache is active, initVideoCache refuses any
     * other vid.
     */
    private var currentRealUrlVid: String? = null

    private val cacheScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private var videoInitialedHandler: ((VideoCache?) -> Unit)? = null

    init {
        // The persisted map must be loaded before any URL lookup, since getVidFromUrl returns an
        // empty vid for keys it does not know.
        initCacheInfo()
        maxCacheSize = getDefaultMaxCacheSize()
    }

    // 初始化视频缓存的缓存策略
    suspend fun initBenchmark(
        isFirstStartup: Boolean = false,
        scoringConfig: ScoringConfig? = null,
    ) {
        // The strategy benchmark runs only when the playback cache is enabled, so StrategyManager
        // stays uninitialized otherwise.
        if (isEnabled()) {
            strategyManager.initialize(isFirstStartup, scoringConfig)
        } else {
            Ln.logError(TAG, "cache is disabled")
        }
    }

    /**
     * Renders a byte count both raw and human-formatted, for log lines.
     */
    private fun Long.bytesTxt(): String = "$this/${StringUtils.formatFileSize(this)}"

    /**
     * Loads cache.info into allCachedInfoMap, keeping only entries whose vid directory passes
     * VideoCache.hasValidCache. Malformed lines are counted and reported as one caught exception.
     * effectiveCount counts well-formed lines, so dropped invalid vids, or duplicate fids
     * collapsing into one key, make it differ from the map size and trigger a rewrite. Example:
     * three good lines, one with a stale directory, give a count of 3 against a map size of 2, so
     * the file is saved.
     */
    private fun initCacheInfo() {
        allCachedInfoMap = hashMapOf()
        val cacheInfoFile = File(getCacheRootDir(), CACHE_INFO_FILE)
        if (cacheInfoFile.exists()) {
            var cntErrors = 0
            var effectiveCount = 0
            cacheInfoFile.readLines().forEach { line ->
                // 解析 "source_fid:vid" 格式
                if (!line.isBlank()) {
                    // A line with a second colon splits into more than two parts and is counted as
                    // an error.
                    val parts = line.split(":")
                    if (parts.size == 2 && parts[0].isNotBlank() && parts[1].isNotBlank()) {
                        try {
                            val fid = parts[0].trim()
                            val vid = parts[1].trim()
                            effectiveCount++
                            if (VideoCache.hasValidCache(
                                    File(
                                        getCacheRootDir(),
                                        vid
                                    )
                                )
                            ) {
                                allCachedInfoMap[fid] = vid
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            cntErrors++
                        }
                    } else {
                        cntErrors++
                    }
                }
            }
            if (cntErrors > 0) {
                val exception = RuntimeException("cacheInfo parse error: $cntErrors lines failed")
                SentryUtils.uploadCaughtException(exception)
            }

            if (effectiveCount != allCachedInfoMap.size) {
                saveCacheInfo()
            }
        }
    }

    /**
     * Writes the map to a .tmp file first, then deletes cache.info and renames the temp file into
     * place. An exception during the write skips the delete, so the previous file survives. With
     * cleanInvalidVid, entries whose directory is no longer valid are skipped and removed from the
     * map after the writer closes, because removing them during forEach would break the iteration.
     */
    private fun saveCacheInfo(cleanInvalidVid: Boolean = false): Unit = synchronized(allCachedInfoMap) {
        val cacheInfoFile = File(getCacheRootDir(), CACHE_INFO_FILE)
        val tempFile = File(cacheInfoFile.parentFile, "${cacheInfoFile.name}.tmp")
        val needRemoveKeys = mutableListOf<String>()
        try {
            // 使用 use 块自动关闭流
            tempFile.bufferedWriter().use { writer ->
                allCachedInfoMap.forEach { (fid, vid) ->
                    if (cleanInvalidVid && !VideoCache.hasValidCache(
                            File(
                                getCacheRootDir(),
                                vid
                            )
                        )
                    ) {
                        needRemoveKeys.add(fid)
                    } else {
                        writer.write("$fid:$vid")
                        writer.newLine()
                    }
                }
            }
            needRemoveKeys.forEach {
                allCachedInfoMap.remove(it)
            }
            if (cacheInfoFile.exists()) cacheInfoFile.delete()
            tempFile.renameTo(cacheInfoFile)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns free bytes on the volume holding dir, or 0 when StatFs fails. Space checks then
     * treat the disk as full and start freeing caches.
     */
    fun getDeviceRemainSpace(dir: File): Long {
        try {
            val stat = StatFs(dir.path)
            return stat.availableBytes
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }
    }

    /**
     * Sums all files under the cache root except cache.info; returns 0 on any exception rather
     * than propagating it.
     */
    fun getTotalCachedSize(): Long {
        return try {
            val rootDir = getCacheRootDir()
            if (rootDir.exists()) {
                calculateDirectorySize(rootDir)
            } else {
                0L
            }
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        }
    }

    // 递归统计目录大小，忽略 cache.info 文件
    private fun calculateDirectorySize(dir: File): Long {
        var size = 0L
        if (dir.exists() && dir.isDirectory) {
            // listFiles may return null for an unreadable directory, which then contributes 0.
            dir.listFiles()?.filter { it.name != CACHE_INFO_FILE }?.forEach { file ->
                size += if (file.isDirectory) calculateDirectorySize(file) else file.length()
            }
        }
        return size
    }

    /**
     * Maps a proxy URL to its cached vid through the source/fid key. Returns an empty string both
     * for URLs the cache strategy does not match and for keys missing from the map.
     */
    private fun getVidFromUrl(url: String): String {
        val vid = if (CacheHttpStrategy.matches(url)) {
            val allParams = CacheHttpStrategy.extractAllParams(url)
            val fileId = generateFileId(allParams)
            val vid = allCachedInfoMap[fileId] ?: ""
            vid
        } else {
            ""
        }
        return vid
    }

    // 提取公共的缓存目录创建逻辑
    private fun getVideoCacheDir(vid: String): File {
        return File(getCacheRootDir(), vid).apply {
            if (!exists()) mkdirs()
        }
    }

    /**
     * Creates and activates the VideoCache for the proxy URL. A repeat call for the active vid is
     * a no-op, a different vid shuts the old cache down first, and while inactive only the vid
     * bound by bindRealPlayingUrl is accepted. The steps size the cache against disk space, attach
     * the real URL, notify the handler, and wire downloader, provider and segment cleaning before
     * publishing currentVideoCache.
     */
    fun initVideoCache(
        cacheProxyUrl: String,
        fileSize: Long,
        supportRange: Boolean,
        contentType: String,
    ) {
        val vid = getVidFromUrl(cacheProxyUrl)
        if (isUsingCache) {
            if (vid == currentVideoCache?.vid) {
                return
            } else {
                shutdown("initVideoCache: vid changed, old=${currentVideoCache?.vid}, new=$vid")
            }
        } else if (currentRealUrlVid != null && currentRealUrlVid != vid) {
            VlcNativeLog.w(TAG, "init vid:$vid vs currentRealUrlVid:${currentRealUrlVid}")
            return
        }
        isUsingCache = true
        val cacheDir = getVideoCacheDir(vid)
        // A fileSize of 0 means unknown, so the length previously stored in the vid directory is
        // used.
        val contentLen = if (fileSize == 0L) {
            VideoCache.readContentLength(cacheDir)
        } else {
            fileSize
        }
        // Disk headroom asked for is a tenth of the file, capped at the global limit: a 3GB file
        // asks for about 300MB.
        val requiredBytes = min(contentLen / 10, maxCacheSize)
        // A positive result is the number of bytes still missing after deleting other videos'
        // caches.
        val needFreeSpace = tryEnsureDiskSpace(vid, requiredBytes)

        // This must run after tryEnsureDiskSpace, because it reads the cache total and free space
        // that the cleanup just changed.
        onceMaxCacheSize = calculateOnceMaxCacheSize(contentLen)
        val segmentMaxSize = calculateOptimalCacheFileSize(contentLen, onceMaxCacheSize)
        // 创建 VideoCache
        val vCache = VideoCache(
            vid,
            contentLen,
            supportRange,
            contentType,
            strategyManager,
            cacheDir,
            segmentMaxSize,
            onceMaxCacheSize
        )

        // When space is still short, the per-video cap shrinks to exactly one segment so caching
        // continues in a minimal form.
        if (needFreeSpace > 0) {
            onceMaxCacheSize = segmentMaxSize
            vCache.updateFileCacheConfig(onceMaxCacheSize)
        }
        // 如果 VideoCache 没有设置视频时长，使用从 onFormatChanged 获取的时长
        if (vCache.videoDuration == 0L) {
            vCache.videoDuration = currentVideoDurationMs
            vCache.setupCacheMode(vCache.contentLength, vCache.videoDuration)
        }
        VlcNativeLog.i(
            TAG,
            "init cache for vid: $vid, length:${vCache.contentLength}/${vCache.videoDuration} onceMaxCacheSize:$onceMaxCacheSize segmentMaxSize:$segmentMaxSize maxCacheSize:$maxCacheSize isAllCache:${vCache.isAllCached()}"
        )

        // A URL bound earlier is stored into the cache. If none is known, the URL saved with the
        // cache is adopted so getRealPlayingUrl can still answer.
        if (!this.currentRealPlayingUrl.isNullOrEmpty()) {
            val fileId = generateFileId(CacheHttpStrategy.extractAllParams(cacheProxyUrl))
            vCache.updateUrl(this.currentRealPlayingUrl!!)
            VlcNativeLog.i(
                TAG,
                "init bind real playing url, $fileId -> $vid -> ${OkHttp.sanitizeUrlCredentials(currentRealPlayingUrl)}"
            )
        } else if (currentRealPlayingUrl.isNullOrEmpty() && !vCache.url.isNullOrEmpty()) { // 服务重启或其他原因导致 currentRealPlayingUrl 缺失时，使用缓存文件中的历史 url
            currentRealPlayingUrl = vCache.url
        }

        // Listeners get the new cache here; shutdown later sends them null.
        videoInitialedHandler?.invoke(vCache)
        // Lets the VideoCache ask for room before writing; checkAndFreeDiskSpace may delete other
        // videos and then this video's own oldest segments.
        vCache.setDiskSpaceHandler { videoCache, size ->
            checkAndFreeDiskSpace(videoCache, size)
        }

        // setup downloader data provider
        downloader.setDownloadRate(contentLen, vCache.videoDuration, 0f).setConsumer(vCache)
        // A multiplier of 0 at start leaves the rate unthrottled until setPlaySpeed or
        // onVideoLoaded supplies a real multiplier.
        vCache.bindDownloader(downloader)
        dataProvider = CacheDataProvider(downloader, vCache)
        cacheScope.launchIO { vCache.startCheckAndCleanSegmentsChannel() }
        currentVideoCache = vCache
    }

    /**
     * Missing parameters produce the text "null" in the key, so such URLs all share one key.
     */
    private fun generateFileId(allParams: Map<String, String>) = "${allParams["source"]}_${allParams["fid"]}"

    val isHighPerformanceMode: Boolean
        get() = strategyManager.isHighPerformanceMode

    /**
     * Proxy URLs handled by the cache strategy resolve to the real URL bound for the current
     * video, which may be null; any other URL is returned unchanged.
     */
    fun getRealPlayingUrl(url: String?): String? {
        return if (CacheHttpStrategy.matches(url)) {
            currentRealPlayingUrl
        } else {
            url
        }
    }

    fun updateVideoDropRate(rate: Float) {
        currentVideoCache?.apply { updateStrategy(RuntimeMetrics(rate)) }
    }

    fun restoreRateLimit() {
        if (isUsingCache) {
            downloader.restoreRateLimit()
        }
    }

    fun suspendRateLimit() {
        if (isUsingCache) {
            downloader.suspendRateLimit()
        }
    }

    /**
     * For poorly interleaved videos, downloads are capped at 8× the media rate (or unlimited in
     * high performance mode), and OkClient is switched to block cache mode on an IO coroutine. The
     * flag is cleared only by shutdown.
     */
    fun onVideoLoaded(isPoorInterleaving: Boolean) {
        Ln.logError(TAG, "onVideoLoaded, poorInterleaving: $isPoorInterleaving")
        isPoorInterleavingVideo = isPoorInterleaving
        if (isPoorInterleavingVideo) {
            currentVideoCache?.let { cache ->
                downloader.setDownloadRate(
                    cache.contentLength, cache.videoDuration,
                    if (isHighPerformanceMode) 0f else DOWNLOAD_RATE_MULTIPLIER_WITH_POOR_INTERLEAVING
                )
            }
            CoroutineScope(Dispatchers.IO).launch {
                OkClient.switchToBlockCacheMode()
            }
        }
    }

    /**
     * Chooses the download rate multiplier: 0 in high performance mode, the fixed
     * poor-interleaving value, otherwise the IO-safe ratio. If size, duration or the safe bitrate
     * is unknown, the playing speed itself is returned.
     */
    private fun getDownloadRateMultiplier(speed: Float): Float {
        if (this.isHighPerformanceMode) {
            return 0f
        }
        if (isPoorInterleavingVideo) {
            return DOWNLOAD_RATE_MULTIPLIER_WITH_POOR_INTERLEAVING
        }
        val fileSize = currentVideoCache?.contentLength ?: 0L
        val duration = currentVideoDurationMs
        var dynamicRateMultiplier = speed
        if (fileSize > 0 && duration > 0) {
            // Media bitrate in binary megabits per second from bytes and milliseconds. A 3072MiB
            // file lasting 3,600,000 ms gives 3072 × 8000 / 3,600,000 ≈ 6.83. With 20Mbps safe IO
            // that yields 16 / 6.83 ≈ 2.34, which stays above a 1.0 speed.
            val mediaBitrateMbps = fileSize * 8000f / duration / (1024 * 1024)
            val maxSafeMbps = strategyManager.getMaxSafeFileCacheBitrateMbps()

            if (maxSafeMbps > 0 && mediaBitrateMbps > 0) {
                // Example: 20Mbps safe IO × 0.8 / 2.28Mbps ≈ 7.0, which is clamped to 5. The
                // playing speed is applied as the floor last, so a speed above 5 wins over the cap.
                dynamicRateMultiplier = (maxSafeMbps * IO_UTILIZATION_RATIO / mediaBitrateMbps)
                    .coerceAtMost(MAX_RATE_MULTIPLIER).coerceAtLeast(speed)
            }
        }
        return dynamicRateMultiplier
    }

    /**
     * Stores the speed on the current cache, then reapplies the downloader rate with the
     * multiplier from getDownloadRateMultiplier; a zero multiplier is logged as no limit. Does
     * nothing when no cache is active.
     */
    fun setPlaySpeed(playingSpeed: Float) {
        val vCache = currentVideoCache ?: return
        vCache.playingSpeed = playingSpeed
        val rateMultiplier = getDownloadRateMultiplier(playingSpeed)

        val fileSize = vCache.contentLength
        val duration = vCache.videoDuration
        val mediaBitrateMbps = if (fileSize > 0 && duration > 0) {
            fileSize * 8f / duration / 1000f
        } else 0f

        VlcNativeLog.i(
            TAG, "set play speed:${vCache.playingSpeed}" +
                    " bitrate:${String.format(Locale.ENGLISH, "%.1f", mediaBitrateMbps)}Mbps" +
                    " ioSafe:${String.format(Locale.ENGLISH, "%.1f", strategyManager.getMaxSafeFileCacheBitrateMbps())}Mbps" +
                    " rateMultiplier:" + if (rateMultiplier > 0f) String.format(Locale.ENGLISH, "%.2f", rateMultiplier) else "不限速"
        )
        downloader.setDownloadRate(vCache.contentLength, vCache.videoDuration, rateMultiplier)
    }

    fun updatePlayingTimestamp(playingTimestampMs: Long, elapseSystemTimeMs: Long?) {
        // A missing system time is passed as -1.
        currentVideoCache?.addTimeSample(playingTimestampMs, elapseSystemTimeMs ?: -1L)
    }

    fun needUsingCache(url: String): Boolean {
        return isEnabled() && CacheHttpStrategy.matches(url)
    }

    // needFreeSpace: 需要腾出的空间
    fun canUseCache(cacheProxyUrl: String, needFreeSpace: Long): Boolean {
        val vid = getVidFromUrl(cacheProxyUrl)
        val cached = vid.isNotEmpty()
        if (cached) {
            // 建议至少需要的空间
            val requiredBytes = min(needFreeSpace / 10, maxCacheSize)
            val realNeedFreeSpace = tryEnsureDiskSpace(vid, requiredBytes)
            if (realNeedFreeSpace > 0) {
                VlcNativeLog.w(
                    TAG,
                    "not enough space for $cacheProxyUrl, needFreeSpace:${realNeedFreeSpace.bytesTxt()}, required:${requiredBytes.bytesTxt()} + ${getMinKeepFreeSpace().bytesTxt()}"
                )
                strategyManager.isSpaceCritical = true
            }
        } else {
            // The map is copied to text under its lock so the log does not race with writers.
            val cachedInfo = synchronized(allCachedInfoMap) { allCachedInfoMap.toString() }
            VlcNativeLog.w(
                TAG,
                "url not in map:${OkHttp.sanitizeUrlCredentials(cacheProxyUrl)} $cachedInfo"
            )
        }
        return cached
    }

    /**
     * Records the real URL and vid behind a proxy URI before or during caching. Returns false when
     * caching is disabled or not wanted, shutting any active cache down in the latter case. A
     * different vid shuts the active cache down without pruning invalid entries. The fid→vid
     * mapping is added immediately and persisted on cacheScope together with the URL update.
     */
    fun bindRealPlayingUrl(
        needCacheForVid: Boolean,
        cacheProxyUri: Uri,
        realPlayingUrl: String,
        vid: String,
        headers: Map<String, String>? = null,
        durationSecond: Long = 0L,
    ): Boolean {
        if (!isEnabled())
            return false
        if (!needCacheForVid) {
            shutdown("bindRealPlayingUrl: not download url")
            VlcNativeLog.w(TAG, "not download real playing url:${OkHttp.sanitizeUrlCredentials(realPlayingUrl)}")
            return false
        }
        if (isUsingCache && vid != currentVideoCache?.vid) {
            shutdown("bindRealPlayingUrl with different vid:$vid vs old vid:${currentVideoCache?.vid}", checkValid = false)
        }
        currentRealUrlVid = vid
        // durationSecond is seconds; everything else in this class keeps milliseconds.
        currentVideoDurationMs = durationSecond * 1000
        currentVideoCache?.apply {
            setupCacheMode(this.contentLength, currentVideoDurationMs)
        }
        // Headers are handed to the downloader before the URL so the next request made for that
        // URL can use them.
        headers?.let {
            downloader.setOkhttpHeader(it)
        }
        downloader.setUrl(realPlayingUrl)
        currentRealPlayingUrl = realPlayingUrl
        val fileId = generateFileId(CacheHttpStrategy.extractAllParams(cacheProxyUri))
        synchronized(allCachedInfoMap) { allCachedInfoMap[fileId] = vid }

        cacheScope.launch {
            currentVideoCache?.updateUrl(realPlayingUrl)
            saveCacheInfo()
        }

        if (isUsingCache) {
            VlcNativeLog.i(TAG, "bind real playing url, $fileId -> $vid -> ${OkHttp.sanitizeUrlCredentials(currentRealPlayingUrl)}")
        }
        return true
    }

    fun setOkHttp(okHttp: OkHttp) {
        downloader.initOkhttp(okHttp)
    }

    /**
     * While inactive an empty array is returned; a null result means the cache is active but no
     * data provider exists.
     */
    fun readCache(size: Long): ByteArray? {
        if (!isUsingCache) {
            return ByteArray(0)
        }
        return dataProvider?.read(size)
    }

    /**
     * Returns -1 when no data provider has been created.
     */
    fun seekCache(url: String, pos: Long): Int {
        return dataProvider?.seek(pos) ?: -1
    }

    /**
     * Resets all per-video state when a cache is active: listeners get null, the VideoCache is
     * closed, the downloader is released, and cache.info is rewritten asynchronously, pruning
     * invalid vids when checkValid is true. The OkClient block cache is cleared on every call,
     * active or not.
     */
    fun shutdown(reason: String = "", checkValid: Boolean = true) {
        if (isUsingCache) {
            isPoorInterleavingVideo = false
            isUsingCache = false
            VlcNativeLog.i(TAG, "cache manager shutdown, reason: $reason")
            videoInitialedHandler?.invoke(null)
            currentVideoDurationMs = 0
            currentVideoCache?.close()
            currentVideoCache = null
            downloader.release()
            cacheScope.launchIO { saveCacheInfo(checkValid) }
            currentRealPlayingUrl = null
            strategyManager.isSpaceCritical = false
            currentRealUrlVid = null
        } else
            VlcNativeLog.i(TAG, "cache manager shutdown (not using cache), reason: $reason")

        CoroutineScope(Dispatchers.IO).launch {
            OkClient.clearBlockCache()
        }
    }


    /**
     * Only one handler is kept; a new registration replaces the previous one and its token.
     */
    fun setVideoInitialedHandler(handlerToken: Any, videoInitialedHandler: ((VideoCache?) -> Unit)?) {
        this.handlerToken = handlerToken
        this.videoInitialedHandler = videoInitialedHandler
    }

    /**
     * Removal happens only for the token that registered last, so a stale owner cannot drop a
     * newer handler.
     */
    fun removeVideoInitialedHandler(handlerToken: Any) {
        if (this.handlerToken == handlerToken) {
            videoInitialedHandler = null
            this.handlerToken = null
        }
    }

    /**
     * On a changed duration, the cache is updated and setPlaySpeed re-derives the rate limit,
     * because the media bitrate depends on duration.
     */
    fun updateDuration(duration: Long) {
        if (currentVideoDurationMs != duration) {
            currentVideoDurationMs = duration
            currentVideoCache?.let { vCache ->
                vCache.updateDuration(currentVideoDurationMs)
                setPlaySpeed(vCache.playingSpeed)
                VlcNativeLog.i(TAG, "update duration:${vCache.videoDuration}")
            }
        }
    }

    // 状态控制方法
    fun pause() {
        downloader.setPaused(true)
    }

    fun resume() {
        downloader.setPaused(false)
    }

    private fun getMinKeepFreeSpace(): Long {
        if (DEBUG_MIN_FREE_SPACE > 0) {
            return DEBUG_MIN_FREE_SPACE
        }
        return MIN_FREE_SPACE
    }

    /**
     * Returns how many bytes are still missing after freeing, or 0 when the fast checks pass. The
     * target is the larger of the free-space deficit and the amount over the global limit.
     * Example: 2.1GB free, 300MB required and a 2GB reserve give 200MB; 1GB cached under a 5GB
     * limit gives a negative figure, so 200MB is targeted. The result can be negative when
     * deleting whole directories overshoots.
     */
    private fun tryEnsureDiskSpace(vid: String, required: Long): Long {
        if (checkSystemSpaceEnough(required) && checkMaxCacheLimit(required)) {
            return 0
        }
        // 计算需要释放的空间，包含可预期的片段缓存大小
        val cacheRootDir = getCacheRootDir()
        val remainSpaceMb = getDeviceRemainSpace(cacheRootDir)
        val totalCachedSize = getTotalCachedSize()
        VlcNativeLog.w(
            TAG,
            "low disk space detected(required:${required.bytesTxt()}, available:${remainSpaceMb.bytesTxt()}, totalCached:${totalCachedSize.bytesTxt()}), start free space"
        )

        val totalFreeSpace = max(
            getMinKeepFreeSpace() + required - remainSpaceMb,
            totalCachedSize + required - maxCacheSize
        )
        // 尝试从其他视频缓存中清理空间
        val totalFreed = freeOldCaches(cacheRootDir, vid, totalFreeSpace)

        if (totalFreed > 0) {
            VlcNativeLog.i(
                TAG,
                "total freed space:$totalFreed -> target free space:$totalFreeSpace"
            )
        }
        return totalFreeSpace - totalFreed
    }

    // 是否有足够的空间
    fun checkAndFreeDiskSpace(currentCache: VideoCache?, additionalSize: Long = 0): Boolean {
        try {
            // 快速路径：空间充足且未超出最大缓存限制，直接返回
            if (checkSystemSpaceEnough(additionalSize) && checkMaxCacheLimit(additionalSize)) {
                return true
            }

            val totalCachedSize = getTotalCachedSize()
            val cacheRootDir = getCacheRootDir()
            val availableSpace = getDeviceRemainSpace(cacheRootDir)

            // 计算需要释放的空间：取系统空间不足和总缓存超限两个维度中的较大值
            val requiredSpace = max(
                getMinKeepFreeSpace() + additionalSize - availableSpace,
                totalCachedSize + additionalSize - maxCacheSize
            )
            // 释放旧缓存空间
            val freeBytes =
                freeOldCaches(cacheRootDir, currentCache?.vid ?: "", requiredSpace)

            // 如果还是不够，尝试清理当前视频缓存
            val updatedFreeBytes = if (freeBytes < requiredSpace && currentCache != null) {
                val deletedSpace = currentCache.deleteOldSegments(
                    requiredSpace - freeBytes
                )
                if (deletedSpace > 0L) freeBytes + deletedSpace else freeBytes
            } else {
                freeBytes
            }

            if (updatedFreeBytes > 0) {
                VlcNativeLog.i(TAG, "total freed space:${StringUtils.formatFileSize(updatedFreeBytes)}")
            }

            val hasAvailableSpace =
                getDeviceRemainSpace(cacheRootDir) > getMinKeepFreeSpace() + additionalSize
            if (!hasAvailableSpace) {
                VlcNativeLog.w(
                    TAG,
                    "still low on disk space after cleanup:${StringUtils.formatFileSize(availableSpace)} available"
                )
            }
            VlcNativeLog.d(
                TAG,
                "after freed, disk remain:${StringUtils.formatFileSize(availableSpace)}, required:${StringUtils.formatFileSize(additionalSize)} + ${StringUtils.formatFileSize(getMinKeepFreeSpace())}"
            )
            return hasAvailableSpace
        } catch (e: Exception) {
            VlcNativeLog.e(TAG, "check and free disk space exception: ", e)
        }
        return false
    }

    /**
     * Returns false only when adding additionalSize would exceed maxCacheSize and either the
     * request alone exceeds the limit or the existing cache is at least as large as the request.
     */
    private fun checkMaxCacheLimit(additionalSize: Long): Boolean {
        val totalCachedSize = getTotalCachedSize()
        val cacheAvailable =
            !(totalCachedSize + additionalSize > maxCacheSize && (additionalSize > maxCacheSize || totalCachedSize + 1 > additionalSize))
        if (!cacheAvailable) {
            VlcNativeLog.w(
                TAG,
                "max cache limit reached, total cached:${totalCachedSize.bytesTxt()} required:${additionalSize.bytesTxt()} maxCacheSize:${maxCacheSize.bytesTxt()}"
            )
        }
        return cacheAvailable
    }

    private fun checkSystemSpaceEnough(additionalSize: Long): Boolean {
        val availableSpace = getDeviceRemainSpace(getCacheRootDir())
        return availableSpace > getMinKeepFreeSpace() + additionalSize
    }

    // 获取设备总空间和剩余空间
    fun getDeviceSpaceInfo(): Pair<Long, Long> {
        val totalStorage = DeviceUtils.getTotalStorage()
        val remainSpace = getDeviceRemainSpace(getCacheRootDir())
        return Pair(totalStorage, remainSpace)
    }

    /**
     * Deletes whole vid directories other than currentVid, oldest lastModified first, until
     * requiredBytes is reached. Sizes are measured before deletion and counted only when
     * deleteRecursively succeeds. A target of 0 or less deletes nothing. Map entries for deleted
     * vids stay until a pruning saveCacheInfo runs.
     */
    private fun freeOldCaches(
        cacheRootDir: File,
        currentVid: String,
        requiredBytes: Long,
    ): Long {
        var totalFreedSpace = 0L
        val cacheDirs = cacheRootDir.listFiles { dir -> dir.isDirectory && dir.name != currentVid }
            ?.sortedBy { it.lastModified() }
            ?: emptyList()

        for (d in cacheDirs) {
            if (totalFreedSpace >= requiredBytes) break
            val dirSize = calculateDirectorySize(d)
            val deleted = d.deleteRecursively()
            if (deleted) {
                totalFreedSpace += dirSize
                VlcNativeLog.i(
                    TAG,
                    "deleted video cache dir: ${d.name}, freed:${dirSize.bytesTxt()}"
                )
            }
        }
        if (totalFreedSpace > 0 && requiredBytes > totalFreedSpace) {
            VlcNativeLog.w(
                TAG,
                "still not enough space after freed:${totalFreedSpace.bytesTxt()}, target free:${requiredBytes.bytesTxt()}"
            )
        }
        return totalFreedSpace
    }
    // 计算单次缓存文件最大总大小
    private fun calculateOnceMaxCacheSize(contentLen: Long): Long {
        val totalCached = getTotalCachedSize()
        val deviceRemainSpace = getDeviceRemainSpace(getCacheRootDir())

        // 视频文件大小的 10%
        val mediaFilePercent = max(MIN_CACHE_FILE_SIZE, contentLen / 10)

        val maxSafeLimit = run {
            val configLimit = maxCacheSize
            // Long.MAX_VALUE means no global limit, and subtracting the cached total would only
            // blur that.
            if (configLimit == Long.MAX_VALUE) {
                configLimit
            } else {
                max(0L, configLimit - totalCached)
            }
        }

        // 如果剩余空间不足以支撑预留量，则该限制为 0
        val freeSpaceSafeLimit = max(0L, deviceRemainSpace - getMinKeepFreeSpace())

        return min(mediaFilePercent, min(maxSafeLimit, freeSpaceSafeLimit))
    }

    /**
     * Picks the segment size: about one twentieth of the file rounded up to 100MB units, clamped
     * between 100MB and the per-video cap rounded down to 100MB units. Example: 3000MB file →
     * 150MB → 200MB; with a 307MB cap the bound is 300MB, so 200MB. A cap under 100MB still yields
     * 100MB segments.
     */
    private fun calculateOptimalCacheFileSize(contentLen: Long, maxCacheSize: Long): Long {
        if (contentLen <= CACHE_FILE_SIZE_UNIT) {
            return CACHE_FILE_SIZE_UNIT
        }
        // 根据视频大小动态计算，使用向上取整
        val calculatedSize =
            ((contentLen / MAX_SEGMENT_COUNT + CACHE_FILE_SIZE_UNIT - 1) / CACHE_FILE_SIZE_UNIT) * CACHE_FILE_SIZE_UNIT
        // 确保至少是最小大小，且不超过允许的最大大小
        val alignedMaxCacheSize = (maxCacheSize / MIN_CACHE_FILE_SIZE) * MIN_CACHE_FILE_SIZE
        return calculatedSize.coerceIn(MIN_CACHE_FILE_SIZE, max(MIN_CACHE_FILE_SIZE, alignedMaxCacheSize))
    }

    /**
     * Clears the map in place so the lock object stays the same, then removes the whole root
     * including cache.info. Failures are ignored, so some files may remain.
     */
    fun cleanAllCache() {
        synchronized(allCachedInfoMap) { allCachedInfoMap.clear() }
        try {
            val cacheRootDir = getCacheRootDir()
            if (cacheRootDir.exists()) {
                cacheRootDir.deleteRecursively()
            }
        } catch (e: Exception) {
            // ignore
        }
    }

    // 尝试恢复快速启动
    fun checkQuickStart(videoPlayingUri: Uri?): Boolean {
        // True only when the URI's key is in the map; no disk check is made here, and the map is
        // validated only at load and on pruning saves.
        if (isEnabled() && videoPlayingUri != null) {
            val fileId = generateFileId(CacheHttpStrategy.extractAllParams(videoPlayingUri))
            return !allCachedInfoMap[fileId].isNullOrEmpty()
        }
        return false
    }

    fun existCache(cacheProxyUrl: String): Boolean {
        VlcNativeLog.i(TAG, "EMMC:${detectEmmcStorage()}")
        val vid = getVidFromUrl(cacheProxyUrl)
        if (vid.isEmpty()) {
            return false
        }

        // Creates the vid directory as a side effect even when it will turn out to have no
        // video.meta.
        val cacheDir = getVideoCacheDir(vid)
        return File(cacheDir, "video.meta").exists()
    }

    fun isEnabled(): Boolean {
        // On Android TV, the remote tvEnablePlayCache flag must also be on; otherwise the user
        // preference decides, with its default taken from user settings.
        if (APPBuildConfig.isAndroidTv() && !SharedPref.getConfig().tvEnablePlayCache) {
            return false
        }
        return SharedPref.pref
            .getBoolean("playback_cache", SharedPref.getUserSettings().playbackCacheEnabledByDefault)
    }
}
