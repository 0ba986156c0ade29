/*
 * Wraps the QuickLogin SDK for one-tap phone number login, turning its listener callbacks into
 * suspend functions that return NumberAuthResult. init must run first: it sets up the SDK and
 * starts a collector that keeps networkState current from NetworkMonitor. prefetchCarrierInfo
 * fetches the masked number, maps the SDK's network type to a Carrier and caches the pair in
 * carrierInfo. onePass re-prefetches when that cache has gone stale, fails on a mismatch, and
 * otherwise asks the SDK for a token. A successful token clears carrierInfo, so the next login
 * fetches the carrier again.
 */
package com.ps.login.numberauth

import android.content.Context

import com.netease.briritec.activity.LoginWrapperActivity
import com.netease.nis.quicklogin.QuickLogin
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener

import io.sentry.android.core.SentryLogcatAdapter

import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A single shared instance, so the cached carrier and the network state are common to every
 * caller.
 */
object PSLoginNumberAuth {
    /**
     * Set only by init, so calling any other method before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var quickLogin: QuickLogin
    /**
     * Stays null until the monitor's flow first emits. The network checks treat null as neither
     * mobile nor wifi, so calls made before that emission fail those checks.
     */
    private var networkState: NetworkMonitor.NetworkState? = null
    /**
     * Holds the carrier and masked number from the last successful prefetch, and is cleared once a
     * token is obtained.
     */
    private var carrierInfo: CarrierInfo? = null
    /**
     * Nothing here cancels this scope, so the collector started in init keeps running after init
     * returns.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    fun init(context: Context, appId: String) {
        quickLogin = QuickLogin.getInstance()
        quickLogin.setDebugMode(false)
        quickLogin.setPrefetchNumberTotalTimeout(6)
        quickLogin.init(context, appId)

        val networkMonitor = NetworkMonitor(context)
        networkMonitor.startNetworkMonitor(context)
        scope.launch {
            networkMonitor.state.collect {
                networkState = it
            }
        }
    }

    /**
     * @return [NumberAuthResult.FetchCarrierSuccess] result has carrier info in it
     */
    suspend fun prefetchCarrierInfo(context: Context): NumberAuthResult = suspendCancellableCoroutine { continuation ->
        // network check
        if (networkState?.isMobile != true && networkState?.isWifi != true && carrierInfo == null) {
            // This check is skipped whenever carrierInfo is cached. With no known network, a
            // cached value still reaches the cache test below and is returned only if the SDK's
            // pre-login result is still valid; otherwise the SDK is called.
            val error = context.getString(R.string.number_auth_error_prompt_for_network_not_available)
            val result = NumberAuthResult.Failure(10000001, error)
            continuation.resume(result)
            return@suspendCancellableCoroutine
        }

        // try use cache
        val cachedCarrierInfo = carrierInfo
        // Both conditions must hold. A cached value whose SDK pre-login result has expired falls
        // through to a fresh SDK prefetch.
        if (quickLogin.isPreLoginResultValid && cachedCarrierInfo != null) {
            // has cache
            val result = NumberAuthResult.FetchCarrierSuccess(cachedCarrierInfo)
            continuation.resume(result)
            return@suspendCancellableCoroutine
        }

        // nothing in cache, call sdk api
        quickLogin.prefetchMobileNumber(object : QuickLoginPreMobileListener() {
            override fun onGetMobileNumberSuccess(requestId: String?, mobileNumberWithMask: String?) {
                val networkType = quickLogin.checkNetWork(context)
                // Only 1, 2 and 3 map to a carrier; any other value leaves carrier null, so
                // nothing is cached and the call fails.
                val carrier = when (networkType) {
                    1 -> Carrier.CHINA_TELECOM
                    2 -> Carrier.CHINA_MOBILE
                    3 -> Carrier.CHINA_UNICOM
                    else -> null
                }
                if (carrier != null && !mobileNumberWithMask.isNullOrBlank()) {
                    // Example: a network type of 2 with a non-blank masked number yields
                    // CHINA_MOBILE with that number. The pair is returned, then cached for later
                    // calls and for onePass's comparison.
                    val newCarrierInfo = CarrierInfo(carrier, mobileNumberWithMask)
                    continuation.resume(NumberAuthResult.FetchCarrierSuccess(newCarrierInfo))
                    carrierInfo = newCarrierInfo
                } else {
                    // Logged and answered as a failure, so the caller does not wait forever.
                    SentryLogcatAdapter.e(
                        "NumberAuth",
                        "prefetchCarrierInfo: SDK reported success but carrier=" +
                            "$carrier or mobileNumber blank"
                    )
                    val error = context.getString(R.string.number_auth_error_prompt_for_unknown)
                    continuation.resume(NumberAuthResult.Failure(-1, error))
                }
            }

            override fun onGetMobileNumberError(requestId: String?, code: Int, message: String?) {
                SentryLogcatAdapter.e("NumberAuth", "prefetchCarrierInfo: onGetMobileNumberError, code=$code, msg=$message")
                // The SDK's own message is preferred, and the fallback text is used only when that
                // message is null.
                val error = message ?: context.getString(2131886960)
                continuation.resume(NumberAuthResult.Failure(code, error))
            }
        })
    }

    suspend fun onePass(activity: LoginWrapperActivity): NumberAuthResult {
        // try prefetch if needed
        val cachedCarrierInfo = carrierInfo
        if (!quickLogin.isPreLoginResultValid && cachedCarrierInfo != null) {
            // Runs only when a carrier was cached earlier but the SDK's pre-login result is no
            // longer valid. The cached value is taken first, since the prefetch overwrites it.
            val prefetchResult = prefetchCarrierInfo(activity)
            // fail when the re-fetched carrier info differs from the cached one
            if (prefetchResult is NumberAuthResult.FetchCarrierSuccess &&
                (prefetchResult.carrierInfo.carrier != cachedCarrierInfo.carrier ||
                    prefetchResult.carrierInfo.mobileNumber != cachedCarrierInfo.mobileNumber)
            ) {
                SentryLogcatAdapter.e(
                    "NumberAuth",
                    "onePass: carrier or mobileNumber mismatch after re-prefetch, fail with " +
                        "ERROR_CODE_CARRIER_NOT_MATCH"
                )
                val error = activity.getString(R.string.number_auth_error_prompt_for_carrier_mismatch)
                return NumberAuthResult.Failure(10000002, error)
            }
        }
        // Reached when no re-prefetch was needed, when the re-prefetch matched, or when it did not
        // succeed. A failed prefetch does not stop the token request.
        return performOnePass(activity)
    }

    private suspend fun performOnePass(activity: LoginWrapperActivity): NumberAuthResult {
        // network check
        if (networkState?.isMobile != true && networkState?.isWifi != true) {
            // Unlike the prefetch check, a cached carrier does not let a call past this one.
            val error = activity.getString(2131886961)
            return NumberAuthResult.Failure(10000001, error)
        }

        return suspendCancellableCoroutine { continuation ->
            quickLogin.onePass(object : QuickLoginTokenListener() {
                override fun onGetTokenSuccess(ydToken: String?, accessCode: String?) {
                    // Blank ydToken and blank accessCode fail with different codes. ydToken is
                    // checked first, so when both are blank the ydToken code is returned.
                    if (ydToken.isNullOrBlank()) {
                        SentryLogcatAdapter.e("NumberAuth", "onePass: invalid ydToken")
                        val error = activity.getString(R.string.number_auth_error_prompt_for_unknown)
                        continuation.resume(NumberAuthResult.Failure(10000003, error))
                        return
                    }
                    if (accessCode.isNullOrBlank()) {
                        SentryLogcatAdapter.e("NumberAuth", "onePass: invalid accessCode")
                        val error = activity.getString(R.string.number_auth_error_prompt_for_unknown)
                        continuation.resume(NumberAuthResult.Failure(10000004, error))
                        return
                    }
                    // Clearing the cache means the next onePass skips the re-prefetch comparison
                    // and the next prefetchCarrierInfo goes to the SDK instead of the cache.
                    carrierInfo = null
                    continuation.resume(NumberAuthResult.GetTokenSuccess(ydToken, accessCode))
                }

                override fun onGetTokenError(requestId: String?, code: Int, msg: String?) {
                    SentryLogcatAdapter.e("NumberAuth", "onePass: onGetTokenError, code=$code, msg=$msg")
                    // As in the prefetch error path, the SDK's error code is passed through
                    // unchanged.
                    val error = msg ?: activity.getString(R.string.number_auth_error_prompt_for_unknown)
                    continuation.resume(NumberAuthResult.Failure(code, error))
                }
            })
        }
    }
}
