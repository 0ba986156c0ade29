/*
 * Defines a URL-backed byte source that is opened, read, seeked and closed.
 */
package org.videolan.libvlc

interface NetworkDataSource {
    fun open(url: String): Int
    fun read(): ByteArray?
    fun seek(position: Long): Int
    fun close()
    fun getSize(): Long
    fun getContentType(): String
    fun canSeek(): Boolean
}
