/*
 * Holds the drop-frame rate as a single Float runtime metric.
 */
package org.videolan.libvlc.cache.strategy

data class RuntimeMetrics(
    val dropFrameRate: Float
)
