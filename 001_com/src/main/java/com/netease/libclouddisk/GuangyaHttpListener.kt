package com.netease.libclouddisk

import com.netease.briritec.source.Source
import org.json.JSONObject

/**
 * Classifies Guangya errors by the body's "code": 117 is an expired token (as
 * GuangyaBaseNetworkRequest maps it), HTTP 429 is throttling.
 */
abstract class GuangyaHttpListener<in T : BaseResponse>(source: Source? = null) : HttpListener<T>(source) {
    final override fun isAuthExpired(response: String): Boolean = try {
        JSONObject(response).optInt("code", 0) == 117
    } catch (e: Throwable) {
        false
    }

    final override fun isTooFrequent(response: String, statusCode: Int?): Boolean = statusCode == 429
}
