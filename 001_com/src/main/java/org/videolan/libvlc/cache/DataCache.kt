/*
 * Contract for a position-addressed byte cache: seek, blocking reads, readiness checks, suspending
 * writes, and release.
 */
package org.videolan.libvlc.cache

interface DataCache {
    fun seek(position: Long)

    fun read(position: Long, size: Int): ByteArray?

    fun isWaitDataReady(position: Long): Boolean

    fun isAllCached(): Boolean

    // 异步写入数据
    suspend fun write(data: ByteArray, position: Long, size: Int = data.size)

    fun release()
}
