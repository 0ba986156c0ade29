/*
 * Rates the device CPU on a 0–100 scale from each core's ARM part id, read from /proc/cpuinfo, and
 * its maximum frequency, read from sysfs. readAllCoreInfo pairs the nth "CPU part" line with core
 * n and that core's max frequency. getScore groups those records by part id, scales the fastest
 * core of each group by its frequency ratio, and keeps the highest result. Part ids missing from
 * the table fall back to range-based estimates, and getBigCore and getPartName use the same lookup
 * order. The object holds only an immutable table, so calls need no particular order.
 */
package org.videolan.libvlc.cache.strategy

import com.netease.briritec.log.Ln
import java.io.File

/**
 * Stateless scorer: every method either reads system files or consults the fixed part-id table
 * below.
 */
object CpuScorer {

    /** CPU part id -> 名称、同频 IPC 基准分、参考频率 */
    private val PART_PROFILES = mapOf(
        // ─── ARM Cortex-A系列 ───────────────────────────────────────────────
        0xB02 to PartProfile("ARM11 MPCore", 1f, 0.6f),
        0xB36 to PartProfile("ARM1136", 1f, 0.5f),
        0xB56 to PartProfile("ARM1156", 1f, 0.5f),
        0xB76 to PartProfile("ARM1176", 1f, 0.6f),
        0xC05 to PartProfile("Cortex-A5", 1f, 0.8f),
        0xC07 to PartProfile("Cortex-A7", 1f, 1.3f),
        0xC08 to PartProfile("Cortex-A8", 1f, 1.0f),
        0xC09 to PartProfile("Cortex-A9", 2f, 1.5f),
        0xC0D to PartProfile("Cortex-A12", 3f, 1.2f),
        0xC0E to PartProfile("Cortex-A17", 5f, 1.8f),
        0xC0F to PartProfile("Cortex-A15", 5f, 2.0f),
        0xD01 to PartProfile("Cortex-A32", 15f, 1.2f),
        0xD03 to PartProfile("Cortex-A53", 27f, 1.5f),
        0xD04 to PartProfile("Cortex-A35", 20f, 1.0f),
        0xD05 to PartProfile("Cortex-A55", 37f, 2.0f),
        0xD07 to PartProfile("Cortex-A57", 42f, 1.8f),
        0xD08 to PartProfile("Cortex-A72", 50f, 2.0f),
        0xD09 to PartProfile("Cortex-A73", 54f, 2.3f),
        0xD0A to PartProfile("Cortex-A75", 62f, 2.5f),
        0xD0B to PartProfile("Cortex-A76", 75f, 2.8f),
        0xD0D to PartProfile("Cortex-A77", 83f, 2.9f),
        0xD40 to PartProfile("Neoverse-V1", 38f, 2.0f),
        0xD41 to PartProfile("Cortex-A78", 91f, 3.0f),
        0xD42 to PartProfile("Cortex-A78AE", 93f, 3.0f),
        0xD43 to PartProfile("Cortex-A65AE", 86f, 2.8f),
        0xD44 to PartProfile("Cortex-X1", 100f, 3.0f),
        0xD46 to PartProfile("Cortex-A510", 47f, 2.0f),
        0xD47 to PartProfile("Cortex-A710", 98f, 2.85f),
        0xD48 to PartProfile("Cortex-X2", 100f, 3.05f),
        0xD4A to PartProfile("Neoverse-E1", 33f, 2.3f),
        0xD4B to PartProfile("Cortex-A78C", 80f, 2.8f),
        0xD4C to PartProfile("Cortex-X1C", 100f, 3.0f),
        0xD4D to PartProfile("Cortex-A715", 86f, 2.6f),
        0xD4E to PartProfile("Cortex-A520", 50f, 2.1f),
        0xD80 to PartProfile("Cortex-A520v2", 93f, 2.8f),
        0xD81 to PartProfile("Cortex-A720", 100f, 3.0f),
        0xD82 to PartProfile("Cortex-X3", 100f, 3.3f),
        0xD83 to PartProfile("Cortex-A520v3", 53f, 2.2f),
        0xD84 to PartProfile("Cortex-A720AE", 100f, 3.1f),
        0xD85 to PartProfile("Cortex-X4", 100f, 3.4f),
        0xD87 to PartProfile("Cortex-A725", 100f, 3.2f),
        0xD89 to PartProfile("Cortex-A525", 56f, 2.3f),
        0xD8A to PartProfile("Cortex-X925", 100f, 3.6f),
        0xD8B to PartProfile("Cortex-X5", 100f, 3.8f),
        0xD8C to PartProfile("Cortex-A730", 100f, 3.3f),
        0xD8D to PartProfile("Cortex-A530", 60f, 2.4f),
        // ─── 数据中心 ────────────────────────────────────────────────────────
        0xD0C to PartProfile("Neoverse-N1", 75f, 3.0f),
        0xD49 to PartProfile("Neoverse-N2", 100f, 3.3f),
        // ─── 手机SoC ───────────────────────────────────────────────────
        // Qualcomm Kryo CPU
        0x800 to PartProfile("Kryo 260/280 Gold", 58f, 2.2f),
        0x801 to PartProfile("Kryo 260/280 Silver", 37f, 1.8f),
        0x802 to PartProfile("Kryo 385 Gold", 70f, 2.5f),
        0x803 to PartProfile("Kryo 385 Silver", 38f, 1.8f),
        0x804 to PartProfile("Kryo 485 Gold", 80f, 2.84f),
        0x805 to PartProfile("Kryo 485 Silver", 40f, 1.8f),
        0x100 to PartProfile("Brahma B53", 27f, 1.5f),
        0x516 to PartProfile("Brahma B15", 30f, 1.8f)
    )

    private fun computeScore(partId: Int, maxFreqMHz: Long): Float {
        // 已知的
        val profile = PART_PROFILES[partId] ?: estimateProfile(partId)
        // Example: Cortex-A76 (75, 2.8 GHz) at 3200 MHz gives adj 3.2/2.8 ≈ 1.143 and a score of
        // about 85.7.
        val freqGHz = maxFreqMHz / 1000f
        // An unreadable frequency arrives as 0, so adj stays 1 and the plain baseline score is
        // returned.
        val adj = if (freqGHz > 0 && profile.refFreqGHz > 0) {
            freqGHz / profile.refFreqGHz
        } else {
            1f
        }
        // Clamping caps cores above their reference clock: Cortex-X4 at 3600 MHz computes 100 ×
        // 3.6/3.4 ≈ 105.9 and returns 100.
        return (profile.baseIpcScore * adj).coerceIn(0f, 100f)
    }

    // 未知的 part id，按编号区间估算
    private fun estimateProfile(partId: Int): PartProfile = when {
        // The specific ranges are disjoint, but they must precede the open-ended ">= 0xD00" case
        // or it would absorb them; for example, 0xD8E becomes an X-series guess of 70 at 3.0 GHz.
        partId in 0xD80..0xD8F -> PartProfile("Cortex-X series(0x${partId.toString(16)})", 70f, 3.0f)
        partId in 0xD40..0xD4F -> PartProfile("Cortex-A7x series(0x${partId.toString(16)})", 55f, 2.8f)
        partId in 0xD00..0xD0F -> PartProfile("Cortex-A5x series(0x${partId.toString(16)})", 28f, 1.8f)
        // Catches any other 0xDxx-or-higher id, such as 0xD20, with a middling guess.
        partId >= 0xD00 -> PartProfile("Cortex-A(0x${partId.toString(16)})", 35f, 2.0f)
        else -> PartProfile("Unknown(0x${partId.toString(16)})", 10f, 1.0f)
    }

    /**
     * Returns the core's ceiling in MHz, or 0 when neither sysfs file can be read or parsed.
     */
    private fun readMaxFreqMHz(coreIndex: Int): Long {
        return try {
            // sysfs reports kHz, so dividing by 1000 gives MHz with truncation: 2841600 becomes
            // 2841.
            File("/sys/devices/system/cpu/cpu$coreIndex/cpufreq/cpuinfo_max_freq").readText().trim()
                .toLong() / 1000
        } catch (e: Exception) {
            // Some kernels expose only the governor limit, which is tried second.
            try {
                File("/sys/devices/system/cpu/cpu$coreIndex/cpufreq/scaling_max_freq").readText()
                    .trim().toLong() / 1000
            } catch (e2: Exception) {
                0L
            }
        }
    }

    /** 读取所有核心 part id */
    private fun readPartIds(): List<Int> {
        // A line like "CPU part\t: 0xd05" yields 3333; unparsable values are dropped, and a read
        // failure gives an empty list.
        return try {
            File("/proc/cpuinfo").readLines()
                .filter { it.trimStart().startsWith("CPU part") }
                .mapNotNull { line ->
                    line.substringAfter(":").trim().removePrefix("0x").removePrefix("0X")
                        .toIntOrNull(16)
                }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Picks the core with the highest table baseline and breaks ties by max frequency, so a
     * high-IPC core wins even at a lower clock; returns null for an empty list.
     */
    fun getBigCore(coreInfos: List<CoreInfo>): CoreInfo? {
        if (coreInfos.isEmpty()) return null
        return coreInfos.maxWithOrNull(
            compareBy<CoreInfo> {
                PART_PROFILES[it.partId]?.baseIpcScore
                    ?: estimateProfile(it.partId).baseIpcScore
            }.thenBy { it.maxFreqMHz }
        )
    }


    fun getPartName(partId: Int): String {
        return PART_PROFILES[partId]?.name ?: estimateProfile(partId).name
    }

    /**
     * 计算 CPU 各类型核心的代表核（频率最高的那个）的 CPU score。
     * 评分公式：baseIpcScore × (maxFreq / refFreq)
     * @return 最大得分（同架构取频率最高的一个核），或 -1f 表示无法读取
     */
    fun getScore(coreInfos: List<CoreInfo>): Float {
        // Guarding here keeps the later reduce and maxBy from running on empty input.
        if (coreInfos.isEmpty()) return -1f
        // 按 part id 分组，取每组频率最高的核
        val maxScore = coreInfos
            .groupBy { it.partId }
            .map { (partId, cores) ->
                val bestCore = cores.maxBy { it.maxFreqMHz }
                // Only the fastest core per part id is scored, so several identical little cores
                // never outweigh one big core.
                computeScore(partId, bestCore.maxFreqMHz)
            }.reduce { a, b -> kotlin.math.max(a, b) }
        // Logged at warning level, presumably so the result and per-core detail show up in
        // ordinary logs.
        Ln.logWarning(
            "CpuScorer",
            "CPU score(${maxScore}) core detail:${coreInfos.joinToString(";")}"
        )
        return maxScore
    }

    /**
     * Reads all core info (partId + maxFrequency) from the system.
     */
    fun readAllCoreInfo(): List<CoreInfo> {
        // The list index becomes the core number passed to readMaxFreqMHz, so results depend on
        // /proc/cpuinfo listing cores in order.
        val partIds = readPartIds()
        return partIds.mapIndexed { index, partId ->
            CoreInfo(index, partId, readMaxFreqMHz(index))
        }
    }

    /**
     * One table row: the baseline score at the reference frequency, used as the divisor in
     * computeScore.
     */
    data class PartProfile(
        val name: String,
        /** 同频参考 IPC 基准分 */
        val baseIpcScore: Float,
        /** 分数基准对应的参考频率，单位 GHz */
        val refFreqGHz: Float
    )
}
