/*
 * Turns a DeviceMetrics and a ScoringConfig into a weighted hardware score and a cap on file-cache
 * bitrate. evaluate scores CPU through CpuScorer and VPU through VpuScorer, and scores RAM,
 * storage and IO against ordered threshold lists. It sums each score times its weight and then
 * truncates the sum. The bitrate cap comes from IO speed times a safety factor, clamped to an
 * absolute maximum and then to the first score band the total falls below. Each call also sends a
 * comma-separated summary to EventLogger and returns a markdown-style detail table inside
 * ProfileInfo.
 */
package org.videolan.libvlc.cache.strategy

import com.netease.briritec.log.DeviceInfoLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.IoThresholdScore
import com.netease.briritec.model.ScoringConfig
import com.netease.briritec.model.ThresholdScore
import java.util.Locale

/**
 * 设备硬件评分引擎。
 * 基于 DeviceMetrics（CPU、RAM、存储、IO）综合评分，结合 VPU 硬解能力调整分数，
 * 最终映射为推荐的最大安全 file-cache 码率。
 */
class DeviceProfiler {

    companion object {
        private const val TAG = "DeviceProfiler"
    }

    /**
     * Returns the score of the first entry whose thresholdMb is at or below value, so list order
     * decides the result. With thresholds [8192→100, 4096→70], 6000 skips 8192 and yields 70.0,
     * while 2000 or an empty list yields the fallback.
     */
    private fun evaluateThreshold(value: Long, thresholds: List<ThresholdScore>, fallback: Int): Float {
        for (t in thresholds) {
            if (value >= t.thresholdMb) {
                return t.score.toFloat()
            }
        }
        return fallback.toFloat()
    }

    /**
     * Same first-match rule as evaluateThreshold, but it compares the float IO speed against
     * thresholdMbps.
     */
    private fun evaluateIoThreshold(value: Float, thresholds: List<IoThresholdScore>, fallback: Int): Float {
        for (t in thresholds) {
            if (value >= t.thresholdMbps) {
                return t.score.toFloat()
            }
        }
        return fallback.toFloat()
    }

    /**
     * score is the truncated weighted total; storageCritical is the only mutable field, so a
     * holder can change it after evaluate returns.
     */
    data class ProfileInfo(
        val score: Int,
        val maxSafeFileCacheBitrateMbps: Float,
        var storageCritical: Boolean = false,
        val hardwareScoreDetail: String // 各类硬件得分
    ) {
        // toString 不包含 hardwareScoreDetail
        override fun toString(): String =
            "ProfileInfo(score=$score, maxSafeFileCacheBitrateMbps=$maxSafeFileCacheBitrateMbps, storageCritical=$storageCritical)"
    }

    /**
     * 根据设备指标计算综合评分和最大安全 file-cache 码率。
     * 评分逻辑：各维度得分 × 权重求和 → 取整得到总分 → 根据码率上限表映射 + IO 安全系数上限。
     *
     * @param metrics 设备指标（通过 DeviceMetricsCollector.collectDeviceMetrics 获取）
     * @param config 评分配置
     * @return ProfileInfo 包含综合评分、最大安全码率 (Mbps) 以及存储紧急标志
     */
    fun evaluate(metrics: DeviceMetrics, config: ScoringConfig): ProfileInfo {

        // Kept as an unrounded Float because the bitrate band lookup below compares against this
        // value, not the truncated finalScore.
        var totalScore = 0.0f
        val storageCritical: Boolean

        val weight = config.weight

        val cpuScore = CpuScorer.getScore(metrics.cpuCoreInfo)
        totalScore += cpuScore * weight.cpuWeight

        // 获取VPU硬解能力
        val vpuScoreResult = VpuScorer.getVpuScore(config.vpu)
        // The pair's first value is the VPU score; the second holds the codec flags used only for
        // the table and summary.
        val vpuScore = vpuScoreResult.first.toFloat()
        val vpuCapabilities = vpuScoreResult.second
        totalScore += vpuScore * weight.vpuWeight

        // RAM 评分
        val ramScore = evaluateThreshold(metrics.ramTotalMb, config.ram.thresholds, config.ram.fallbackScore)
        totalScore += ramScore * weight.ramWeight

        // 存储评分
        val storageScore =
            evaluateThreshold(
                metrics.storageAvailableMb,
                config.storage.thresholds,
                config.storage.fallbackScore
            )
        totalScore += storageScore * weight.storageWeight
        // Uses strict less-than, so storage exactly at criticalThresholdMb is not critical; the
        // flag does not affect the score.
        storageCritical = metrics.storageAvailableMb < config.storage.criticalThresholdMb

        // IO 评分
        val ioScore = evaluateIoThreshold(metrics.concurrentIoSpeedMbps, config.io.thresholds, config.io.fallbackScore)
        // After this line the sum is final; toInt then truncates toward zero, e.g. 72.9 becomes
        // 72.
        totalScore += ioScore * weight.ioWeight

        // 取整
        val finalScore = totalScore.toInt()

        // 构建评分详情字符串（md 表格形式）
        val gold = CpuScorer.getBigCore(metrics.cpuCoreInfo)
        // With no big core found, the model shows "Unknown" and the frequency shows 0.
        val cpuModel = gold?.let { CpuScorer.getPartName(it.partId) } ?: "Unknown"
        val cpuFreq = gold?.maxFreqMHz ?: 0L

        // md 表格格式
        val cpuLine = "|Hw|CPU (Big Core)|$cpuModel/${metrics.cpuCoreInfo.size} @${cpuFreq}MHz|"
        val ramLine = "|Hw|RAM|${metrics.ramTotalMb} MB|"
        val storageLine = "|Hw|Storage|${metrics.storageAvailableMb} MB|"
        val ioLine = "|Hw|Concurrent IO|${String.format(Locale.ENGLISH, "%.1f", metrics.concurrentIoSpeedMbps)} Mbps|"
        fun emoji(flag: Boolean): String = if (flag) "✅" else "❌"
        val hevcLine = "|VPU|HEVC(H.265)|${emoji(vpuCapabilities.hasHEVC)}|"
        val hevc4kLine = "|VPU|HEVC 4K| ${emoji(vpuCapabilities.hasHEVC4K)}|"
        val hevc4k60Line = "|VPU|HEVC 4K@60fps| ${emoji(vpuCapabilities.hasHEVC4K60)}|"
        val hevc4k120Line = "|VPU|4K@120fps| ${emoji(vpuCapabilities.has4K120)}|"
        val vp9Line = "|VPU|VP9|${emoji(vpuCapabilities.hasVP9)}|"
        val av1Line = "|VPU|AV1|${emoji(vpuCapabilities.hasAV1)}|"
        val dVLine = "|VPU|Dolby|${emoji(vpuCapabilities.hasDolbyVision)}|"

         // 评分明细
        val cpuScoreStrMd = "|**Score**|**CPU**|${String.format(Locale.ENGLISH, "%.1f", cpuScore)}×${weight.cpuWeight}=${String.format(Locale.ENGLISH, "%.1f", cpuScore * weight.cpuWeight)}|"
        // Unlike the CPU row, the VPU, RAM, storage and IO rows print with Kotlin's default Float
        // text instead of one decimal place.
        val vpuScoreStrMd = "|**Score**|**VPU**|$vpuScore×${weight.vpuWeight}=${vpuScore * weight.vpuWeight}|"
        val ramScoreStrMd = "|**Score**|**RAM**|${ramScore}×${weight.ramWeight}=${ramScore * weight.ramWeight}|"
        val storageScoreStrMd = "|**Score**|**Storage**|${storageScore}×${weight.storageWeight}=${storageScore * weight.storageWeight}|"
        val ioScoreStrMd = "|**Score**|**IO**|${ioScore}×${weight.ioWeight}=${ioScore * weight.ioWeight}|"

        // 计算最大码率限制
        val bitrateLimit = config.bitrateLimit
        // For example, 80 Mbps of concurrent IO with a safety factor of 0.5 gives 40 Mbps.
        val ioMaxBitrate = metrics.concurrentIoSpeedMbps * bitrateLimit.ioSafetyFactor
        // With an absolute maximum of 60, the 40 Mbps cap stays 40; with 30, it becomes 30.
        val absoluteMaxBitrate = ioMaxBitrate.coerceAtMost(bitrateLimit.absoluteMaxBitrateMbps)

        // 计算上限, 根据 scoreBitrateCapList，取第一个分数阈值大于总分的条件, 用其码率上限约束
        var scoreLimitBitrate = absoluteMaxBitrate
        // Takes the first band in list order whose threshold exceeds the total and ignores the
        // rest. With bands [40→10, 70→25] and total 65.4, the 40 band is skipped and the cap
        // becomes min(40, 25) = 25. If no band matches, the IO-derived cap stands.
        for (bitrateCap in bitrateLimit.scoreBitrateCapList) {
            if (totalScore < bitrateCap.scoreThreshold) {
                scoreLimitBitrate = minOf(absoluteMaxBitrate, bitrateCap.maxBitrateMbps)
                break
            }
        }

        // Locale.ENGLISH keeps a dot as the decimal mark whatever the device locale is.
        val bitrateResultStrMd = "|**Result**|Max Safe Bitrate|${String.format(Locale.ENGLISH, "%.1f", scoreLimitBitrate)} Mbps|"
        val finalScoreStrMd = "|**Result**|Total Score|${finalScore}|"

        // 构建埋点摘要日志（逗号分隔格式）
        val perfSummary = run {
            val cpuInfo = "$cpuModel/${metrics.cpuCoreInfo.size} @${cpuFreq}MHz,"
            val ramInfo = "${metrics.ramTotalMb},"
            val storageInfo = "${metrics.storageAvailableMb},"
            val ioInfo = "${String.format(Locale.ENGLISH, "%.1f", metrics.concurrentIoSpeedMbps)},"
            val hevcInfo = "${vpuCapabilities.hasHEVC},"
            val hevc4kInfo = "${vpuCapabilities.hasHEVC4K},"
            val hevc4k60Info = "${vpuCapabilities.hasHEVC4K60},"
            val hevc4k120Info = "${vpuCapabilities.has4K120},"
            val vp9Info = "${vpuCapabilities.hasVP9},"
            val av1Info = "${vpuCapabilities.hasAV1},"
            val dvInfo = "${vpuCapabilities.hasDolbyVision},"
            val cpuScoreInfo = "${String.format(Locale.ENGLISH, "%.1f", cpuScore)},"
            val vpuScoreInfo = "$vpuScore,"
            val ramScoreInfo = "$ramScore,"
            val storageScoreInfo = "$storageScore,"
            val ioScoreInfo = "$ioScore,"
            val bitrateInfo = "${String.format(Locale.ENGLISH, "%.1f", scoreLimitBitrate)},"
            val totalScoreInfo = "$finalScore"
            "$cpuInfo$ramInfo$storageInfo$ioInfo$hevcInfo$hevc4kInfo$hevc4k60Info$hevc4k120Info$vp9Info$av1Info$dvInfo$cpuScoreInfo$vpuScoreInfo$ramScoreInfo$storageScoreInfo$ioScoreInfo$bitrateInfo$totalScoreInfo"
        }

        // Fires on every evaluate call, before the result is returned.
        EventLogger.logEvent(DeviceInfoLog("device_info", arrayOf("play_cache_performance" to perfSummary), false))

        // Hardware rows come first, then per-dimension scores, then the results; each of the 18
        // rows ends with a newline, including the last.
        val hardwareScoreDetail = StringBuilder()
        hardwareScoreDetail.append(cpuLine).append("\n")
        hardwareScoreDetail.append(ramLine).append("\n")
        hardwareScoreDetail.append(storageLine).append("\n")
        hardwareScoreDetail.append(ioLine).append("\n")
        hardwareScoreDetail.append(hevcLine).append("\n")
        hardwareScoreDetail.append(hevc4kLine).append("\n")
        hardwareScoreDetail.append(hevc4k60Line).append("\n")
        hardwareScoreDetail.append(hevc4k120Line).append("\n")
        hardwareScoreDetail.append(vp9Line).append("\n")
        hardwareScoreDetail.append(av1Line).append("\n")
        hardwareScoreDetail.append(dVLine).append("\n")
        hardwareScoreDetail.append(cpuScoreStrMd).append("\n")
        hardwareScoreDetail.append(vpuScoreStrMd).append("\n")
        hardwareScoreDetail.append(ramScoreStrMd).append("\n")
        hardwareScoreDetail.append(storageScoreStrMd).append("\n")
        hardwareScoreDetail.append(ioScoreStrMd).append("\n")
        hardwareScoreDetail.append(bitrateResultStrMd).append("\n")
        hardwareScoreDetail.append(finalScoreStrMd).append("\n")
        // The returned score is truncated, while the bitrate was chosen against the unrounded
        // total.
        return ProfileInfo(finalScore, scoreLimitBitrate, storageCritical, hardwareScoreDetail.toString())
    }
}
