package com.netease.libclouddisk

import com.netease.briritec.source.Source
import org.json.JSONObject

/**
 * Classifies 123 errors by the body's "code": 401 is an expired token, 429 (or HTTP 429) is
 * throttling, 5066 is a missing file.
 */
abstract class M123HttpListener<in T : BaseResponse>(source: Source? = null) : HttpListener<T>(source) {
    final override fun isAuthExpired(response: String): Boolean = code(response) == 401

    final override fun isTooFrequent(response: String, statusCode: Int?): Boolean =
        code(response) == 429 || statusCode == 429

    final override fun isFileNotFound(response: String): Boolean = code(response) == 5066

    companion object {
        /** The body's code, 0 for a body that is not a JSON object. */
        fun code(response: String): Int = try {
            JSONObject(response).optInt("code", 0)
        } catch (e: Throwable) {
            0
        }
    }
}
