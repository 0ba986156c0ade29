/*
 * Maps the current connection to a label: "2G" through "5G", a Wi-Fi label, or a fallback. The
 * last result is cached in lastNetworkType. resolveNetworkType asks ConnectivityManager and
 * TelephonyManager directly and falls back to getNetworkTypeName, which maps NetworkInfo.subtype.
 * getRecordNetworkType serves the cached label and refreshes it in the background.
 */
package com.netease.briritec.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import androidx.annotation.RequiresPermission
import androidx.core.content.ContextCompat
import com.ps.framework.utils.getAppContext
import kotlinx.coroutines.GlobalScope

object NetworkTypeUtils {

    private var lastNetworkType: String? = null
    /**
     * This guard keeps a second background refresh from starting while one is scheduled.
     */
    private var recordScheduled = false

    fun resolveNetworkType(
        unknownType: String = "-",
        wifiType: String = "Wi-Fi",
        showExtraInfo: Boolean = false
    ): String {
        val context = getAppContext()
        val cmg = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The label stays unknownType when neither mobile nor Wi-Fi is connected, when the
        // telephony type is not listed, or when a call throws.
        var nt: String = unknownType
        try {
            val networkInfo = cmg.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            val wifiInfo = cmg.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            // Mobile is checked first, so when both report connected, the mobile label wins.
            if (networkInfo != null && networkInfo.isConnected) {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: run {
                    return getNetworkTypeName(networkInfo, showExtraInfo).also { lastNetworkType = it }
                }
                // On R and later, reading tm.networkType needs READ_PHONE_STATE. Without it, the
                // subtype mapping is used instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.READ_PHONE_STATE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return getNetworkTypeName(networkInfo, showExtraInfo).also { lastNetworkType = it }
                }
                when (tm.networkType) {
                    TelephonyManager.NETWORK_TYPE_1xRTT,
                    TelephonyManager.NETWORK_TYPE_CDMA,
                    TelephonyManager.NETWORK_TYPE_EDGE,
                    TelephonyManager.NETWORK_TYPE_GSM,
                    TelephonyManager.NETWORK_TYPE_GPRS,
                    TelephonyManager.NETWORK_TYPE_IDEN -> nt =
                        "2G" + if (showExtraInfo) networkInfo.extraInfo else ""
                    TelephonyManager.NETWORK_TYPE_EVDO_0,
                    TelephonyManager.NETWORK_TYPE_EVDO_A,
                    TelephonyManager.NETWORK_TYPE_EVDO_B,
                    TelephonyManager.NETWORK_TYPE_EHRPD,
                    TelephonyManager.NETWORK_TYPE_HSDPA,
                    TelephonyManager.NETWORK_TYPE_HSPA,
                    TelephonyManager.NETWORK_TYPE_HSPAP,
                    TelephonyManager.NETWORK_TYPE_HSUPA,
                    TelephonyManager.NETWORK_TYPE_TD_SCDMA,
                    TelephonyManager.NETWORK_TYPE_UMTS -> nt =
                        "3G" + if (showExtraInfo) networkInfo.extraInfo else ""
                    TelephonyManager.NETWORK_TYPE_LTE -> nt =
                        "4G" + if (showExtraInfo) networkInfo.extraInfo else ""
                    TelephonyManager.NETWORK_TYPE_NR -> nt =
                        "5G" + if (showExtraInfo) networkInfo.extraInfo else ""
                    // These types use the subtype mapping, which returns "-" for unmatched values
                    // whatever unknownType is. So resolveNetworkType("UNKNOWN") on IWLAN with an
                    // unmatched subtype gives "-".
                    TelephonyManager.NETWORK_TYPE_UNKNOWN,
                    TelephonyManager.NETWORK_TYPE_IWLAN -> nt = getNetworkTypeName(networkInfo, showExtraInfo)
                }
            } else if (wifiInfo != null && wifiInfo.isConnected) {
                nt = wifiType + if (showExtraInfo) wifiInfo.extraInfo else ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The cache is updated on every path that reaches here, including the unknown label.
        lastNetworkType = nt
        return nt
    }

    @RequiresPermission
    fun getNetworkTypeName(
        networkInfo: NetworkInfo,
        showExtraInfo: Boolean
    ): String {
        // Unlike resolveNetworkType, this reads the subtype on NetworkInfo and needs no
        // TelephonyManager.
        return when (networkInfo.subtype) {
            TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_GSM,
            TelephonyManager.NETWORK_TYPE_GPRS,
            TelephonyManager.NETWORK_TYPE_IDEN -> "2G" + if (showExtraInfo) networkInfo.extraInfo else ""
            TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_EVDO_B,
            TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_TD_SCDMA,
            TelephonyManager.NETWORK_TYPE_UMTS -> "3G" + if (showExtraInfo) networkInfo.extraInfo else ""
            TelephonyManager.NETWORK_TYPE_LTE -> "4G" + if (showExtraInfo) networkInfo.extraInfo else ""
            TelephonyManager.NETWORK_TYPE_NR -> "5G" + if (showExtraInfo) networkInfo.extraInfo else ""
            else -> "-"
        }
    }

    /**
     * The first call, with no cache, resolves on the caller's thread. Later calls return the
     * cached label at once and start at most one refresh, so a caller sees "4G" even if the next
     * refresh finds "5G".
     */
    fun getRecordNetworkType(
        wifiType: String = "Wi-Fi"
    ): String {
        if (lastNetworkType != null) {
            if (!recordScheduled) {
                recordScheduled = true
                GlobalScope.launchIO {
                    // The refresh uses "UNKNOWN" as the unknown label and no extra info.
                    resolveNetworkType("UNKNOWN", wifiType, false)
                    recordScheduled = false
                }
            }
            return lastNetworkType!!
        }
        return resolveNetworkType("UNKNOWN", wifiType, false)
    }
}
