/*
 * Tracks whether any internet-capable network currently runs over cellular or Wi-Fi and publishes
 * the result as a StateFlow. Two sources feed the same mutable state. A NetworkCallback keeps a
 * lock-guarded map of each network's latest capabilities and recomputes from a snapshot of that
 * map. A CONNECTIVITY_ACTION broadcast receiver instead queries the system for all networks
 * directly. startNetworkMonitor first seeds the state and then registers both sources, so
 * whichever source writes last determines the published value.
 */
package com.ps.login.numberauth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.content.IntentFilter
import android.net.NetworkRequest
import android.net.NetworkCapabilities

import androidx.core.content.ContextCompat

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class NetworkMonitor(private val context: Context) {

    companion object {

        val logLevel = 0

        fun recompute(networkMonitor: NetworkMonitor) {
            // The map is copied under the lock so computeState runs without holding it while
            // callbacks keep mutating the map.
            val networkStates = synchronized(networkMonitor.lock) {
                networkMonitor.knownNetworks.values.toList()
            }
            val state = computeState(networkStates)
            log("recompute: knownNetworks.size=${networkStates.size}, state=$state")
            networkMonitor.mutableState.value = state
        }

        /**
         * 计算网络状态，检查是否存在具备互联网能力的移动网络和WIFI网络。
         *
         * @param networkStates 网络能力状态列表。
         * @return NetworkState 包含是否支持移动数据和WIFI数据的状态对象。
         */
        private fun computeState(networkStates: List<NetworkCapabilities>): NetworkState {
            // Only networks with NET_CAPABILITY_INTERNET count. For example, an internet-capable
            // Wi-Fi network plus a cellular network without INTERNET yields NetworkState(false,
            // true). An empty list yields both flags false.
            var hasMobile = false
            var hasWifi = false
            networkStates.forEach { capabilities ->
                if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                        hasMobile = true
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                        hasWifi = true
                }
            }
            return NetworkState(hasMobile, hasWifi)
        }

        /**
         * 描述网络能力的函数。
         *
         * 该函数用于获取当前网络的能力信息，包括网络的传输类型（移动数据或WIFI）以及网络是否提供互联网访问能力。
         *
         * @param networkStates 网络能力状态，包含网络的传输类型和能力信息。
         * @return 返回一个包含网络能力描述的字符串。
         */
        private fun describeCapabilities(
            networkMonitor: NetworkMonitor,
            networkStates: NetworkCapabilities
        ): String {
            // Produces text such as "transports=[cellular=false, wifi=true], internet=true". The
            // monitor parameter is not read.
            return "transports=[cellular=${networkStates.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)}, " +
                    "wifi=${networkStates.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)}]" +
                    ", internet=${
                        networkStates.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    }"
        }

        /**
         * The message is discarded, so every log call in this class has no output.
         */
        private fun log(message: String) {
            // 日志输出已关闭，仅访问 PSLoginNumberAuth
            PSLoginNumberAuth
        }
    }

    /**
     * Both flags default to false, which serves as the initial value and as the result when no
     * ConnectivityManager is available.
     */
    data class NetworkState(
        val isMobile: Boolean = false,
        val isWifi: Boolean = false,
    )

    private val mutableState = MutableStateFlow(NetworkState())
    val state: StateFlow<NetworkState> = mutableState.asStateFlow()

    private var pending: Boolean = false
    /**
     * The service lookup is deferred to first use and may return null. In that case currentState
     * falls back to defaults and callback registration is skipped through the safe call.
     */
    private val connectivityManagerLazy = lazy {
        ContextCompat.getSystemService(context, ConnectivityManager::class.java)
    }

    private val lock = Any()
    /**
     * Holds the last capabilities seen per network. Every read and write goes through lock.
     */
    private val knownNetworks = LinkedHashMap<Network, NetworkCapabilities>()
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // When the capabilities cannot be read, the network is not recorded and no recompute
            // happens.
            val networkCapabilities = connectivityManagerLazy.value?.getNetworkCapabilities(network)
                ?: run {
                    log("onAvailable: network=$network, caps=null, skip")
                    return
                }

            synchronized(lock) { knownNetworks[network] = networkCapabilities }
            log("onAvailable: network=$network, ${describeCapabilities(this@NetworkMonitor, networkCapabilities)}")
            recompute(this@NetworkMonitor)
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            // This overwrites the entry for the same network, so repeated changes never add
            // duplicates.
            synchronized(lock) { knownNetworks[network] = networkCapabilities }
            log("onCapabilitiesChanged: network=$network, ${describeCapabilities(this@NetworkMonitor, networkCapabilities)}")
            recompute(this@NetworkMonitor)
        }

        override fun onLost(network: Network) {
            // removed is false for a network that was never recorded, for example one skipped in
            // onAvailable. The state is recomputed either way.
            val removed = synchronized(lock) { knownNetworks.remove(network) != null }
            log("onLost: network=$network, removed=$removed")
            recompute(this@NetworkMonitor)
        }
    }

    /**
     * 判断当前网络连接状态。
     * 通过检查所有可用网络和网络能力来判断是否有链接到移动网络或WIFI网络。
     *
     * @return [NetworkState] 网络状态对象，包含是否连接到移动网络和WIFI网络的布尔值。
     */
    private fun currentState(): NetworkState {
        val connectivityManager = connectivityManagerLazy.value ?: return NetworkState()
        // Networks whose capabilities come back null are dropped before computing.
        val networkStates = connectivityManager.allNetworks.mapNotNull { hasNetwork ->
            connectivityManager.getNetworkCapabilities(hasNetwork)
        }
        return computeState(networkStates)
    }


    /**
     * 网络状态切换变化广播接收器
     *
     */
    internal class NetworkStateReceiver(
        private val callback: () -> Unit
    ) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any other action, or a null intent, is ignored.
            if (ConnectivityManager.CONNECTIVITY_ACTION == intent?.action) {
                callback()
            }
        }
    }

    /**
     * 延迟初始化网络状态切换变化广播接收器
     *
     */
    private val networkStateReceiverLazy = lazy {
        // This path bypasses knownNetworks and reads the system directly, so its result can
        // overwrite a value derived from the callbacks.
        NetworkStateReceiver {
            val state = currentState()
            log("onReceive(CONNECTIVITY_ACTION): state=$state")
            mutableState.value = state
        }
    }


    /** Starts following the network: the current state at once, then callbacks and broadcasts. */
    fun startNetworkMonitor(context: Context) {
        // The state is seeded before registering, so collectors see a real value before the first
        // callback or broadcast arrives.
        mutableState.value = currentState()
        connectivityManagerLazy.value?.registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)
        // The suppression covers the deprecated CONNECTIVITY_ACTION. The receiver is registered as
        // not exported, so it only gets broadcasts the system or this app may send it.
        @Suppress("DEPRECATION")
        ContextCompat.registerReceiver(
            context, networkStateReceiverLazy.value,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }
}
