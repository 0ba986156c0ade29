/*
 * Fetches the configuration for an app key from a remote endpoint and keeps it in process memory.
 * getAppConfig checks the cache first and calls getFromNetwork only on a miss. getFromNetwork
 * picks a host, posts the key as an auth header on the IO dispatcher, and parses the JSON reply
 * into an AppConfig. Failures come back as exceptions: IllegalArgumentException for an unknown key
 * prefix, AppKeyExpiredException for an unauthorized status, and IOException for any other bad
 * reply.
 */
package com.netease.gpdd.fcount.repo

import android.util.Base64
import com.netease.gpdd.fcount.model.AppConfig
import com.netease.gpdd.fcount.network.Requests
import com.netease.gpdd.fcount.util.Logger
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

object AppConfigRepo {
    private val configCache = ConcurrentHashMap<String, AppConfig>()
    private val appKeyUrls = ConcurrentHashMap<String, String>()

    class AppKeyExpiredException : Exception()

    /**
     * Concurrent calls for the same uncached key can each reach the network, and the last result
     * stored overwrites the others. Failures are never cached, so a later call retries.
     */
    internal suspend fun getAppConfig(appKey: String): AppConfig {
        configCache[appKey]?.let {
            return it
        }

        return getFromNetwork(appKey).also {
            configCache[appKey] = it
        }
    }

    private suspend fun getFromNetwork(appKey: String): AppConfig {
        // An empty key decodes to no bytes, so the index [0] below throws instead of reaching the
        // else branch.
        val appKeyBytes = Base64.decode(appKey, Base64.DEFAULT)
        // The first byte of the decoded app key selects the API host.
        val prefix = appKeyUrls[appKey] ?: when (appKeyBytes[0]) {
            0x00.toByte() -> "https://fcount-api.webapp.163.com"
            0x01.toByte() -> "https://fcount-api.webapp.easebar.com"
            0x10.toByte() -> "https://fcount-api-regtest.webapp.163.com"
            else -> throw IllegalArgumentException("You've got the wrong appKey. Check again.")
        }

        val url = prefix + "/sdk/project_config"

        val r = withContext(Dispatchers.IO) {
            Requests.post(url, mapOf(
                "X-Auth-Token" to appKey
            ), "".byteInputStream())
        }
        return if (r.statusCode == 200) {
            val data = String(r.data)
            Logger.debug { "config received, ${data.length} chars" }
            var decoded: AppConfig? = null
            // A JSONException from a missing field or malformed body is only printed, which leaves
            // decoded null so the IOException below reports the raw body. AppKeyExpiredException
            // is not a JSONException, so it propagates.
            try {
                val json = JSONObject(data)
                when (val status = json.getString("status")) {
                    "unauthorized" -> throw AppKeyExpiredException()
                    "ok" -> {
                        val data2 = json.getJSONObject("data")
                        decoded = AppConfig(
                            data2.getString("proxima_url"),
                            data2.getString("proxima_auth_user"),
                            data2.getString("proxima_auth_token"),
                            data2.getString("project_name"),
                            data2.getString("project_secret"))
                    }
                    else -> {
                        Logger.debug { "unknown status $status for $json" }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            decoded ?: run {
                throw IOException("unable to handle: $data")
            }
        } else {
            throw IOException("Server error: ${r.statusCode} ${r.statusMessage}")
        }
    }
}
