package org.videolan.libvlc

import com.netease.briritec.utils.AppUtils
import java.net.HttpURLConnection
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * OkHttp interceptor that simulates token expiry for testing.
 * Returns 403 after a configurable delay since the first request.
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

        /**
         * Enable token expiry simulation. Subsequent requests will receive 403
         * after the expiry delay has elapsed since the first request.
         */
        @JvmStatic
        fun enable(expiryDelayMs: Long) {
            sExpiryDelayMs = expiryDelayMs
            sFirstRequestTime = 0L
            sEnabled = true
            VlcNativeLog.w(TAG, "enabled: will return 403 after ${expiryDelayMs}ms")
        }

        /**
         * Disable token expiry simulation.
         */
        @JvmStatic
        fun disable() {
            sEnabled = false
            sFirstRequestTime = 0L
            VlcNativeLog.w(TAG, "disabled")
        }

        /**
         * Whether the simulator is currently active.
         */
        @JvmStatic
        fun isEnabled(): Boolean = sEnabled

        /**
         * Whether the simulator's token has expired (past the delay since first request).
         */
        @JvmStatic
        fun isExpired(): Boolean {
            return AppUtils.isDebugMode() && sEnabled && sFirstRequestTime > 0 &&
                (System.currentTimeMillis() - sFirstRequestTime) > sExpiryDelayMs
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!sEnabled) {
            return chain.proceed(chain.request())
        }

        // Record time of first request
        if (sFirstRequestTime == 0L) {
            sFirstRequestTime = System.currentTimeMillis()
        }

        val elapsed = System.currentTimeMillis() - sFirstRequestTime
        if (elapsed > sExpiryDelayMs) {
            VlcNativeLog.e(TAG, "simulating 403 after ${elapsed}ms for: ${chain.request().url.redact()}")
            return Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(HttpURLConnection.HTTP_FORBIDDEN)
                .message("Forbidden")
                .body(
                    "{\"status\":403,\"message\":\"request expired (simulated)\"}"
                        .toResponseBody("application/json".toMediaType())
                )
                .build()
        }

        return chain.proceed(chain.request())
    }
}
