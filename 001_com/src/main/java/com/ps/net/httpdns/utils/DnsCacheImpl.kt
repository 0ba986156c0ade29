/*
 * Keeps responses per domain in an insertion-ordered map, with each write done while holding the
 * map's own lock. store drops any response whose isValid() is false, so an existing entry for that
 * domain is left as it was.
 */
package com.ps.net.httpdns.utils

import com.ps.net.httpdns.api.IDnsCache
import com.ps.net.httpdns.data.HttpDnsResponse
import java.util.LinkedHashMap

class DnsCacheImpl : IDnsCache {
    val cache = LinkedHashMap<String, HttpDnsResponse>()

    fun store(domain: String, result: HttpDnsResponse) {
        if (!result.isValid()) {
            return
        }
        synchronized(cache) {
            cache[domain] = result
        }
    }

    fun evict(domain: String) {
        synchronized(cache) {
            cache.remove(domain)
        }
    }

    fun clearAll() {
        synchronized(cache) {
            cache.clear()
        }
    }

}
