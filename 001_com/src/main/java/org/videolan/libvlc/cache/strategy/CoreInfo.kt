package org.videolan.libvlc.cache.strategy

/**
 * CPU 核心详细信息。
 *
 * @param coreIndex     逻辑核编号，如 0
 * @param partId        CPU Part ID
 * @param maxFreqMHz    最大频率（MHz）
 */
data class CoreInfo(
    val coreIndex: Int,
    val partId: Int,
    val maxFreqMHz: Long
) {
    override fun toString(): String {
        // Lowercase hex with no padding: partId 255 prints as "ff".
        val partHex = Integer.toString(partId, 16)
        return "Core[$coreIndex](part=0x$partHex, maxFreq=$maxFreqMHz MHz)"
    }
}
