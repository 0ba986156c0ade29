/*
 * Callback contract through which a video cache reports its cached intervals.
 */
package org.videolan.libvlc.widget

interface VideoCacheObserver {
    fun onCacheUpdated(cachedIntervalList: List<Pair<Long, Long>>)
}
