/*
 * Serves reads for a cache proxy URL either from CacheManager's local cache or directly from the
 * network through OkHttp. open configures one OkHttp and either hands it to CacheManager, or keeps
 * it as fallbackOkHttp and returns the real URL as a redirect. read takes bytes from the cache at
 * readOffset and switches to the fallback when the cache yields nothing or throws. seek moves
 * readOffset and routes to the fallback or the cache. The shared fallback state is cleared by both
 * open and close through closeFallback.
 */
package org.videolan.libvlc.http

import org.videolan.libvlc.OkClient.OkOpenResult
import org.videolan.libvlc.VlcNativeLog
import org.videolan.libvlc.cache.CacheManager
import org.videolan.libvlc.process.ContentDetectorFactory
import org.videolan.libvlc.process.ContentType

class CachedOkHttp : AbstractHttp() {

    private val cacheManager: CacheManager = CacheManager.instance
    /**
     * Absolute position of the next read; advanced by each returned chunk and replaced by seek.
     */
    private var readOffset: Long = 0
    private var fallbackOkHttp: OkHttp? = null
    /**
     * True only when open chose network mode; read and seek then bypass the cache. A fallback
     * created later by a failed cache read leaves this false.
     */
    private var isFallbackWhenOpened: Boolean = false
    /**
     * Resolved real URL, used both as the remembered result of getRealPlayingUrl and as the URL
     * passed when closing fallbackOkHttp.
     */
    private var fallbackUrl: String? = null
    private var contentDetectedType: ContentType = ContentType.Default

    override fun open(cacheProxyUrl: String): OkOpenResult {
        readOffset = 0
        // A handler reused by okOpen must not keep the previous open's fallback state.
        closeFallback()
        val okHttp = OkHttp().apply {
            setRequestHeaders(this@CachedOkHttp.requestHeaders)
            setTrustAllCerts(this@CachedOkHttp.isTrustAllCerts)
            setupDownloadListener(this@CachedOkHttp.downloadSizeChangedThreshold, this@CachedOkHttp.downloadListener)
        }
        // With an existing cache no network open happens. CacheManager is initialised with this
        // handler's current values, and the cache's own seek, type and length are then copied
        // back.
        if (cacheManager.existCache(cacheProxyUrl)) {
            cacheManager.setOkHttp(okHttp)
            cacheManager.initVideoCache(cacheProxyUrl, contentLength, canSeek, contentType)

            cacheManager.currentVideoCache?.let {
                canSeek = it.canSeek
                contentType = it.contentType
                contentLength = it.contentLength
            }
            return OkOpenResult(0, null)
        }

        // 最多等待 20 秒获取真实播放地址
        val startWait = System.currentTimeMillis()
        // Polls every 100 ms and returns ERROR_TIMEOUT (-3) after more than 20000 ms; an empty URL
        // afterwards gives ERROR_GENERAL.
        while (CacheManager.instance.getRealPlayingUrl(cacheProxyUrl) == null) {
            if (System.currentTimeMillis() - startWait > 20000) {
                VlcNativeLog.w(TAG, "open failed, timeout waiting for real playing url after 20000ms")
                return OkOpenResult(ERROR_TIMEOUT, null)
            }
            Thread.sleep(100)
        }

        val realPlayingUrl = CacheManager.instance.getRealPlayingUrl(cacheProxyUrl)!!
        if (realPlayingUrl.isEmpty()) {
            VlcNativeLog.w(TAG, "open failed, query mediaFile failed")
            return OkOpenResult(ERROR_GENERAL, null)
        }
        fallbackUrl = realPlayingUrl;

        val okOpenResult = okHttp.open(realPlayingUrl)
        if (okOpenResult.code == 0) {
            canSeek = okHttp.canSeek
            contentType = okHttp.contentType
            contentLength = okHttp.contentLength
            contentDetectedType = ContentDetectorFactory.detect(contentType, realPlayingUrl)
            // Cache mode needs content detected as Default and CacheManager's approval for this
            // length. Otherwise the already opened connection is reused for streaming, and the
            // real URL is returned as redirectUrl.
            if (contentDetectedType == ContentType.Default &&
                cacheManager.canUseCache(cacheProxyUrl, contentLength)
            ) {
                // 缓存模式：okHttp 交给 CacheManager 使用
                okOpenResult.redirectUrl = null
                cacheManager.setOkHttp(okHttp)
                cacheManager.initVideoCache(cacheProxyUrl, contentLength, canSeek, contentType)
            } else {
                // 无法使用缓存：fallbackOkHttp 复用已打开的连接
                VlcNativeLog.w(TAG, "cannot using cache, falling back to OkHttp")
                okOpenResult.redirectUrl = realPlayingUrl
                isFallbackWhenOpened = true
                fallbackOkHttp = okHttp
            }
        } else {
            VlcNativeLog.w(TAG, "open failed: ${okOpenResult.code}")
        }
        return okOpenResult
    }

    override fun seek(cacheProxyUrl: String, readOffset: Long): Int {
        VlcNativeLog.i(TAG, "seek to position: $readOffset")

        this.readOffset = readOffset
        // With no real URL the seek fails with -1, but readOffset has already been updated.
        val realPlayingUrl = getRealPlayingUrl(cacheProxyUrl) ?: return -1
        // The fallback is repositioned whenever it exists, but its result is returned only in
        // open-time fallback mode. After a read-time fallback, the cache's seek result is
        // returned.
        val resultCode = fallbackOkHttp?.seek(realPlayingUrl, readOffset)
        if (resultCode != null && isFallbackWhenOpened) return resultCode

        return cacheManager.seekCache(realPlayingUrl, readOffset)
    }

    override fun read(cacheProxyUrl: String): ByteArray {
        if (TokenExpirySimulator.isExpired()) {
            throw RuntimeException("Simulated token expiry (cache path)")
        }
        if (isFallbackWhenOpened) {
            return checkReadAndFallback(cacheProxyUrl)
        }

        try {
            // A null chunk or an exception diverts only this read to the network at the same
            // offset; the next read tries the cache again.
            val data = cacheManager.readCache(readOffset) ?: return checkReadAndFallback(cacheProxyUrl)
            readOffset += data.size
            return data
        } catch (e: Exception) {
            VlcNativeLog.e(TAG, "read error: ", e)
            return checkReadAndFallback(cacheProxyUrl)
        }
    }

    override fun close(cachePath: String?) {
        VlcNativeLog.w(TAG, "cache okhttp trigger close")
        reset()
        readOffset = 0
        closeFallback()
    }

    private fun closeFallback() {
        val realPlayingUrl = fallbackUrl
        if (realPlayingUrl != null) {
            fallbackOkHttp?.close(realPlayingUrl)
        }
        fallbackOkHttp = null
        isFallbackWhenOpened = false
        fallbackUrl = null
    }

    private fun checkReadAndFallback(cacheProxyUrl: String?): ByteArray {
        if (fallbackOkHttp == null) {
            VlcNativeLog.w(TAG, "read cached data failed, falling back to OkHttp")
            // Created lazily with the same headers, certificate setting and download listener that
            // open uses, then kept for later reads.
            fallbackOkHttp = OkHttp().apply {
                setRequestHeaders(this@CachedOkHttp.requestHeaders)
                setTrustAllCerts(this@CachedOkHttp.isTrustAllCerts)
                setupDownloadListener(this@CachedOkHttp.downloadSizeChangedThreshold, this@CachedOkHttp.downloadListener)
            }
        }

        val realPlayingUrl = getRealPlayingUrl(cacheProxyUrl) ?: return byteArrayOf()
        // The offset is set before each read so the network continues where the cache stopped; a
        // missing URL or a null result yields an empty array.
        val result = fallbackOkHttp?.setReadOffset(readOffset)?.read(realPlayingUrl) ?: byteArrayOf()
        readOffset += result.size

        if (result.isEmpty()) {
            VlcNativeLog.w(TAG, "read cached data failed, current readOffset: $readOffset, contentLength: $contentLength")
        }

        return result
    }

    private fun getRealPlayingUrl(cacheProxyUrl: String?): String? {
        // Only a non-null lookup is remembered, so a null result is retried on the next call.
        if (fallbackUrl == null && cacheProxyUrl != null) {
            fallbackUrl = CacheManager.instance.getRealPlayingUrl(cacheProxyUrl)
        }
        return fallbackUrl
    }

    companion object {
        private const val TAG = "OkHttp|Cached"
        private const val ERROR_GENERAL = -1
        private const val ERROR_TIMEOUT = -3
    }
}
