/*
 * Compresses and restores byte arrays in the gzip format, wholly in memory.
 */
package com.ps.framework.utils

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * Gzip framing of request and response bodies.
 */
object GzipUtils {
    @JvmStatic
    fun gzip(data: ByteArray): ByteArray {
        val out = ByteArrayOutputStream()
        // Closing the stream, which use does, writes the gzip trailer, so the output is read only
        // after it.
        GZIPOutputStream(out).use { it.write(data) }
        return out.toByteArray()
    }

    /**
     * A body that is not gzip throws an IOException; the whole result is held in memory.
     */
    @JvmStatic
    fun ungzip(data: ByteArray): ByteArray =
        GZIPInputStream(ByteArrayInputStream(data)).use { it.readBytes() }
}
