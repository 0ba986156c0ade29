/*
 * Holds the device-capability scoring configuration as a tree of section configs, each defaulting
 * to its section's DEFAULT. The class renders itself either as JSON through JsonHelper or as a
 * two-column Markdown table. The table covers the weight, VPU, RAM, storage, IO and bitrate-limit
 * sections but does not read cacheStrategy.
 */
package com.netease.briritec.model

import com.netease.briritec.utils.JsonHelper
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 设备能力评分认定配置
 */
@JsonClass(generateAdapter = true)
data class ScoringConfig(
    @Json(name = "weight") val weight: WeightConfig = WeightConfig.DEFAULT,
    @Json(name = "vpu") val vpu: VpuScoringConfig = VpuScoringConfig.DEFAULT,
    @Json(name = "ram") val ram: RamScoringConfig = RamScoringConfig.DEFAULT,
    @Json(name = "storage") val storage: StorageScoringConfig = StorageScoringConfig.DEFAULT,
    @Json(name = "io") val io: IoScoringConfig = IoScoringConfig.DEFAULT,
    @Json(name = "bitrate_limit") val bitrateLimit: BitrateLimitConfig = BitrateLimitConfig.DEFAULT,
    @Json(name = "cache_strategy") val cacheStrategy: CacheStrategyConfig = CacheStrategyConfig.DEFAULT,
) {
    companion object {
        /**
         * DEFAULT is built purely from the constructor defaults, so it equals what the generated
         * adapter yields for a JSON object that contains none of the seven keys.
         */
        val DEFAULT = ScoringConfig()
    }

    fun toJsonString(): String = JsonHelper.toJson2(this)

    /**
     * Every row is added with appendLine, so the returned text ends with a newline and each row
     * sits on its own line.
     */
    fun toMdTableString(): String = buildString {
        appendLine("## Scoring Configuration")
        appendLine("|Key|Value|")
        appendLine("|---|---|")
        appendLine("|CPU|${weight.cpuWeight}|")
        appendLine("|VPU|${weight.vpuWeight}|")
        appendLine("|RAM|${weight.ramWeight}|")
        appendLine("|Storage|${weight.storageWeight}|")
        appendLine("|IO|${weight.ioWeight}|")
        appendLine("|HEVC Base|${vpu.hevcBaseScore}|")
        appendLine("|HEVC 4K|${vpu.hevc4kScore}|")
        appendLine("|HEVC 4K@60fps|${vpu.hevc4k60Score}|")
        appendLine("|HEVC 4K@120fps|${vpu.hevc4k120Score}|")
        appendLine("|VP9|${vpu.vp9Score}|")
        appendLine("|AV1|${vpu.av1Score}|")
        appendLine("|Dolby|${vpu.dolbyVisionScore}|")
        // Writes one row per threshold entry in list order, so an empty list leaves only the
        // fallback row; for example, entries 4096 and 2048 give "RAM≥4096 MB" followed by
        // "RAM≥2048 MB".
        ram.thresholds.forEach { appendLine("|RAM≥${it.thresholdMb} MB|${it.score}|") }
        appendLine("|RAM<lowest(fallback)|${ram.fallbackScore}|")
        storage.thresholds.forEach { appendLine("|Storage≥${it.thresholdMb} MB|${it.score}|") }
        appendLine("|Storage<lowest(fallback)|${storage.fallbackScore}|")
        appendLine("|StorageCritical| ${storage.criticalThresholdMb} MB|")
        io.thresholds.forEach { appendLine("|IO≥${it.thresholdMbps} Mbps|${it.score}|") }
        appendLine("|IO<lowest(fallback)|${io.fallbackScore}|")
        appendLine("|Bitrate IO Safety Factor|${bitrateLimit.ioSafetyFactor}|")
        appendLine("|Bitrate Absolute Max|${bitrateLimit.absoluteMaxBitrateMbps} Mbps|")
        // Each cap is labelled as an upper bound on score, so a cap with scoreThreshold 60 and
        // maxBitrateMbps 20.0 prints "|Bitrate Score<60|20.0 Mbps|".
        bitrateLimit.scoreBitrateCapList.forEach { appendLine("|Bitrate Score<${it.scoreThreshold}|${it.maxBitrateMbps} Mbps|") }
    }
}
