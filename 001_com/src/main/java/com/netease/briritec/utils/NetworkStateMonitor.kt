/*
 * Watches connectivity through a broadcast receiver and a NetworkCallback, both set up by
 * startMonitor. Every event ends in refreshNetworkState. On an IO coroutine it recomputes the
 * Wi-Fi and availability flags, posts NetworkStateChangedEvent when either changes, and updates
 * metered. It also clears the DNS, HttpDns and CDN caches at once on the calling thread. The
 * receiver also logs per-type connection states to FeedbackLogger, except for the first, sticky
 * delivery. The network references are written from callback threads with no lock; only the flag
 * comparison runs under the object's monitor.
 */
package com.netease.briritec.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import com.netease.filmly.dns.DNS
import com.netease.briritec.event.NetworkStateChangedEvent
import com.netease.briritec.feedback.FeedbackLogger
import com.ps.framework.utils.NetworkUtils
import com.ps.framework.utils.VersionUtils
import com.ps.framework.utils.getAppContext
import com.ps.net.httpdns.HttpDns
import kotlinx.coroutines.GlobalScope
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.ConcurrentLinkedQueue

object NetworkStateMonitor {

    private var currentNetwork: Network? = null
    private var wifiNetwork: Network? = null
    private var cellularNetwork: Network? = null

    /**
     * Whether the active network is metered, as of the last finished refresh.
     */
    var metered = false
        private set

    /**
     * Holds whether NetworkUtils.isWifiConnected reported true at the last refresh, not general
     * connectivity.
     */
    var lastNetworkUp = false
        private set

    /**
     * Holds the sticky broadcast that registerReceiver returns, so the first onReceive can be told
     * apart from real changes.
     */
    private var stickyIntent: Intent? = null
    internal var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * Starts true, so a first refresh that finds no connection fires an event. A first refresh
     * with mobile only (up false, available true) fires none.
     */
    var lastNetworkAvailable: Boolean = true
        private set

    private val apiRequestTimeStack: ConcurrentLinkedQueue<Long> = ConcurrentLinkedQueue()
    private val apiRequestReportPool: ConcurrentLinkedQueue<Pair<String, Boolean>> = ConcurrentLinkedQueue()

    internal val networkStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshNetworkState(context)

            // The first delivery after registration is the sticky broadcast. The state is
            // refreshed, but logging is skipped and the marker is cleared.
            if (stickyIntent != null) {
                stickyIntent = null
                return
            }

            // Each of the three lookups falls back to "(none)" when the manager, the info or the
            // state is missing, or when the call throws.
            GlobalScope.launchIO {
                val mNetworkType = getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE)
                    .let {
                        try {
                            (it as? ConnectivityManager)
                                ?.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                                ?.takeIf { it.isConnectedOrConnecting }
                                ?.let { NetworkTypeUtils.getNetworkTypeName(it, false) }
                                ?: "(none)"
                        } catch (e: Exception) {
                            e.printStackTrace()
                            "(none)"
                        }
                    }
                val mWifiType = getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE)
                    .let {
                        try {
                            (it as? ConnectivityManager)
                                ?.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                                ?.detailedState?.toString()
                                ?: "(none)"
                        } catch (e: Exception) {
                            e.printStackTrace()
                            "(none)"
                        }
                    }
                val vpnWifiType = (getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.let {
                    try {
                        it.getNetworkInfo(ConnectivityManager.TYPE_VPN)?.detailedState?.toString() ?: "(none)"
                    } catch (e: Exception) {
                        e.printStackTrace()
                        "(none)"
                    }
                } ?: "(none)"
                // This gives a message such as "Network switch detected(mobile: 4G, wifi:
                // DISCONNECTED, vpn: (none))".
                FeedbackLogger.getInstance().logInfo(
                    "NETWORK",
                    mutableListOf<String>().apply {
                        add("Network switch detected")
                        add("(mobile: ")
                        add(mNetworkType)
                        add(", wifi: ")
                        add(mWifiType)
                        add(", vpn: ")
                        add(vpnWifiType)
                        add(")")
                    }.joinToString(separator = ""))
            }
        }
    }

    fun refreshNetworkState(context: Context) {
        GlobalScope.launchIO {
            // Locking the object makes the compare, the update and the post one step, so two
            // refreshes at once cannot both post the same change.
            synchronized(NetworkStateMonitor) {
                // A failed Wi-Fi check counts as not connected.
                val up = try {
                    NetworkUtils.isWifiConnected(context)
                } catch (e: Exception) {
                    false
                }
                val available = NetworkUtils.isConnectedOrConnecting(context)
                // An event is posted only when the Wi-Fi flag or the availability flag changed
                // since the last refresh.
                if (up != lastNetworkUp || lastNetworkAvailable != available) {
                    lastNetworkUp = up
                    lastNetworkAvailable = available
                    EventBus.getDefault().post(NetworkStateChangedEvent(available))
                }
            }
            val cmg = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // No active network means not metered.
            metered = cmg.activeNetworkInfo != null && cmg.isActiveNetworkMetered
        }
        // This runs right away, not in the coroutine, so cached lookups are dropped before the new
        // state is even known. The lock is taken on the map itself.
        synchronized(DNS.recordCache) {
            DNS.recordCache.clear()
        }
        HttpDns.cache.clearAll()
        CDNDNSOptimizer.clearCache()
    }

    fun startMonitor(context: Context) {
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        // Returns the current sticky intent, or null if there is none.
        stickyIntent = context.registerReceiver(networkStateReceiver, filter)
        val cmg = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // onAvailable records any network as current. It is also kept as Wi-Fi or cellular by
        // transport; a network with neither leaves those references as they were.
        object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                currentNetwork = network

                if (cmg.getNetworkCapabilities(network)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true) {
                    wifiNetwork = network
                } else if (cmg.getNetworkCapabilities(network)?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true) {
                    cellularNetwork = network
                }

                refreshNetworkState(context)
            }

            /**
             * Only the references that point at the lost network are cleared.
             */
            override fun onLost(network: Network) {
                if (network == cellularNetwork) {
                    cellularNetwork = null
                }

                if (network == wifiNetwork) {
                    wifiNetwork = null
                }

                if (network == currentNetwork) {
                    currentNetwork = null
                }

                refreshNetworkState(context)
            }

            override fun onUnavailable() {
                refreshNetworkState(context)
            }
        }.apply {
            networkCallback = this
            // When VersionUtils.isAtLeastNougat() holds and the SDK is below P, only the system
            // default network is tracked. Otherwise the request matches unrestricted,
            // internet-capable networks with the VPN transport removed.
            if (VersionUtils.isAtLeastNougat() && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                cmg.registerDefaultNetworkCallback(this)
            } else {
                try {
                    cmg.registerNetworkCallback(
                        NetworkRequest.Builder()
                            .removeTransportType(NetworkCapabilities.TRANSPORT_VPN)
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                            .build(), this
                    )
                } catch (e: SecurityException) {
                    // 注册回调可能抛出 SecurityException；Android 6.0 上不打印
                    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.M) e.printStackTrace()
                }
            }
        }
    }
}
