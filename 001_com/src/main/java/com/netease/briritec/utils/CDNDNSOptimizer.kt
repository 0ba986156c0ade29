/*
 * Resolves a domain to IP addresses by first querying the device's DNS server locally for A and
 * AAAA records, then posting each local result to an acceleration endpoint that may send back a
 * replacement address list. optimizeDns checks an in-memory cache first, then finds DNS servers
 * through system properties before API 26 or through ConnectivityManager link properties after
 * that. It runs the two LocalQueryTasks and then the two OptimizeTasks on a shared thread pool,
 * blocking on each future in turn. Endpoint answers are cached until an expiry on the
 * elapsedRealtime clock. If neither record type gets an answer, the uncached local addresses are
 * returned instead. All cache reads and writes lock on the cache map itself.
 */
package com.netease.briritec.utils

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.SystemClock

import androidx.annotation.WorkerThread

import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.BasicNetwork
import com.netease.filmly.dns.DNS
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.core.OkHttpStack
import com.netease.briritec.network.request.AccRequest
import com.netease.briritec.network.request.DnsQueryRequestPostContent
import com.netease.briritec.network.request.DnsQueryResponse
import com.netease.briritec.network.request.DnsRecord
import com.ps.framework.utils.getAppContext

import io.netty.handler.codec.dns.DnsRecordType

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors

import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * The thread pool, HTTP network and cache are process-wide and shared by every caller of
 * optimizeDns.
 */
object CDNDNSOptimizer {

    /**
     * Sends one local lookup result to the acceleration URL and returns the endpoint's replacement
     * RecordValue. It returns null whenever the local result should be kept: an unsuccessful or
     * data-less response, an empty server list, or any exception.
     */
    private class OptimizeTask(
        private val pair: Pair<DNS.RecordKey, DNS.RecordValue>
    ) : Callable<DNS.RecordValue?> {

        override fun call(): DNS.RecordValue? {
            val domain = pair.first.domain
            val dns = mutableListOf<DnsRecord>()
            val localQueryResult = pair.second
            // Only the first CNAME is sent, and null is sent when the local result has none.
            val cname = localQueryResult.cname.firstOrNull()
            Ln.logError(TAG, "local DNS query [$domain] result: $localQueryResult")
            // Each locally resolved address becomes one DnsRecord in the request body, so an empty
            // local result sends an empty record list.
            for (ip in localQueryResult.addresses) {
                dns += DnsRecord(ip.hostAddress)
            }
            try {
                // The callbacks do nothing; the listener is passed to the AccRequest constructor
                // and later handed the parsed result.
                val listener = object : BaseNetworkListener<DnsQueryResponse>() {
                    override fun onFailure(response: FailureResponse<DnsQueryResponse>): Boolean {
                        return false
                    }

                    override fun onError(error: VolleyError) {
                    }

                    override fun onSuccess(response: DnsQueryResponse) {
                    }
                }
                val request = AccRequest(
                    Request.Method.POST,
                    ApiConfig.Url.accUrl,
                    null,
                    JsonHelper.toJson(DnsQueryRequestPostContent(domain, dns, cname)),
                    listener
                )
                request.setRequestQueue(null)
                // The request runs synchronously on this pool thread through basicNetwork rather
                // than a Volley queue, so call() blocks until the HTTP exchange finishes. A
                // VolleyError thrown by performRequest is caught below.
                val baseResponse = request.buildResponse(
                    basicNetwork.performRequest(request)
                )
                baseResponse.result?.let {
                    listener.onResponse(it)
                }
                if (baseResponse.isSuccess) {
                    // The result is null when either the result or its data is missing, and the
                    // code then falls through to the failure log.
                    val dnsQueryResponse = baseResponse.result?.data as DnsQueryResponse?
                    if (dnsQueryResponse != null) {
                        Ln.logError(TAG, "SourceInfo: ${dnsQueryResponse.sourceInfo}")
                        // An empty server answer returns null, so the caller keeps the local
                        // addresses and nothing is cached for this record type.
                        if (dnsQueryResponse.dnsResult.isEmpty()) {
                            Ln.logInfo(TAG, "DNS optimize [$domain] return empty result, return local result")
                            return null
                        }
                        Ln.logError(TAG, "DNS optimize [$domain] result: ${dnsQueryResponse?.dnsResult?.joinToString()}")
                        // An entry that cannot be parsed makes getByName throw, and the catch
                        // below then drops the whole server answer.
                        val list = dnsQueryResponse.dnsResult.map { dnsResult ->
                            InetAddress.getByName(dnsResult.ip)
                        }
                        // The first record's TTL applies to the whole list. For example, ttl 300
                        // gives a validUntil of elapsedRealtime() + 300000.
                        val ttl = dnsQueryResponse.dnsResult.first().ttl
                        // The cached value carries no CNAMEs, only the server's addresses and the
                        // TTL-based expiry.
                        return DNS.RecordValue(
                            emptyList(),
                            list,
                            ttl,
                            SystemClock.elapsedRealtime() + ttl.toDuration(DurationUnit.SECONDS).toLong(DurationUnit.MILLISECONDS)
                        )
                    }
                }
                // Reached when isSuccess is false or the response carried no data.
                Ln.logError(TAG, "DNS optimize [$domain] failed: ${baseResponse.error?.message}, return local result")
                return null
            } catch (e: Exception) {
                e.printStackTrace()
                Ln.logInfo(TAG, "DNS optimize [$domain] failed: ${e.message}, return local result")
                return null
            }
        }

    }

    /**
     * Wraps DNS.query so the A and AAAA lookups can run on the pool at the same time. An exception
     * from the query reaches Future.get() as an ExecutionException.
     */
    private class LocalQueryTask(
        private val domain: String,
        private val recordType: DnsRecordType,
        private val serverAddress: InetSocketAddress
    ) : Callable<Pair<DNS.RecordKey, DNS.RecordValue>> {

        override fun call(): Pair<DNS.RecordKey, DNS.RecordValue> {
            return DNS.query(domain, recordType, serverAddress)
        }

    }

    private const val TAG = "CDNDNSOptimizer"

    /**
     * Each optimizeDns call submits four tasks in two waves to these 8 threads, so with many
     * concurrent callers the extra tasks wait in the queue.
     */
    private val executor = Executors.newFixedThreadPool(8)

    /**
     * A single BasicNetwork over OkHttpStack is shared by every OptimizeTask.
     */
    private val basicNetwork = BasicNetwork(OkHttpStack())

    /**
     * Keyed by domain plus record type, the cache holds only endpoint answers. Expired entries
     * stay until they are overwritten or clearCache runs. LinkedHashMap is not thread-safe, hence
     * the synchronized blocks.
     */
    private val cache = LinkedHashMap<DNS.RecordKey, DNS.RecordValue>()

    /**
     * Forces the next optimizeDns call for every domain to query again.
     */
    fun clearCache() {
        synchronized(cache) {
            cache.clear()
        }
    }

    /**
     * Blocks on DNS queries, HTTP calls and future results, so it must not run on the main thread.
     */
    @WorkerThread
    fun optimizeDns(domain: String): List<InetAddress> {
        Ln.logError(TAG, "---------- start optimizing DNS for [$domain] ----------")
        // validUntil is computed on the same elapsedRealtime clock, so this value can be compared
        // with it directly.
        val startTime = SystemClock.elapsedRealtime()
        val keyA = DNS.RecordKey(domain, DnsRecordType.A)
        val keyAAAA = DNS.RecordKey(domain, DnsRecordType.AAAA)
        val cacheA = synchronized(cache) {
            cache[keyA]
        }
        val cacheAAAA = synchronized(cache) {
            cache[keyAAAA]
        }
        val result = mutableSetOf<InetAddress>()
        // The comparison is strict: validUntil 10000 with startTime 10000 counts as expired.
        if (cacheA != null && cacheA.validUntil > startTime) {
            result.addAll(cacheA.addresses)
        }
        if (cacheAAAA != null && cacheAAAA.validUntil > startTime) {
            result.addAll(cacheAAAA.addresses)
        }
        // One valid type is enough to count as a hit: a valid A entry with an expired AAAA entry
        // returns only the IPv4 addresses, without refreshing AAAA.
        if (result.isNotEmpty()) {
            Ln.logError(TAG, "---------- end optimizing DNS for [$domain](cache): ${result.joinToString()} ----------")
            return result.toList()
        }
        // Without a ConnectivityManager no lookup is attempted and the result is empty.
        val connectivityManager = getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return emptyList()
        val ipv4List = mutableListOf<Inet4Address>()
        val ipv6List = mutableListOf<Inet6Address>()
        // This branch reads net.dns1 to net.dns4 by reflection, outside any try block, so a
        // reflection or parsing exception propagates to the caller.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val method = systemPropertiesClass.getMethod("get", String::class.java)
            for (networkIndex in 1..4) {
                val dnsKey = "net.dns$networkIndex"
                // A property that is unset comes back null or empty and is skipped.
                val ip = method.invoke(null, dnsKey) as String?
                if (ip.isNullOrEmpty()) {
                    continue
                }
                val address = InetAddress.getByName(ip)
                when (address) {
                    is Inet4Address -> {
                        ipv4List += address
                    }
                    is Inet6Address -> {
                        if (address.isIPv4CompatibleAddress) {
                            // The last four bytes of an IPv4-compatible IPv6 address hold the IPv4 address
                            val ipv4Address = InetAddress.getByAddress(address.address.copyOfRange(12, 16))
                            ipv4List += ipv4Address as Inet4Address
                        } else {
                            ipv6List += address
                        }
                    }
                }
            }
        } else {
            try {
                val activeNetworkInfo = connectivityManager.activeNetworkInfo
                val allNetworks = connectivityManager.allNetworks
                for (network in allNetworks) {
                    val networkInfo = connectivityManager.getNetworkInfo(network)
                    // Only networks that DNS.isSameNetwork matches with the active network
                    // contribute DNS servers.
                    if (!DNS.isSameNetwork(networkInfo, activeNetworkInfo)) {
                        continue
                    }
                    val linkProperties = connectivityManager.getLinkProperties(network) ?: continue
                    // A null server list is treated as empty.
                    for (dnsServer in linkProperties.dnsServers ?: emptyList<InetAddress>()) {
                        when (dnsServer) {
                            is Inet4Address -> {
                                ipv4List += dnsServer
                            }
                            is Inet6Address -> {
                                if (dnsServer.isIPv4CompatibleAddress) {
                                    val ipv4Address = InetAddress.getByAddress(dnsServer.address.copyOfRange(12, 16))
                                    ipv4List += ipv4Address as Inet4Address
                                } else {
                                    ipv6List += dnsServer
                                }
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                // Any failure while enumerating networks is logged, and the servers gathered up to
                // that point are kept.
                e.printStackTrace()
            }
        }
        // Only the first IPv4 server collected is queried, on port 53.
        val dnsServerIp = ipv4List.firstOrNull()
        val localQueryResultA: Pair<DNS.RecordKey, DNS.RecordValue>
        val localQueryResultAAAA: Pair<DNS.RecordKey, DNS.RecordValue>
        // With no server, empty placeholders (TTL 0, validUntil 0) still go to OptimizeTask, so
        // the endpoint receives the domain with no records.
        if (dnsServerIp == null) {
            Ln.logDebug(TAG, "No DNS server found for [$domain]")
            localQueryResultA = Pair(
                keyA,
                DNS.RecordValue(
                    emptyList(),
                    emptyList(),
                    0,
                    0
                )
            )
            localQueryResultAAAA = Pair(
                keyAAAA,
                DNS.RecordValue(
                    emptyList(),
                    emptyList(),
                    0,
                    0
                )
            )
        } else {
            Ln.logError(TAG, "DNS server for [$domain]: ${ipv4List.joinToString()}")
            val dnsServerAddress = InetSocketAddress(dnsServerIp, 53)
            // Both lookups are submitted before either is awaited, so they run in parallel.
            val localQueryATask = executor.submit(
                LocalQueryTask(domain, DnsRecordType.A, dnsServerAddress)
            )
            val localQueryAAAATask = executor.submit(
                LocalQueryTask(domain, DnsRecordType.AAAA, dnsServerAddress)
            )
            // get() blocks, and an exception thrown by DNS.query is rethrown here wrapped in an
            // ExecutionException, in which case an empty record is used instead.
            localQueryResultA = try {
                localQueryATask.get()
            } catch (e: ExecutionException) {
                e.printStackTrace()
                Pair(keyA, DNS.RecordValue(emptyList(), emptyList(), 0, 0))
            }
            localQueryResultAAAA = try {
                localQueryAAAATask.get()
            } catch (e: ExecutionException) {
                e.printStackTrace()
                Pair(keyAAAA, DNS.RecordValue(emptyList(), emptyList(), 0, 0))
            }
        }
        // The optimize tasks start only after both local results exist. OptimizeTask catches
        // exceptions inside call(), so these get() calls yield null instead of throwing for them.
        val optimizeTaskA = executor.submit(
            OptimizeTask(localQueryResultA)
        )
        val optimizeTaskAAAA = executor.submit(
            OptimizeTask(localQueryResultAAAA)
        )
        val optimizedRecordValueA = optimizeTaskA.get()
        val optimizedRecordValueAAAA = optimizeTaskAAAA.get()
        // Only endpoint answers are cached; a local fallback is never stored, so the next call
        // queries again.
        optimizedRecordValueA?.let {
            synchronized(cache) {
                cache[keyA] = it
            }
        }
        optimizedRecordValueAAAA?.let {
            synchronized(cache) {
                cache[keyAAAA] = it
            }
        }
        // The fallback is the deduplicated union of the local A and AAAA addresses; when both are
        // empty, an empty list is returned.
        if (optimizedRecordValueA == null && optimizedRecordValueAAAA == null) {
            val localResult = mutableSetOf<InetAddress>()
            localResult.addAll(localQueryResultA.second.addresses)
            localResult.addAll(localQueryResultAAAA.second.addresses)
            Ln.logDebug(TAG, "---------- end optimizing DNS for [$domain](fallback): ${localResult.joinToString()} ----------")
            return localResult.toList()
        } else {
            // Only endpoint addresses are returned here: if just A succeeded, the local AAAA
            // addresses are dropped. A addresses come first, because mutableSetOf keeps insertion
            // order.
            val dualRecordResult = mutableSetOf<InetAddress>()
            optimizedRecordValueA?.let {
                for (ip in it.addresses) {
                    if (!dualRecordResult.contains(ip)) {
                        dualRecordResult.add(ip)
                    }
                }
            }
            optimizedRecordValueAAAA?.let {
                for (ip in it.addresses) {
                    if (!dualRecordResult.contains(ip)) {
                        dualRecordResult.add(ip)
                    }
                }
            }
            Ln.logError(TAG, "---------- end optimizing DNS for [$domain](success): ${dualRecordResult.joinToString()} ----------")
            return dualRecordResult.toList()
        }
    }
}
