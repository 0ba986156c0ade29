/*
 * Serves reads and seeks from videoCache, falling back to a lazily built NetDataProvider whenever
 * the cache is unavailable; an available but inactive cache gives empty reads and a -1 seek.
 */
package org.videolan.libvlc.cache

class CacheDataProvider(
    private val downloader: Downloader,
    videoCache: VideoCache,
) : DataProvider(videoCache) {
    
    /**
     * Built only on first fallback use, so a provider whose cache stays available never creates
     * it.
     */
    private val fallbackProvider by lazy { NetDataProvider(downloader, videoCache) }
    
    override fun isWaitDataReady(position: Long): Boolean {
        if (!videoCache.isAvailable()) {
            return downloader.isOkHttpReady()
        }
        return videoCache.isWaitDataReady(position)
    }
    
    override fun readInner(position: Long): ByteArray? {
        if (!videoCache.isAvailable()) {
            return fallbackProvider.read(position)
        }
        if (!videoCache.isActive) {
            return ByteArray(0)
        }
        return videoCache.read(position, 524288)
    }
    
    override fun seek(position: Long): Int {
        if (!videoCache.isAvailable()) {
            return fallbackProvider.seek(position)
        }
        if (!videoCache.isActive) {
            return -1
        }
        videoCache.seek(position)
        return 0
    }
}
