/*
 * Picks a ContentType for a response by asking the registered detectors in ascending priority
 * order, falling back to Default when none matches.
 */
package org.videolan.libvlc.process

/**
 * Factory for managing content detectors with priority-based selection.
 */
internal object ContentDetectorFactory {

    /**
     * Built once on first use; the sort makes a lower priority value run earlier.
     */
    private val detectors: List<ContentDetector> by lazy {
        buildList {
            add(M3u8ContentDetector())
        }.sortedBy { it.priority }
    }

    fun detect(contentType: String?, sourceUrl: String): ContentType {
        for (detector in detectors) {
            detector.detect(contentType, sourceUrl)?.let { return it }
        }
        return ContentType.Default
    }
}
