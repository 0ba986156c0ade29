/*
 * Exposes cache state for display: a detail string, interval pairs and a segment lookup delegating
 * to SegmentLookup.
 */
package org.videolan.libvlc.cache

interface CachedViewInfo {
    val detailInfo: String
    val onceMaxCachedInterval: Pair<Long, Long>?
    val cachedRegionList: List<Pair<Long, Long>>

    @get:Deprecated("Use SegmentLookup.getSegment(this)")
    val currentCachedSegment: CacheSegment?
        get() = SegmentLookup.getSegment(this)
}
