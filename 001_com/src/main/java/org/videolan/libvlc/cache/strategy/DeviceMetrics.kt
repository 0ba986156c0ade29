package org.videolan.libvlc.cache.strategy

/**
 * Immutable snapshot; the IO speed is supplied by the caller's benchmark, not measured here.
 */
data class DeviceMetrics(
    val ramTotalMb: Long, // 总 RAM（MB）
    val cpuCoreInfo: List<CoreInfo>, // CPU 各核信息
    val storageAvailableMb: Long, // 可用存储（MB）
    val concurrentIoSpeedMbps: Float // 并发 IO 速度（Mbps），通过 IoBenchmark 测得
)
