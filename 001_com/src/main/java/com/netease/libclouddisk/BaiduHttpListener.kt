package com.netease.libclouddisk

import com.netease.briritec.source.Source
import org.json.JSONObject

/**
 * Classifies Baidu errors by the body's "errno": -6 and 111 (invalid or expired access token)
 * are expired auth, 31034 is throttling (also HTTP 429), -9 and 31066 are a missing file.
 */
abstract class BaiduHttpListener<in T : BaseResponse>(source: Source? = null) : HttpListener<T>(source) {
    final override fun isAuthExpired(response: String): Boolean = errno(response) in AUTH_EXPIRED

    final override fun isTooFrequent(response: String, statusCode: Int?): Boolean =
        errno(response) == 31034 || statusCode == 429

    final override fun isFileNotFound(response: String): Boolean = errno(response) in FILE_NOT_FOUND

    companion object {
        val AUTH_EXPIRED = setOf(-6, 111)
        val FILE_NOT_FOUND = setOf(-9, 31066)

        /** The body's errno (or error_code), 0 for a body that is not a JSON object. */
        fun errno(response: String): Int = try {
            JSONObject(response).let { it.optInt("errno", it.optInt("error_code", 0)) }
        } catch (e: Throwable) {
            0
        }
    }
}
