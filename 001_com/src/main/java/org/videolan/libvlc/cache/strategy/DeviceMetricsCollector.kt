/*
 * Gathers the device's hardware figures and packs them, together with an IO benchmark result, into
 * a DeviceMetrics value. collectDeviceMetrics reads total RAM, per-core CPU info via CpuScorer and
 * free storage each time it is called, but takes IO speed only from the concurrentMbps of a
 * benchmark the caller has already run. The storage probe tries the app cache directory's
 * partition first, then the data directory, and reports 0 if both fail.
 */
package org.videolan.libvlc.cache.strategy

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.StatFs

/**
 * 核心指标收集器
 * 整合 CPU、RAM、存储、IO 等信息收集，用于设备硬件评分
 */
class DeviceMetricsCollector(private val context: Context) {

    /**
     * 获取总 RAM（MB）
     */
    private fun getTotalRam(): Long {
        val memInfo = ActivityManager.MemoryInfo()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(memInfo)
        // totalMem is in bytes and both divisions truncate, e.g. 3,221,225,472 bytes gives 3072
        // MB.
        return memInfo.totalMem / 1024 / 1024 // Byte -> MB
    }

    /**
     * 获取可用存储（MB），优先使用应用缓存目录所在分区
     */
    fun getStorageAvailableMb(): Long {
        return try {
            val cacheDir = context.cacheDir
            val stat = StatFs(cacheDir.absolutePath)
            val blockSize = stat.blockSizeLong
            // Both values are Long, so the byte product does not overflow Int, e.g. 1,000,000
            // blocks × 4096 = 4,096,000,000 bytes, which truncates to 3906 MB.
            val availableBlocks = stat.availableBlocksLong
            (availableBlocks * blockSize) / 1024 / 1024
        } catch (e: Exception) {
            // Reached only when probing the cache directory throws; the data directory is measured
            // the same way.
            try {
                val stat = StatFs(Environment.getDataDirectory().absolutePath)
                val blockSize = stat.blockSizeLong
                val availableBlocks = stat.availableBlocksLong
                (availableBlocks * blockSize) / 1024 / 1024
            } catch (e2: Exception) {
                // A 0 result matches only storage thresholds of 0 or below in
                // DeviceProfiler.evaluate, so it usually earns the fallback storage score.
                0L
            }
        }
    }

    /**
     * 收集设备指标。需要传入 IO 测试结果（通过 IoBenchmark 得到）。
     */
    fun collectDeviceMetrics(benchmarkResult: IoBenchmark.BenchmarkResult): DeviceMetrics {
        return DeviceMetrics(
            ramTotalMb = getTotalRam(),
            cpuCoreInfo = CpuScorer.readAllCoreInfo(),
            storageAvailableMb = getStorageAvailableMb(),
            concurrentIoSpeedMbps = benchmarkResult.concurrentMbps
        )
    }
}
