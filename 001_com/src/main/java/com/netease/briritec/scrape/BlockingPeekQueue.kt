/*
 * Bounds a queue at 200 elements and lets a consumer wait for the head without removing it: offer
 * signals notEmpty on a separate lock, and peekWithTimeout waits on that condition before peeking.
 */
package com.netease.briritec.scrape

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class BlockingPeekQueue<T> : ArrayBlockingQueue<T>(200) {
    @JvmField
    val lock = ReentrantLock()
    @JvmField
    val notEmpty: Condition = lock.newCondition()

    // Waits once, up to five seconds, for an element and returns the head without removing it.
    fun peekWithTimeout(): T? {
        val timeUnit = TimeUnit.SECONDS
        lock.withLock {
            val nanos = timeUnit.toNanos(5)
            try {
                if (isEmpty()) {
                    if (nanos <= 0L) return null
                    notEmpty.awaitNanos(nanos)
                }
                // There is one wait and no loop, so emptiness is checked again after a signal, a
                // timeout or a spurious wakeup.
                return if (isEmpty()) null else peek()
            } catch (_: InterruptedException) {
                return null
            }
        }
    }

    override fun offer(element: T): Boolean {
        lock.withLock {
            val result = super.offer(element)
            // A full queue returns false and wakes no one.
            if (result) {
                notEmpty.signal()
            }
            return result
        }
    }
}
