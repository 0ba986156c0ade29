package org.videolan.libvlc.process

/**
 * Content type detected from HTTP response headers.
 */
enum class ContentType {
    /**
     * Regular file (video/audio/image/other)
     */
    Default,

    /**
     * M3U8/HLS playlist
     */
    M3U8
}
