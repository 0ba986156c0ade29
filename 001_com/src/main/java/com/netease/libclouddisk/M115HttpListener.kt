/*
 * Adapts HttpListener's error predicates to this provider's JSON error bodies, which carry "code"
 * or "errno" fields. Auth expiry is matched against codes read from remote config, while the
 * too-frequent and not-found checks use fixed values. All four overrides are final, so subclasses
 * keep this classification.
 */
package com.netease.libclouddisk

import com.netease.briritec.log.Ln
import com.netease.briritec.source.Source
import com.netease.briritec.utils.SharedPref
import org.json.JSONObject

abstract class M115HttpListener<in T : BaseResponse>(source: Source? = null) : HttpListener<T>(source) {
    /**
     * The config holds codes as strings; a value that does not parse as an integer never matches,
     * and a non-JSON body is read as code 0.
     */
    final override fun isAuthExpired(response: String): Boolean {
        val m115Config = SharedPref.getConfig().m115ErrorCode
        val code = try {
            JSONObject(response).optInt("code", 0)
        } catch (e: Throwable) {
            0
        }
        val isAuthExpired = m115Config.accessTokenInvalid.toIntOrNull()?.let { code == it } ?: false || m115Config.accessTokenVerifyFail.toIntOrNull()?.let { code == it } ?: false
        if (isAuthExpired)
            Ln.logDebug("M115HttpListener", "auth expired, $response")
        return isAuthExpired
    }

    /**
     * Timeout is never detected here, so handleError never produces 408 for this provider.
     */
    final override fun isRequestTimeout(response: String) = false

    /**
     * Either the errno value or HTTP 405/429 counts as too frequent, and this is what makes
     * onErrorResponse schedule its delayed retries.
     */
    final override fun isTooFrequent(response: String, statusCode: Int?): Boolean {
        val code = try {
            JSONObject(response).optInt("errno", 0)
        } catch (e: Throwable) {
            0
        }
        val isTooFrequent = code == 590075 || statusCode == 405 || statusCode == 429
        if (isTooFrequent)
            Ln.logDebug("M115HttpListener", "request too frequent, $response")
        return isTooFrequent
    }

    /**
     * A match makes handleError report 403, and an unparsable body counts as not found = false.
     */
    final override fun isFileNotFound(response: String): Boolean {
        val isFileNotFound = try {
            val code = JSONObject(response).optInt("code", 0)
            code == 430004
        } catch (e: Throwable) {
            false
        }
        if (isFileNotFound)
            Ln.logDebug("M115HttpListener", "file not found, $response")
        return isFileNotFound
    }
}
