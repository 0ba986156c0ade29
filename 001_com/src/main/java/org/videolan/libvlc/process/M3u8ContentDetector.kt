package org.videolan.libvlc.process

import java.net.URL
import org.videolan.libvlc.VlcNativeLog

/**
 * Detects M3U8/HLS content.
 * Checks Content-Type header first, then falls back to URL extension check.
 */
internal class M3u8ContentDetector : ContentDetector {

    override val priority: Int = 10

    override fun detect(contentType: String?, sourceUrl: String): ContentType? {
        // Check Content-Type header first
        val mainType = contentType?.lowercase()?.split(";")?.firstOrNull()?.trim()
        // A missing header gives a null mainType, which is never in the set, so detection falls
        // through to the URL check. For example, "application/x-mpegURL; charset=utf-8" reduces to
        // "application/x-mpegurl".
        if (mainType in M3U8_CONTENT_TYPES) {
            VlcNativeLog.w(TAG, "M3U8 detected by Content-Type: $contentType")
            return ContentType.M3U8
        }

        // Fall back to URL extension check
        val path = try {
            // Checking only the path keeps a query such as "?token=1" from hiding the extension; a
            // URL that cannot be parsed is checked whole.
            URL(sourceUrl).path.lowercase()
        } catch (e: Exception) {
            sourceUrl.lowercase()
        }

        if (path.endsWith(".m3u8") || path.endsWith(".m3u")) {
            VlcNativeLog.w(TAG, "m3u8 detected by URL extension")
            return ContentType.M3U8
        }

        return null
    }

    companion object {
        private const val TAG = "OkHttp|M3u8Detector"
        private val M3U8_CONTENT_TYPES = setOf(
            "application/vnd.apple.mpegurl",
            "application/x-mpegurl",
        )
    }
}
