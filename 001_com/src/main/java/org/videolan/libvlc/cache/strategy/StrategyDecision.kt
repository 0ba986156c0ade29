/*
 * Holds the cache strategy picked for a video and a readable reason for the choice.
 */
package org.videolan.libvlc.cache.strategy

data class StrategyDecision(
    val strategy: CacheStrategy,
    val reason: String
)
