package org.videolan.libvlc.cache

import java.nio.ByteBuffer
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.collections.ArrayDeque
import org.videolan.libvlc.VlcNativeLog

/**
 * Buffer Pool for reusing ByteBuffer instances.
 *
 * Provides thread-safe buffer pooling using a simple queue-based approach:
 * - Acquire: Get buffer from free list
 * - Release: Return buffer to free list
 *
 * Buffers are direct and pre-allocated up front; allocation stops at the first
 * OutOfMemoryError and the pool is disabled if fewer than minTargetSize were allocated.
 */
class BufferPool(private val bufferSize: Int, private val targetPoolSize: Int, private val minTargetSize: Int = targetPoolSize / 2) {
    
    companion object {
        private const val TAG = "okhttp|BufferPool"
    }
    
    // Free buffer list (available for reuse)
    private val freeBuffers = ArrayDeque<ByteBuffer>()
    
    // Synchronization lock
    private val lock = ReentrantReadWriteLock()
    
    // Pool availability flag
    @Volatile
    private var _isAvailable = true
    
    /**
     * Check if pool is available
     */
    val isAvailable: Boolean
        get() = _isAvailable
    
    /**
     * Get number of allocated buffers
     */
    var allocatedCount: Int = 0
        private set
    
    /**
     * Initialize the pool by pre-allocating buffers.
     */
    private fun allocateBuffers() {
        var actualAllocated = 0
        for (i in 0 until targetPoolSize) {
            try {
                val buffer = ByteBuffer.allocateDirect(bufferSize)
                freeBuffers.addLast(buffer)
                actualAllocated++
            } catch (e: OutOfMemoryError) {
                VlcNativeLog.e(TAG, "Failed to allocate buffer $i/$targetPoolSize: ${e.message}")
                // No further allocation is tried after the first failure, and only buffers that
                // succeeded are counted.
                break
            }
        }
        allocatedCount = actualAllocated
        
        // If allocation fails completely or less than minimum, mark as unavailable
        if (allocatedCount < minTargetSize) {
            VlcNativeLog.e(TAG, "BufferPool failed: only allocated $allocatedCount/${minTargetSize} minimum buffers")
            // Drops the partially allocated buffers so a disabled pool holds none of them.
            freeBuffers.clear()
            _isAvailable = false
        } else {
            _isAvailable = true
            // Long math avoids Int overflow. For example, 64 buffers of 524288 bytes give 33554432
            // bytes, logged as 32MB.
            val totalMB = (allocatedCount.toLong() * bufferSize) / 1024 / 1024
            VlcNativeLog.i(TAG, "BufferPool initialized: $allocatedCount/$targetPoolSize buffers = ${totalMB}MB")
        }
    }
    
    /**
     * Must stay below the property declarations, since Kotlin runs initializers in order. Earlier,
     * freeBuffers would still be null and allocatedCount's = 0 would overwrite the count.
     */
    init {
        allocateBuffers()
    }
    
    /**
     * Acquire a buffer from the pool.
     * @return Buffer or null if pool is unavailable
     */
    fun acquire(): ByteBuffer? {
        if (!_isAvailable) return null
        
        val lock = this.lock.readLock()
        // Read holds of this thread must be dropped before taking the write lock
        val heldReadLockCount = if (this.lock.writeHoldCount == 0) {
            this.lock.readHoldCount
        } else {
            0 
        }
        
        // Release all read holds of this thread
        repeat(heldReadLockCount) { lock.unlock() }
        
            val writeLock = this.lock.writeLock()
            writeLock.lock()
            try {
                val buffer = freeBuffers.removeFirstOrNull()
                if (buffer != null) {
                    buffer.clear()
                    return buffer
                }
            } finally {
                // Restore read lock
                repeat(heldReadLockCount) { lock.lock() }
                writeLock.unlock()
            }

        return null
    }

    /**
     * Release a buffer back to the pool.
     */
    fun release(buffer: ByteBuffer) {
        // A disabled pool keeps nothing, so the buffer is simply dropped.
        if (!_isAvailable) return
        
        val lock = this.lock.readLock()
        // Handle reentrant read lock
        val heldReadLockCount = if (this.lock.writeHoldCount == 0) {
            this.lock.readHoldCount
        } else {
            0
        }
        
        repeat(heldReadLockCount) { lock.unlock() }
        
        val writeLock = this.lock.writeLock()
        writeLock.lock()
        try {
            buffer.clear()
            // There is no origin or duplicate check, so a buffer released twice is queued twice.
            freeBuffers.addLast(buffer)
        } finally {
            // Restore read lock
            repeat(heldReadLockCount) { lock.lock() }
            writeLock.unlock()
        }
    }
    
    /**
     * Get number of available buffers in free list
     */
    fun availableCount(): Int {
            val lock = lock.readLock()
            lock.lock()
            try {
                return freeBuffers.size
            } finally {
                lock.unlock()
            }
    }
    
    /**
     * Clear all buffers and disable pool
     */
    fun clear() {
            val lock = lock.readLock()
            // Handle reentrant read lock
            val heldReadLockCount = if (this.lock.writeHoldCount == 0) {
                this.lock.readHoldCount
            } else {
                0
            }
            
            repeat(heldReadLockCount) { lock.unlock() }
            
            // Clear buffers
            val writeLock = this.lock.writeLock()
            writeLock.lock()
            try {
                freeBuffers.clear()
                _isAvailable = false // Disable pool
            } finally {
                repeat(heldReadLockCount) { lock.lock() }
                writeLock.unlock()
            }
    }
}
