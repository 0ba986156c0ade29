/*
 * Chooses file caching, memory caching or plain network pass-through for a stream by checking
 * rules in a fixed order and returning the first match as a StrategyDecision with a readable
 * reason. A drop-frame rate above the configured threshold wins over everything. Next comes the
 * device profile's critical-storage flag, then a comparison of the video bitrate with the
 * profile's safe file-cache bitrate. The memory-cache test needs content shorter than the
 * configured maximum and a score above the configured minimum, both strict. It appears in two
 * branches, and each falls back to NETWORK when it fails.
 */
package org.videolan.libvlc.cache.strategy

import com.netease.briritec.model.CacheStrategyConfig
import java.util.Locale

/**
 * 缓存策略引擎：根据设备画像、视频码率和运行时监控决策缓存策略。
 *
 * 决策优先级（从高到低）：
 * 1. 运行时性能劣化检测（丢帧率过高 -> 降级）
 * 2. 存储空间紧张（-> 内存缓存或透传）
 * 3. 码率 vs 设备画像安全上限 -> 选择策略
 * 4. 内容长度 + 设备评分 -> 微调（小视频 + 高性能 -> 内存缓存）
 */
class CacheStrategyEngine {

    /**
     * The comparison is strict, so a drop rate exactly equal to the threshold does not force a
     * downgrade.
     */
    private fun shouldForceDowngrade(
        metrics: RuntimeMetrics,
        config: CacheStrategyConfig
    ): Boolean {
        return metrics.dropFrameRate > config.dropFrameRateThreshold
    }


    /**
     * 根据设备画像、视频信息和运行时状态决策缓存策略。
     *
     * @param contentLength 视频流内容长度（字节）
     * @param videoBitrateMbps 视频码率（Mbps）
     * @param profile 设备画像
     * @param runtimeMetrics 运行时性能指标（可为空，用于实时再决策）
     * @return 决策结果
     */
    fun decide(
        contentLength: Long,
        videoBitrateMbps: Float,
        profile: DeviceProfiler.ProfileInfo,
        runtimeMetrics: RuntimeMetrics?,
        config: CacheStrategyConfig = CacheStrategyConfig.DEFAULT
    ): StrategyDecision {
        val safeThreshold = profile.maxSafeFileCacheBitrateMbps
        // Locale.ENGLISH keeps a dot as the decimal separator in the reason text whatever the
        // device locale; 12.345 is shown as 12.3.
        val bitrateStr = String.format(Locale.ENGLISH, "%.1f", videoBitrateMbps)
        // 优先级 1：运行时性能劣化 -> 强制降级
        if (runtimeMetrics != null && shouldForceDowngrade(runtimeMetrics, config)) {
            return StrategyDecision(
                strategy = CacheStrategy.NETWORK,
                reason = "video bitrate(${bitrateStr}Mbps) Runtime downgrade: " +
                        "dropRate=${runtimeMetrics.dropFrameRate}, threshold=${config.dropFrameRateThreshold}"
            )
        }

        // 优先级 2：存储空间紧张
        if (profile.storageCritical) {
            // Under critical storage file caching is never chosen, even when the bitrate is within
            // the safe threshold.
            if (contentLength < config.memoryCacheMaxContentLength && profile.score > config.memoryCacheMinScore) {
                return StrategyDecision(
                    strategy = CacheStrategy.MEMORY_CACHE,
                    reason = "video bitrate(${bitrateStr}Mbps) Storage critical, " +
                            "contentLength(${contentLength} < ${config.memoryCacheMaxContentLength}) " +
                            "score(${profile.score} > ${config.memoryCacheMinScore})"
                )
            }
            return StrategyDecision(
                strategy = CacheStrategy.NETWORK,
                reason = "video bitrate(${bitrateStr}Mbps) Storage critical, " +
                        "contentLength(${contentLength} vs ${config.memoryCacheMaxContentLength}) " +
                        "score(${profile.score} vs ${config.memoryCacheMinScore})"
            )
        }

        // 优先级 3：码率对比安全上限
        return when {
            // A bitrate equal to the threshold still counts as safe; a threshold of 8.0 and a
            // bitrate of 8.0 give FILE_CACHE.
            videoBitrateMbps <=
            safeThreshold ->
                StrategyDecision(
                    strategy = CacheStrategy.FILE_CACHE,
                    reason = "video bitrate(${bitrateStr}Mbps) profile($profile) -> file cache"
                )
            // Reached only when the bitrate exceeds the threshold; a bitrate of 12 over a
            // threshold of 8, with short enough content and a high enough score, selects
            // MEMORY_CACHE instead of NETWORK.
            contentLength < config.memoryCacheMaxContentLength && profile.score > config.memoryCacheMinScore ->
                StrategyDecision(
                    strategy = CacheStrategy.MEMORY_CACHE,
                    reason = "video bitrate(${bitrateStr}Mbps) contentLength(${contentLength} < " +
                            "${config.memoryCacheMaxContentLength}) " +
                            "score(${profile.score} > ${config.memoryCacheMinScore})"
                )
            else ->
                StrategyDecision(
                    strategy = CacheStrategy.NETWORK,
                    reason = "video bitrate(${bitrateStr}Mbps) exceeds safe threshold(${safeThreshold}Mbps)"
                )
        }
    }
}
