/*
 * Base for byte sources read by absolute position. read first asks the subclass's readInner and,
 * when that gives null, blocks in waitRead. waitRead loops until the timeout (20000 ms by
 * default), sleeping on videoCache.dataReadyCondition for at most one second per turn, so it wakes
 * on a notify or at each interval. When isWaitDataReady reports true, it calls read again. A
 * shut-down cache yields an empty array, and a timeout, interrupt or read error yields null.
 */
package org.videolan.libvlc.cache

import org.videolan.libvlc.VlcNativeLog

abstract class DataProvider(val videoCache: VideoCache, private val timeout: Long = 20000L) {

    companion object {
        private const val WAIT_INTERVAL = 1000L
        private const val TAG = "OkHttp|DataProvider"
    }

    abstract fun seek(position: Long): Int

    abstract fun readInner(position: Long): ByteArray?

    abstract fun isWaitDataReady(position: Long): Boolean

    open fun read(position: Long): ByteArray? {
        val data = readInner(position)
        if (data != null) {
            return data
        } else {
            return waitRead(position)
        }
    }

    /**
     * Because it calls read again, a ready check that still gets null from readInner starts a new
     * waitRead with its own full timeout.
     */
    private fun waitRead(position: Long): ByteArray? {
        val startTime = System.currentTimeMillis()

        while (System.currentTimeMillis() - startTime < timeout) {
            if (!videoCache.isActive) {
                VlcNativeLog.w(TAG, "waitRead: cache shutdown")
                return ByteArray(0)
            }

            if (isWaitDataReady(position)) {
                try {
                    return read(position)
                } catch (e: Exception) {
                    VlcNativeLog.e(TAG, "waitRead: read error at position:$position", e)
                    return null
                }
            }

            val remainingTime = timeout - (System.currentTimeMillis() - startTime)
            if (remainingTime <= 0) break
            try {
                synchronized(videoCache.dataReadyCondition) {
                    (videoCache.dataReadyCondition as java.lang.Object).wait(
                        minOf(remainingTime, WAIT_INTERVAL)
                    )
                }
            } catch (e: InterruptedException) {
                // The interrupt flag is set again so callers further up can still see the
                // interruption.
                Thread.currentThread().interrupt()
                VlcNativeLog.w(TAG, "waitRead: wait interrupted at position:$position")
                return null
            }
        }
        VlcNativeLog.w(TAG, "waitRead: timeout for position:$position")
        return null
    }
}
