/*
 * Runs one limiter at 100,000 per second through a burst, an overdraft, a suspended stretch, a
 * resume and an unlimited rate, checking the milliseconds each acquire reports.
 */
package org.videolan.libvlc.cache

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The cache filler's token bucket: one second of burst, then waits for the overdraft; suspended or unlimited never waits. */
@RunWith(RobolectricTestRunner::class)
class RateLimiterTest {

    @Test
    fun burstThenWaitsForTheOverdraftUnlessSuspendedOrUnlimited() = runBlocking {
        val limiter = RateLimiter(100_000)
        assertEquals(0L, limiter.acquire(100_000))
        val waited = limiter.acquire(50_000)
        // The first acquire spent the whole one-second burst, so 50,000 more owes about 500 ms;
        // the range allows for refill already earned and timer slack.
        assertTrue("waited $waited ms", waited in 400L..520L)

        assertTrue(limiter.suspendLimit())
        assertEquals(0L, limiter.acquire(1_000_000))
        assertTrue(limiter.resumeLimit())
        assertEquals(0L, limiter.acquire(100_000))
        // The 1,000,000 taken while suspended was not charged, so after resuming 100,000 passes at
        // once and the next 100,000 waits about a second.
        assertTrue(limiter.acquire(100_000) >= 900L)

        limiter.setRate(RateLimiter.UNLIMITED)
        assertEquals(0L, limiter.acquire(10_000_000))
    }
}
