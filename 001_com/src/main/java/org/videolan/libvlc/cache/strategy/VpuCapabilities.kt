/*
 * Holds boolean codec and resolution capability flags, each false by default.
 */
package org.videolan.libvlc.cache.strategy

data class VpuCapabilities(
    val hasHEVC: Boolean = false,
    val hasHEVC4K: Boolean = false,
    val hasHEVC4K60: Boolean = false,
    val has4K120: Boolean = false,
    val hasVP9: Boolean = false,
    val hasAV1: Boolean = false,
    val hasDolbyVision: Boolean = false
)
