/*
 * Holds per-app client settings and caches an access token plus a list of FP configs keyed by
 * token type, both treated as expired five minutes early. The init block reads the version name,
 * the screen pixel size and a manifest meta-data flag that picks the system type. getToken calls
 * the token generator only when the cached token is near expiry. It then decodes the segment
 * before the first colon as Base64 JSON to set the product tag, the domains and the expiry.
 */
package com.velrezo.feedback

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import com.velrezo.feedback.fp.FPConfig
import com.velrezo.feedback.util.FeedbackLog
import org.json.JSONException
import org.json.JSONObject
import java.util.LinkedList

class ClientConfig internal constructor(
    val context: Context,
    val logFilesGenerator: LogFilesGenerator?,
    val tokenGenerator: TokenGenerator
) {

    /**
     * Milliseconds since the epoch. Zero makes the first getToken call fetch a new token.
     */
    var tokenExpireTime = 0L

    var fpConfig: FPConfig? = null

    var token = ""

    var productTag = ""

    var fbDomain = ""

    var webDomain = ""

    val fpConfigs = LinkedList<FPConfig>()

    val systemType: String

    val versionName: String

    val screenSize: String

    init {
        val packageManager = context.packageManager
        val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
        val dm = context.resources.displayMetrics

        // A missing meta-data bundle or key falls back to false, giving "Android".
        val isTv = packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        ).metaData?.getBoolean(
            "feedback_system_type_is_tv",
            false
        ) ?: false
        systemType = if (isTv) {
            "androidTV"
        } else {
            "Android"
        }
        versionName = packageInfo.versionName
        screenSize = "${dm.widthPixels}x${dm.heightPixels}"
    }

    fun findFpConfig(fpTokenType: String): FPConfig? {
        val fpConfig = fpConfigs.firstOrNull {
            it.tokenType.type == fpTokenType
        }
        // An entry is valid only until five minutes before its timestamp. For example, timestamp
        // 1,000,000 ms is served until 700,000 ms.
        if (fpConfig != null && System.currentTimeMillis() < fpConfig.timestamp - 5 * 60 * 1000L) {
            return fpConfig
        }
        // Drop the expired entry, if any
        fpConfigs.remove(fpConfig)
        return null
    }

    /**
     * Strips leading and trailing slashes, so "/api/" becomes "api".
     */
    val trimmedFbDomain: String
        get() = fbDomain.trim('/')

    suspend fun getToken(): String {
        val timestamp = System.currentTimeMillis()
        // For example, with an expiry of 1,000,000 ms, any call after 700,000 ms fetches a new
        // token.
        return if (timestamp > tokenExpireTime - 5 * 60 * 1000L) {
            val newToken = tokenGenerator.getToken() ?: ""
            try {
                // The payload's timestamp is in seconds and is scaled to milliseconds below.
                val tokenInfo =
                    (Base64.decode(newToken.split(':').first(), Base64.DEFAULT)).toString(charset("UTF-8"))
                JSONObject(tokenInfo).apply {
                    productTag = getString("product_tag")
                    fbDomain = getString("fb_domain")
                    webDomain = optString("web_domain", "")
                    tokenExpireTime = getLong("timestamp") * 1000L
                }
            } catch (e: IllegalArgumentException) {
                FeedbackLog.loge("Feedback-ClientConfig", "Decode token was failure")
            } catch (e: JSONException) {
                FeedbackLog.loge("Feedback-ClientConfig", "Parse client config info was failure, error=${e.message}")
            }
            // The token is stored even if decoding or parsing failed. Fields set before the
            // failure keep their new values, and an unchanged expiry makes the next call fetch
            // again.
            token = newToken
            FeedbackLog.logi("Feedback-ClientConfig", "Get token")
            token
        } else {
            FeedbackLog.logi(
                "Feedback-ClientConfig",
                "Get token with cache, expire in=$tokenExpireTime"
            )
            token
        }
    }

    /**
     * Removes at most one entry with an equal token type, then appends the new config at the end.
     */
    fun updateFpConfig(config: FPConfig) {
        fpConfigs.firstOrNull {
            it.tokenType == config.tokenType
        }?.let {
            fpConfigs.remove(it)
        }
        fpConfigs.add(config)
    }

}
