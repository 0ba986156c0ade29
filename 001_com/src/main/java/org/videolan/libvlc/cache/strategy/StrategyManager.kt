/*
 * Picks a cache strategy for each video from its size and duration, using a device profile kept in
 * memory. In high-performance mode it returns FILE_CACHE at once, or NETWORK when storage is
 * flagged critical. Otherwise it needs the profile that initialize sets, either restored from
 * preferences when fresh or produced by an I/O benchmark. Until a profile exists, decideStrategy
 * returns NETWORK and starts a benchmark through CacheManager in the background. The profile, the
 * config and the benchmark flag are volatile fields written on an IO thread and read by
 * decideStrategy.
 */
package org.videolan.libvlc.cache.strategy

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Process
import androidx.core.content.edit
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.log.Ln
import com.netease.briritec.model.ScoringConfig
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.detectEmmcStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.videolan.libvlc.VlcNativeLog
import org.videolan.libvlc.cache.CacheManager

class StrategyManager(private val context: Context) {

    companion object {
        /**
         * At 259,200,000 ms, a stored profile older than this is benchmarked again.
         */
        private const val PROFILE_INTERVAL = 72 * 60 * 60 * 1000L // 72 hours
        /**
         * Returned only by getMaxSafeFileCacheBitrateMbps while no profile exists.
         */
        private const val DEFAULT_SAFE_BITRATE = 40.0f
    }

    private val prefs: SharedPreferences = context.getSharedPreferences(
        "playback_strategy",
        Context.MODE_PRIVATE
    )
    private val profiler = DeviceProfiler()
    private val collector = DeviceMetricsCollector(context)
    private val engine = CacheStrategyEngine()
    /**
     * Read once at construction; null leaves the result unknown.
     */
    private val isEmmcDevice: Boolean? = detectEmmcStorage()

    @Volatile
    private var cachedProfileInfo: DeviceProfiler.ProfileInfo? = null
    
    /**
     * True only while initialize runs its benchmark, so a second initialize returns early and
     * decideStrategy starts no extra benchmark during that time.
     */
    @Volatile
    private var isRunBenchmark = false

    @Volatile
    private var scoringConfig: ScoringConfig = ScoringConfig.DEFAULT
    
    /**
     * Set from outside; it forces NETWORK in high-performance mode and otherwise marks the profile
     * as critical.
     */
    var isSpaceCritical: Boolean = false
    /**
     * Fixed at construction: true off TV, or on TV only when detectEmmcStorage returned false, not
     * null.
     */
    val isHighPerformanceMode = !APPBuildConfig.isAndroidTv() || isEmmcDevice == false

    fun decideStrategy(
        sizeBytes: Long,
        durationMs: Long,
        metrics: RuntimeMetrics? = null
    ): StrategyDecision {
        // If it is a high - performance mode, directly use file caching (and full network in case of storage shortages)
        if (isHighPerformanceMode) {
            return if (isSpaceCritical) {
                StrategyDecision(CacheStrategy.NETWORK, "High performance mode, but storage critical")
            } else {
                StrategyDecision(CacheStrategy.FILE_CACHE, "High performance mode enabled")
            }
        }
        // These writes go into the shared profile object in memory, are not saved to preferences,
        // and do nothing while no profile exists.
        if (isSpaceCritical) {
            cachedProfileInfo?.storageCritical = true
        } else {
            // Storage is only queried when a profile exists
            cachedProfileInfo?.storageCritical =
                collector.getStorageAvailableMb() <= scoringConfig.storage.criticalThresholdMb
        }
        // Runs before the null check, so it logs nothing without a profile.
        logDeviceScoreDetail(sizeBytes, durationMs)
        // The local copy allows the smart cast and keeps one profile for the rest of the call,
        // even if initialize replaces the field.
        val profileInfo = cachedProfileInfo
        if (profileInfo == null) {
            if (!isRunBenchmark) {
                Ln.logDebug("VLC|StrategyManager", "force trigger benchmark")
                // The job runs without being awaited; this call returns NETWORK right away.
                CoroutineScope(Dispatchers.IO).launch {
                    val cacheManager: org.videolan.libvlc.cache.CacheManager =
                        CacheManager.instance
                    val userSettings = SharedPref.getUserSettings()
                    // Uses the user's saved deviceCacheConfig, not this manager's scoringConfig.
                    cacheManager.initBenchmark(scoringConfig = userSettings.deviceCacheConfig)
                }
            }
            return StrategyDecision(
                CacheStrategy.NETWORK,
                "Profile not ready[" + Process.myPid() + "/" + Process.myTid() + "], using network"
            )
        }
        // Bits per second divided by 2^20: for example 786,432,000 bytes over 600,000 ms gives
        // 10,485,760 / 1,048,576 = 10 Mbps. A zero duration gives Infinity, or NaN when size is
        // also zero.
        val videoBitrateMbps = sizeBytes * 8000f / durationMs / (1024 * 1024)
        return engine.decide(
            contentLength = sizeBytes,
            videoBitrateMbps = videoBitrateMbps,
            profile = profileInfo,
            runtimeMetrics = metrics,
            config = scoringConfig.cacheStrategy,
        )
    }

    private fun logDeviceScoreDetail(sizeBytes: Long, durationMs: Long) {
        val info = cachedProfileInfo ?: return

        // Integer division rounds down, so 1.9 MB logs as 1 MB and 59 s as 0 min.
        val sizeMb = sizeBytes / (1024 * 1024)
        val durationMin = durationMs / 60000
        val hardwareDetail = info.hardwareScoreDetail
        val isCritical = info.storageCritical
        VlcNativeLog.i(
            "Okhttp|StrategyManager",
            "## Device Hardware & Scoring Result\n|Category|Item|Value|\n|----|----|----|\n|Video|Size|" +
                    "${sizeMb} MB|\n" +
                    "|Video|Duration|${durationMin} min|\n" +
                    "$hardwareDetail" +
                    "|**Result**|Storage Critical|${isCritical}|"
        )
    }

    /**
     * Called only after device_score is found to be 0 or more; the defaults cover each other
     * missing key.
     */
    private fun restoreProfileInfo(): DeviceProfiler.ProfileInfo {
        return DeviceProfiler.ProfileInfo(
            score = prefs.getInt("device_score", 50),
            maxSafeFileCacheBitrateMbps = prefs.getFloat("max_safe_bitrate", 5.0f),
            storageCritical = prefs.getBoolean("storage_critical", false),
            hardwareScoreDetail = prefs.getString("hardware_score", "") ?: ""
        )
    }

    private fun saveProfileInfo(info: DeviceProfiler.ProfileInfo) {
        // With commit = false the write is queued in the background, not done at once.
        prefs.edit(commit = false) {
            putInt("device_score", info.score)
            putFloat("max_safe_bitrate", info.maxSafeFileCacheBitrateMbps)
            putBoolean("storage_critical", info.storageCritical)
            // initialize reads this time to check the 72-hour window.
            putLong("profile_time", System.currentTimeMillis())
            putString("hardware_score", info.hardwareScoreDetail)
        }
    }
    fun getMaxSafeFileCacheBitrateMbps(): Float {
        return cachedProfileInfo?.maxSafeFileCacheBitrateMbps ?: DEFAULT_SAFE_BITRATE
    }

    /**
     * Runs on IO; the caller must await it before decideStrategy can use engine decisions.
     */
    suspend fun initialize(forceRunBenchmark: Boolean, config: ScoringConfig?) {
        withContext(Dispatchers.IO) {
            Ln.logError("VLC|StrategyManager", "start initialize($isHighPerformanceMode/$isRunBenchmark)")
            // In this mode scoringConfig stays DEFAULT and no profile is loaded.
            if (isHighPerformanceMode) return@withContext
            
            // Skip if a benchmark is already running
            if (isRunBenchmark) return@withContext
            if (config == null) {
                scoringConfig = ScoringConfig.DEFAULT
            } else {
                scoringConfig = config
            }
            val now = System.currentTimeMillis()
            // A missing time of 0 always counts as expired.
            val lastProfileTime = prefs.getLong("profile_time", 0)
            // -1 means no stored profile.
            val cachedScore = prefs.getInt("device_score", -1)

            // Calculate the time since the last successful test.
            if (cachedScore >= 0 && (lastProfileTime + PROFILE_INTERVAL) > now && !forceRunBenchmark) {
                // Time not reached, using old records
                cachedProfileInfo = restoreProfileInfo()
            } else {
                // Reached with no stored score, a profile saved, say, 80 hours ago, or a forced
                // run.
                isRunBenchmark = true
                // The outer finally clears the flag even for throwables the inner catch lets
                // through.
                try {
                    try {
                        val metrics = collector.collectDeviceMetrics(IoBenchmark(context).runBenchmark())
                        Ln.logWarning("VLC|StrategyManager", "benchmark profile result:$metrics")
                        val profileInfo = profiler.evaluate(metrics, scoringConfig)
                        // Saved first so the stored profile matches the one put in memory.
                        saveProfileInfo(profileInfo)
                        cachedProfileInfo = profileInfo
                    } catch (e: Exception) {
                        Ln.logInfo(
                            "VLC|StrategyManager",
                            "benchmark failed, using fallback profile($e)"
                        )
                        // This fallback (score 30, 5.0 Mbps) is not saved, so the stored values
                        // stay as they were.
                        cachedProfileInfo =
                            DeviceProfiler.ProfileInfo(
                                30,
                                5.0f,
                                false,
                                "benchmark failed, no hardware score detail"
                            )
                    }
                } finally {
                    isRunBenchmark = false
                }
            }
            val hardware = Build.HARDWARE.lowercase()
            // SOC_MODEL exists only from API 31, so older devices log an empty string.
            val soc = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                Build.SOC_MODEL.lowercase()
            } else {
                ""
            }
            // Logs the chosen profile together with the active config as a table.
            Ln.logWarning(
                "VLC|StrategyManager",
                StringBuilder(
                    "[" + Process.myPid() + "/" + Process.myTid() + "]" +
                    "initialized profile: " + cachedProfileInfo +
                        " isEmmcDevice:" + isEmmcDevice + " $hardware/$soc\n"
                ).append(scoringConfig.toMdTableString()).toString()
            )
        }
    }
}
