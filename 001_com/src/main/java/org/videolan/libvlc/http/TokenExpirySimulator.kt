package org.videolan.libvlc.http

import com.netease.briritec.utils.AppUtils
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.videolan.libvlc.VlcNativeLog

/**
 * Debug interceptor that simulates an expired request.
 *
 * After [sExpiryDelayMs] milliseconds since the **first** request, every
 * subsequent request is intercepted and a **403 Forbidden** response is
 * returned.
 *
 * The delay is measured from the first request rather than from when the
 * interceptor was enabled.
 *
 * ## Quick usage
 * ```kotlin
 * // Add to OkHttp client builder:
 * builder.addInterceptor(TokenExpirySimulator())
 *
 * // Toggle at runtime:
 * TokenExpirySimulator.enable(expiryDelayMs = 15_000)
 * TokenExpirySimulator.disable()
 * ```
 */
class TokenExpirySimulator : Interceptor {

    companion object {
        private const val TAG = "TokenExpirySimulator"

        @Volatile
        private var sEnabled: Boolean = false
        @Volatile
        private var sExpiryDelayMs: Long = 30_000L

        @Volatile
        private var sFirstRequestTime: Long = 0L

        @JvmStatic
        fun enable(expiryDelayMs: Long) {
            sExpiryDelayMs = expiryDelayMs
            sFirstRequestTime = 0L
            sEnabled = true
            VlcNativeLog.w(TAG, "enabled: will return 403 after ${expiryDelayMs}ms")
        }

        @JvmStatic
        fun disable() {
            sEnabled = false
            sFirstRequestTime = 0L
            VlcNativeLog.w(TAG, "disabled")
        }

        @JvmStatic
        fun isEnabled(): Boolean = sEnabled

        @JvmStatic
        fun isExpired(): Boolean = AppUtils.isDebugBuild()
                && sEnabled
                && sFirstRequestTime > 0
                && (System.currentTimeMillis() - sFirstRequestTime) > sExpiryDelayMs
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!sEnabled) {
            return chain.proceed(chain.request())
        }

        // Lazily record the first request time.
        if (sFirstRequestTime == 0L) {
            sFirstRequestTime = System.currentTimeMillis()
        }

        val elapsed = System.currentTimeMillis() - sFirstRequestTime
        if (elapsed > sExpiryDelayMs) {
            VlcNativeLog.e(TAG, "simulating 403 after ${elapsed}ms for: ${chain.request().url.redact()}")
            return Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(403)
                .message("Forbidden")
                .body(
                    """{"status":403,"message":"request expired (simulated)"}""".toResponseBody(
                        "application/json".toMediaType()
                    )
                )
                .build()
        }

        return chain.proceed(chain.request())
    }
}
