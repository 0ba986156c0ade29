/*
 * Acts as a Sentry scope callback and as a lazy evaluator, and its companion holds unrelated
 * static helpers for building strings, casting, socket and link options, closing a client, and
 * passing errors on. run branches on the mode fixed at construction. evaluate ignores mode and
 * returns a new Sentry id on each call. The helpers keep no state and do not call one another.
 */
package com.sensorsdata.analytics.android.sdk.advert.oaid.impl

import android.content.ContentProviderClient
import android.content.pm.PackageInfo
import android.content.pm.SigningInfo
import com.mivano.databox.opensdk.CallbackAdapter
import com.netease.libclouddisk.request.wopan.WoPanBaseResponse
import com.tencent.mm.opensdk.utils.Log
import io.reactivex.internal.util.AtomicThrowable
import io.reactivex.internal.util.ExceptionHelper
import io.sentry.IScope
import io.sentry.ScopeCallback
import io.sentry.SentryUUID
import io.sentry.protocol.SentryId
import io.sentry.util.LazyEvaluator
import java.net.SocketOption
import java.net.StandardSocketOptions
import java.nio.channels.NetworkChannel
import java.nio.file.LinkOption
import java.nio.file.Path
import java.util.concurrent.CompletionException
import java.util.concurrent.ExecutorService
import org.reactivestreams.Subscriber

class SentryScopeCallback(private val mode: Int) :
    ScopeCallback,
    LazyEvaluator.Evaluator<Any> {

    override fun run(scope: IScope) {
        // Only mode 10 resets the replay id to the empty id. Every other mode passes the
        // propagation context a CallbackAdapter built with 15 and the scope.
        when (this.mode) {
            10 -> {
                // SessionCaptureStrategy.v was read here only to load Sentry's replay module (not served here).
                scope.setReplayId(SentryId.EMPTY_ID)
            }

            else -> {
                scope.withPropagationContext(CallbackAdapter(15, scope))
            }
        }
    }

    override fun evaluate(): Any = SentryUUID.generateSentryId()

    companion object {
        @JvmStatic
        fun isSuccessResponse(response: WoPanBaseResponse): Boolean {
            // A null meta gives false, because null never equals "200". The code is compared as
            // text, not as a number.
            val meta = response.meta
            return meta?.code == "200"
        }

        // Example: computeLinear(3, 4, 5, 1) = 3*4 + 5 + 1 = 18. Overflow wraps as in plain Int
        // arithmetic.
        @JvmStatic
        fun computeLinear(value: Int, factor: Int, offset: Int, extra: Int): Int = value * factor + offset + extra

        @JvmStatic
        fun getSigningInfo(packageInfo: PackageInfo): SigningInfo? = packageInfo.signingInfo

        @JvmStatic
        fun appendInt(value: Int, prefix: String): String = StringBuilder(prefix).append(value).toString()

        @JvmStatic
        fun concatClassName(value: Any, prefix: String): String = prefix + value.javaClass.name

        // Kotlin's nullable plus writes null as the text "null", so concat2(null, "x") gives
        // "nullx". concat3 works the same way.
        @JvmStatic
        fun concat2(a: String?, b: String?): String = a + b

        @JvmStatic
        fun concat3(a: String?, b: String?, c: String?): String = a + b + c

        // StringBuilder.append also writes a null argument as "null", which matches the concat
        // helpers.
        @JvmStatic
        fun concat5(a: String, b: String?, c: String?, d: String?, e: String?): String =
            StringBuilder(a).append(b).append(c).append(d).append(e).toString()

        @JvmStatic
        fun appendIntBetween(value: Int, prefix: String, suffix: String?): StringBuilder =
            StringBuilder(prefix).append(value).append(suffix)

        @JvmStatic
        fun append2(a: String?, b: String?): StringBuilder = StringBuilder().append(a).append(b)

        @JvmStatic
        fun append3(a: String, b: String?, c: String?): StringBuilder = StringBuilder(a).append(b).append(c)

        @JvmStatic
        fun append5(a: String, b: String?, c: String?, d: String?, e: String?): StringBuilder =
            StringBuilder(a).append(b).append(c).append(d).append(e)

        @JvmStatic
        fun getIpTosOption(): SocketOption<*> = StandardSocketOptions.IP_TOS

        // A null input passes through as null, while a non-null value of another type throws
        // ClassCastException. The other cast helpers behave the same way.
        @JvmStatic
        fun asNetworkChannel(value: Any?): NetworkChannel? = value as NetworkChannel?

        @JvmStatic
        fun getNoFollowLinks(): LinkOption = LinkOption.NOFOLLOW_LINKS

        @JvmStatic
        fun asPath(value: Any?): Path? = value as Path?

        @JvmStatic
        fun asCompletionException(value: Any?): CompletionException? = value as CompletionException?

        @JvmStatic
        @Throws(Exception::class)
        fun closeClient(client: ContentProviderClient) {
            // The checks run in order, so a client that is AutoCloseable gets closed and never
            // reaches release. release is only the last fallback.
            if (client is AutoCloseable) {
                client.close()
            } else if (client is ExecutorService) {
                client.shutdown()
            } else {
                client.release()
            }
        }

        @JvmStatic
        fun propagateError(
            atomicThrowable: AtomicThrowable,
            localResult: AtomicThrowable,
            downstream: Subscriber<*>
        ) {
            // Terminates localResult, which takes out the error it has collected, and delivers
            // that error to the subscriber.
            downstream.onError(ExceptionHelper.terminate<Any>(localResult))
        }

        @JvmStatic
        fun logError(e: Exception, stringBuilder: StringBuilder, tag: String?) {
            // A null message is appended as "null", and the caller's builder is changed in place.
            stringBuilder.append(e.message)
            Log.e(tag, stringBuilder.toString())
        }

        @JvmStatic
        fun isCompletionException(input: Any?): Boolean = input is CompletionException

        @JvmStatic
        fun concatWithBuilder(a: String, b: String?): String = StringBuilder(a).append(b).toString()

        @JvmStatic
        fun getReceiveBufferOption(): SocketOption<*> = StandardSocketOptions.SO_RCVBUF
    }
}
