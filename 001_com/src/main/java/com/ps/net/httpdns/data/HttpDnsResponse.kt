/*
 * Holds one domain's IPv4 and IPv6 addresses with a TTL and an elapsedRealtime deadline.
 * parseStandard builds an entry from a JSON answer body and returns null on failure. It takes
 * HttpDns.cacheTtl as a floor for the TTL and logs JSON errors to HttpDns.logger. isValid then
 * checks the deadline against the same clock, and isNetworkError sorts exceptions.
 */
package com.ps.net.httpdns.data

import android.os.SystemClock
import android.text.TextUtils
import com.ps.net.httpdns.DnsConfig
import com.ps.net.httpdns.HttpDns
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.channels.UnresolvedAddressException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// 缓存项对象
data class HttpDnsResponse(
  val config: DnsConfig,
  val domain: String,
  var ipv4: List<String>,
  var ipv6: List<String>,
  val ttl: Long,
  // elapsedRealtime in milliseconds until which the entry is valid
  val valid: Long
) {

  /**
   * Reads only args, not this entry, and returns a new list with its IPv4 addresses followed by
   * its IPv6 ones; the fixed type array means both are always added.
   */
  fun getAllIps(args: HttpDnsResponse): ArrayList<String> {
    val types = arrayOf("A", "AAAA")
    val res = arrayListOf<String>()
    if(types.isNotEmpty()) {
      if(types.contains("A")) {
        res.addAll(args.ipv4)
      }
      if(types.contains("AAAA")) {
        res.addAll(args.ipv6)
      }
    }
    return res
  }

  /**
   * Needs a non-empty domain, at least one address, and a deadline not yet passed; elapsedRealtime
   * keeps counting through deep sleep and ignores wall-clock changes.
   */
  fun isValid() =
      domain.isNotEmpty() && (ipv4.isNotEmpty() || ipv6.isNotEmpty()) && valid >= SystemClock.elapsedRealtime()

  companion object {
    // Null gives false. SSL, unknown-host, unresolved-address and timeout errors always count;
    // socket and connect errors count only when their text shows a reset, a refused connection or
    // a failed connect.
    fun isNetworkError(e: Throwable?) : Boolean{
      return when {
        e is SSLPeerUnverifiedException ||
            e is SSLHandshakeException ||
            e is UnknownHostException ||
            e is UnresolvedAddressException ||
            e is SocketTimeoutException -> {
          true
        }
        e is SocketException && e.localizedMessage?.contains("Connection reset") == true -> true
        e is ConnectException && e.localizedMessage?.contains("ECONNREFUSED") == true -> true
        e is ConnectException && e.toString().contains("Failed to connect to") -> return true
        else -> false
      }
    }

    /**
     * 标准解析方法
     */
    fun parseStandard(
      config: DnsConfig,
      domain: String,
      response: String
    ): HttpDnsResponse? {
      if (!response.isNullOrEmpty()) {
        try {
          val jsonObj = JSONObject(response)
          // optInt returns 0 when "Status" is missing, so a body without it is read as success.
          if (jsonObj.optInt("Status") == 0) {
            var ttl = 0L
            val ipv4List = ArrayList<String>()
            val ipv6List = arrayListOf<String>()
            val array: JSONArray? = jsonObj.optJSONArray("Answer")
            array?.let {
              val size = array.length()
              for (i in 0 until size) {
                val obj: JSONObject? = array.optJSONObject(i)
                obj?.let {
                  val recordTtl = obj.optLong("TTL")
                  // optString returns "" for a missing field, which the emptiness check skips;
                  // types other than 28 and 1 are dropped.
                  val data: String? = obj.optString("data")
                  val type = obj.optInt("type")
                  if (!TextUtils.isEmpty(data)) {
                    // AAAA record
                    if (type == 28) {
                      ipv6List.add(data!!)
                      // Each kept record overwrites ttl, so the entry takes the TTL of the last A
                      // or AAAA record.
                      ttl = recordTtl
                    }
                    // A record
                    if (type == 1) {
                      ipv4List.add(data!!)
                      ttl = recordTtl
                    }
                  }
                }
              }
            }

            if (ipv4List.isNotEmpty() || ipv6List.isNotEmpty()) {
              // ttl
              if (ttl > 0) {
                val cacheTimeInSeconds = HttpDns.cacheTtl
                if (ttl < cacheTimeInSeconds) {
                  ttl = cacheTimeInSeconds
                }
                return HttpDnsResponse(
                  config,
                  domain,
                  ipv4List,
                  ipv6List,
                  ttl,
                  // millisecond
                  ttl * 1000 + SystemClock.elapsedRealtime()
                )
              }
            }
          }
        } catch (e: JSONException) {
          // Only JSON errors are caught here and lead to null; other exceptions reach the caller.
          HttpDns.logger?.logError("parseStandard format json fail:${e}")
        }
      }

      return null
    }

  }
}
