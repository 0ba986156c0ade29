package org.videolan.libvlc.process

/**
 * Content type detection interface with priority system.
 */
internal interface ContentDetector {
    /**
     * Detection priority, lower value means higher priority.
     */
    val priority: Int

    /**
     * Detect content type based on response headers.
     * @return ContentType if detected, null if not matched
     */
    fun detect(contentType: String?, sourceUrl: String): ContentType?
}
