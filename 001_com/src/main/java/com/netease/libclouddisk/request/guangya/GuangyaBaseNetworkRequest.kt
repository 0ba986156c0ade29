/*
 * Builds Volley requests for the Guangya cloud disk API on top of CloudDiskBaseRequest, adding
 * auth, tracing and signing headers and turning the JSON reply into the response type T or a
 * Volley error. When an auth token is present, getHeaders takes one timestamp and signs the client
 * id plus that timestamp with a secret built from the app's signing certificate, which the
 * companion caches after its first lookup. parseNetworkResponse finds T by reflecting on the
 * runtime class's generic superclass, so each use needs a subclass that fixes the type argument. A
 * non-zero "code" field in the reply becomes a Volley error instead of a parsed object.
 */
package com.netease.libclouddisk.request.guangya

import android.content.pm.PackageManager
import android.os.Build
import com.android.volley.AuthFailureError
import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.netease.briritec.log.Ln
import com.netease.briritec.source.SourceType
import com.netease.briritec.utils.ApiChecker
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.HttpUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.SharedPref
import com.netease.libclouddisk.AuthConfigFactory
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.CloudDiskBaseRequest
import com.netease.libclouddisk.HttpListener
import com.ps.framework.network.Param
import com.ps.framework.utils.MD5Utils
import com.ps.framework.utils.getAppContext
import org.json.JSONObject
import java.lang.reflect.ParameterizedType
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.HashMap
import java.util.Locale

/**
 * clientId, deviceId and projectId are each sent as their own header only when non-null; clientId
 * also feeds the signature.
 */
open class GuangyaBaseNetworkRequest<T : BaseResponse>(
    method: Int,
    url: String?,
    authToken: String?,
    val clientId: String?,
    val deviceId: String?,
    val projectId: String?,
    params: Array<out Param>?,
    body: String?,
    listener: HttpListener<T>?
) : CloudDiskBaseRequest<T>(
    method,
    url,
    params,
    body,
    authToken,
    HttpUtils.getUserAgent(),
    listener
) {
    companion object {
        /**
         * Written once under the companion lock and never cleared, so the certificate lookup, or
         * its fallback, runs at most once per process.
         */
        @Volatile
        private var signSecret: String? = null

        /**
         * Signs with MD5 of "client_id=<id>&timestamp=<seconds>&secret=<secret>"; if MD5Utils.md5
         * yields null, the sign is an empty string.
         */
        fun generateSign(clientId: String): String =
            generateSign(clientId, (System.currentTimeMillis() / 1000).toString())

        /**
         * Resolves the secret, then hashes the signing string; the timestamp is passed in so
         * getHeaders can send the same value it signed.
         */
        private fun generateSign(clientId: String, timestamp: String): String {
            // On non-release builds a shared-preference flag switches to a fixed test secret,
            // which bypasses and leaves the cache untouched.
            val secret = if (!AppUtils.isReleaseBuild() && SharedPref.getBoolean("guangya_test_config", false)) {
                "123"
            } else {
                // Double-checked locking: the volatile read skips the lock once the cache is set,
                // and the second check stops a thread that waited on the lock from recomputing.
                signSecret ?: synchronized(Companion) {
                    signSecret ?: run {
                        try {
                            val packageInfo = getAppContext().let {
                                // API 28 and above read signing certificates; older versions only
                                // offer the deprecated signatures flag.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    it.packageManager.getPackageInfo(it.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                                } else {
                                    @Suppress("DEPRECATION")
                                    it.packageManager.getPackageInfo(it.packageName, PackageManager.GET_SIGNATURES)
                                }
                            }

                            val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                // signingInfo can be null, which leaves signatures null and sends
                                // the code to the fallback secret.
                                packageInfo.signingInfo?.apkContentsSigners
                            } else {
                                @Suppress("DEPRECATION")
                                packageInfo.signatures
                            }

                            if (!signatures.isNullOrEmpty()) {
                                // Only the first signer is hashed.
                                val signature = signatures[0]
                                val md5 = MessageDigest.getInstance("MD5")
                                md5.update(signature.toByteArray())
                                val digest = md5.digest()

                                val hexString = StringBuilder()
                                for (b in digest) {
                                    // Masking with 0xFF makes the byte unsigned, e.g. byte -1
                                    // gives 255 and "ff"; byte 10 gives "a", padded below to "0a",
                                    // so the 16-byte digest always yields 32 hex characters.
                                    val hex = Integer.toHexString(0xFF and b.toInt())
                                    if (hex.length == 1) {
                                        hexString.append('0')
                                    }
                                    hexString.append(hex)
                                }

                                val md5String = hexString.toString().uppercase(Locale.ROOT)
                                signSecret = md5String
                                Ln.logError("GuangyaRequest", "App signature MD5 loaded")
                                return@run md5String
                            }
                        } catch (e: Exception) {
                            // Any lookup failure falls through to the fallback, which is then
                            // cached too, so later calls do not retry the lookup.
                            Ln.logInfo("GuangyaRequest", "Failed to get app signature ${e.stackTraceToString()}")
                        }
                        // No signature could be read: fall back to the default secret
                        signSecret = "123"
                        Ln.logDebug("GuangyaRequest", "Using default sign secret: 123")
                        "123"
                    }
                }
            }
            // With client id "abc" and timestamp "1000" the hashed text is
            // "client_id=abc&timestamp=1000&secret=" followed by the secret.
            return MD5Utils.md5("client_id=$clientId&timestamp=$timestamp&secret=$secret") ?: ""
        }
    }

    override fun getBodyContentType(): String {
        return if (method == Method.POST) {
            "application/x-www-form-urlencoded"
        } else {
            "application/json; charset=utf-8"
        }
    }

    override fun getHeaders(): Map<String, String> {
        // Copies the parent's headers into a new map so the additions below leave the parent's map
        // unchanged.
        val headers = HashMap(super.getHeaders())
        headers["Content-Type"] = "application/json"

        // All signing and tracing headers depend on an auth token; without one only the x- headers
        // below are added.
        authToken?.let { token ->
            val realClientId = clientId ?: AuthConfigFactory.createConfig(SourceType.guangya).clientId
            // The config lookup just above supplies the client id when none was passed in.
            headers["Authorization"] = "Bearer ${token}"

            // traceparent follows the W3C Trace Context layout: version 00, a 32-hex trace id from
            // 16 random bytes, a 16-hex span id from 8 bytes, and flags 01; "%02x" keeps leading
            // zeros.
            val traceId = ByteArray(16).let {
                SecureRandom().nextBytes(it)
                it.joinToString(separator = "") { byte -> "%02x".format(byte) }
            }
            val spanId = ByteArray(8).let {
                SecureRandom().nextBytes(it)
                it.joinToString(separator = "") { byte -> "%02x".format(byte) }
            }
            headers["traceparent"] = "00-$traceId-$spanId-01"
            // One timestamp feeds both the sign and the timestamp header, so the server sees the
            // exact value that was signed; the public generateSign takes its own clock reading.
            val timestamp = (System.currentTimeMillis() / 1000).toString()
            headers["sign"] = generateSign(realClientId, timestamp)
            headers["client_id"] = realClientId
            headers["timestamp"] = timestamp
        }
        // Uses only the constructor's clientId, not the config fallback used for signing.
        clientId?.let {
            headers["x-client-id"] = it
        }
        deviceId?.let {
            headers["x-device-id"] = it
        }
        projectId?.let {
            headers["x-project-id"] = it
        }
        return headers
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<T> {
        // Takes the first type argument of the runtime class's direct superclass; a class whose
        // superclass is not parameterized fails this cast.
        val parameterized = javaClass.genericSuperclass as ParameterizedType
        val actualType = parameterized.actualTypeArguments[0]
        val dateStr = String(response.data, Charsets.UTF_8)
        val requestDescription = this.getRequestDescription()
        val headers = this.getHeaders()
        val apiLevel = ApiChecker.version
        val json = JsonHelper.fromJsonClass(JSONObject::class.java, dateStr) as JSONObject?
        val code = json?.optInt("code", 0) ?: 0
        val message = json?.optString("msg") ?: ""
        return if (code == 0) {
            // The whole body is deserialized into the reflected type; the cast to T is unchecked.
            val result = JsonHelper.fromJsonType(dateStr, actualType) as T
            Response.success(result, HttpHeaderParser.parseCacheHeaders(response))
        } else {
            val stringBuilder = StringBuilder()
            val logMessage = stringBuilder.append("request err, ").append(code).append(", ").append(message)
                .append(", ").append(requestDescription).append(", ").append(response).toString()
            Ln.logInfo("GuangyaBaseNetworkRequest", logMessage)
            // Code 117 becomes an AuthFailureError and any other non-zero code a plain
            // VolleyError; both wrap the raw response.
            if (code == 117) Response.error(AuthFailureError(response)) else Response.error(
                VolleyError(response)
            )
        }
    }
}
