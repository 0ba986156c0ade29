/*
 * Throttles byte consumption with a token bucket whose capacity is one second of the configured
 * rate. Callers suspend in acquire before transferring bytes; acquire refills tokens lazily from
 * the elapsed nanoTime, debits the request, and delays when the balance goes negative. setRate,
 * reset and resumeLimit fill the bucket to one full second and restart the clock. suspendLimit
 * makes acquire pass everything through without touching the bucket, and stop zeroes the rate so
 * acquire also returns immediately.
 */
package org.videolan.libvlc.cache

import com.netease.briritec.utils.StringUtils
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min
import kotlinx.coroutines.delay
import org.videolan.libvlc.VlcNativeLog

/**
 * 字节级令牌桶限速器。
 *
 * 用于控制网络下载速度，限制缓存填充带宽，避免占满网络影响其他应用。
 *
 * 算法：令牌桶（Token Bucket）
 * - 以恒定速率向桶中放入令牌（= 允许的字节数）
 * - 每次消耗 bytes 个令牌，桶中不足时 sleep 等待补充
 * - rate <= 0 表示无限制，acquire 直接返回
 *
 * **惰性补充**：采用惰性刷新策略，[availableTokens] 可以短暂为负数（透支），
 * 负数表示需要等待的时间。这样保证了即使 [availableTokens] 为负数时，
 * 调用 acquire 的逻辑也能正确延时等待。
 *
 * @param rate 限速字节数（每秒），0 = 无限制
 */
class RateLimiter(rate: Long = UNLIMITED) {

    companion object {
        private const val TAG = "OkHttp|RateLimiter"

        /** 无限制限速 */
        const val UNLIMITED = 0L

        /** 桶容量为多少秒的速率量（1 秒的令牌量）*/
        private const val MAX_BURST_SECONDS = 1L

        /** 最小等待时间（避免过于频繁的微小休眠）*/
        private const val MIN_SLEEP_MS = 5L
    }

    /**
     * When true, acquire returns 0 before refilling or debiting, so the bucket stays as it was
     * until resumeLimit refills it.
     */
    private val suspended = AtomicBoolean(false)

    /** 当前限速（bytes/s），0 = 无限制 */
    @Volatile
    private var rateBytesPerSec: Long = if (rate < 0) 0L else rate

    /**
     * 当前可用令牌数（bytes 的补充额度）。
     * > 0：还有余量，可以立即消耗。
     * < 0：当前令牌已消耗完，表示需要等待 -tokens bytes 的时长。
     */
    private var availableTokens: Long = rateBytesPerSec

    /** 上次记录 [availableTokens] 的时间（纳秒） */
    private var lastRefillTimeNs: Long = System.nanoTime()


    /**
     * 惰性补充令牌：根据时间流逝补充令牌，桶容量为 [MAX_BURST_SECONDS] 秒。
     */
    private fun refillTokens(rate: Long) {
        val now = System.nanoTime()
        val elapsed = now - lastRefillTimeNs
        if (elapsed <= 0) return

        // Whole seconds and the sub-second remainder are scaled separately so elapsed * rate is
        // never formed directly, which could overflow Long at large rates; at 1,000,000 B/s, 1.5 s
        // elapsed gives 1,000,000 + 500,000 = 1,500,000 tokens.
        val newTokens = (elapsed / 1_000_000_000L) * rate +
            (elapsed % 1_000_000_000L) * rate / 1_000_000_000L
        // The timestamp only advances when at least one token was earned, so at low rates short
        // intervals add up instead of being discarded.
        if (newTokens > 0) {
            val maxTokens = rate * MAX_BURST_SECONDS
            // Caps the balance at one second of rate, so the 1,500,000 above becomes 1,000,000; a
            // negative balance absorbs new tokens before the cap applies.
            availableTokens = min(availableTokens + newTokens, maxTokens)
            lastRefillTimeNs = now
        }
    }


    /**
     * 消耗 [bytes] 个令牌，如果桶中令牌不足则 sleep 等待。
     *
     * 该函数会在协程中挂起（非阻塞），不会占用 IO 线程。
     * rate = 0 时直接返回，进行"无限制"模式。
     *
     * @param bytes 本次希望消耗的字节数
     * @return 本次等待的毫秒数，无需等待时为 0
     */
    suspend fun acquire(bytes: Int): Long {
        val rate = rateBytesPerSec
        // 无限制 或者 不需要消费，直接返回
        if (rate <= 0 || bytes <= 0 || suspended.get())
            return 0

        refillTokens(rate)
        // The request is debited in full even when it overdraws the bucket, so the debt carries
        // into the next call.
        availableTokens -= bytes

        // 令牌已足，立即通过
        if (availableTokens >= 0)
            return 0

        // 令牌不足，计算需要等待的时间
        // -(-tokens) bytes 需要 (-tokens) * 1000 / rate 毫秒
        val needMs = (-availableTokens * 1000L) / rate
        // Example: at 1,000,000 B/s a balance of 200 and a request of 8192 leave -7992, which
        // gives 7 ms; a 1 ms debt would still sleep 5 ms.
        val sleepMs = needMs.coerceAtLeast(MIN_SLEEP_MS)
        delay(sleepMs)
        // Refilling after the delay credits the slept time against the debt, so the next call
        // starts from the updated balance.
        refillTokens(rate)

        return sleepMs
    }


    /** 当前限速（bytes/s） */
    fun getRate(): Long = rateBytesPerSec

    /** 当前限速是否被暂停 */
    fun isLimitSuspended(): Boolean = suspended.get()

    /** 重置令牌桶 */
    fun reset() {
        val rate = rateBytesPerSec
        availableTokens = rate
        lastRefillTimeNs = System.nanoTime()
        VlcNativeLog.d(TAG, "rate limiter reset, rate=${StringUtils.formatFileSize(rate)}/s")
    }

    /** 恢复限速，返回是否成功 */
    fun resumeLimit(): Boolean {
        if (suspended.get()) {
            suspended.set(false)
            availableTokens = rateBytesPerSec
            lastRefillTimeNs = System.nanoTime()
            VlcNativeLog.i(TAG, "resume rate limit, rate: no limited -> ${
                StringUtils.formatFileSize(rateBytesPerSec)
            }/s")
            return true
        }
        return false
    }

    /** 更新限速 */
    fun setRate(rate: Long) {
        val newRate = if (rate < 0) 0L else rate
        if (rateBytesPerSec == newRate) {
            return
        }
        val oldRate = rateBytesPerSec
        VlcNativeLog.i(TAG, "rate changed: $oldRate -> ${StringUtils.formatFileSize(newRate)}/s")
        rateBytesPerSec = newRate
        availableTokens = newRate
        lastRefillTimeNs = System.nanoTime()
    }

    /**
     * 停止限速并清空令牌桶状态，同时解除暂停。
     */
    fun stop() {
        rateBytesPerSec = 0
        availableTokens = 0L
        lastRefillTimeNs = 0L
        suspended.set(false)
    }

    /** 暂停限速，返回是否成功 */
    fun suspendLimit(): Boolean {
        if (!suspended.get()) {
            suspended.set(true)
            VlcNativeLog.i(TAG, "disable rate limit, rate: ${
                StringUtils.formatFileSize(rateBytesPerSec)
            }/s -> no limited")
            return true
        }
        return false
    }
}
