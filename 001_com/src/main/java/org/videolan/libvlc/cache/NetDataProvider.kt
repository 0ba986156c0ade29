/*
 * Reads straight from the Downloader: construction stops the downloader, seek and readInner
 * delegate while the cache is active, and readiness follows isOkHttpReady.
 */
package org.videolan.libvlc.cache

import org.videolan.libvlc.VlcNativeLog

class NetDataProvider(private val downloader: Downloader, videoCache: VideoCache) :
    DataProvider(videoCache) {
    init {
        VlcNativeLog.i("OkHttp|NetDataProvider", "using net data provider")
        downloader.stop()
    }

    override fun seek(position: Long): Int {
        // Returns -1 without touching the downloader once the cache is inactive.
        return if (videoCache.isActive) downloader.seek(position) else -1
    }

    override fun isWaitDataReady(position: Long): Boolean {
        return downloader.isOkHttpReady()
    }

    override fun readInner(position: Long): ByteArray? {
        return if (videoCache.isActive) downloader.directDownload(position) else ByteArray(0)
    }
}
