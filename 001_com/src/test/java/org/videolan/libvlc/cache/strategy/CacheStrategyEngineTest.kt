package org.videolan.libvlc.cache.strategy

import org.junit.Assert.assertEquals
import org.junit.Test

/** The cache strategy choice: dropped frames, then storage, then the video's bitrate against the device's safe file-cache rate. */
class CacheStrategyEngineTest {
    private val engine = CacheStrategyEngine()
    private fun profile(score: Int, critical: Boolean = false) = DeviceProfiler.ProfileInfo(score, 20f, critical, "")
    private fun decide(length: Long, mbps: Float, profile: DeviceProfiler.ProfileInfo, drop: Float? = null) =
        engine.decide(length, mbps, profile, drop?.let { RuntimeMetrics(it) }).strategy

    @Test
    fun choosesByDropRateStorageAndBitrate() {
        val small = 100L * 1024 * 1024
        val large = 5L * 1024 * 1024 * 1024
        // dropping more than 15% of frames falls back to the network, whatever the bitrate
        assertEquals(CacheStrategy.NETWORK, decide(small, 5f, profile(80), drop = 20f))
        assertEquals(CacheStrategy.FILE_CACHE, decide(small, 5f, profile(80), drop = 15f))
        // storage critical: never the file cache; memory only for a short file on a strong device
        assertEquals(CacheStrategy.MEMORY_CACHE, decide(small, 5f, profile(80, critical = true)))
        assertEquals(CacheStrategy.NETWORK, decide(large, 5f, profile(80, critical = true)))
        assertEquals(CacheStrategy.NETWORK, decide(small, 5f, profile(45, critical = true)))
        // up to the safe rate (inclusive) the file cache; above it memory or the network
        assertEquals(CacheStrategy.FILE_CACHE, decide(large, 20f, profile(10)))
        assertEquals(CacheStrategy.MEMORY_CACHE, decide(small, 25f, profile(80)))
        assertEquals(CacheStrategy.NETWORK, decide(large, 25f, profile(80)))
    }
}
