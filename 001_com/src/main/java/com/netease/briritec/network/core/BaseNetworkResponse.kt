/*
 * Wraps an API reply as its code, message and typed data, parsed through a generated Moshi
 * adapter, and counts it valid only on success with valid or absent data.
 */
package com.netease.briritec.network.core

import com.netease.briritec.utils.JsonHelper
import com.ps.framework.network.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class BaseNetworkResponse<T : DataResponse>(
    @Json(name = "code") var code: Int = 0,
    @Json(name = "message") var message: String? = null,
    @Json(name = "data") val data: T? = null
) : BaseResponse {
    final override fun isValid(): Boolean {
            // For example, code 0 with null data is valid, but code 0 with data whose isValid is
            // false is not.
            return code == Code.CODE_SUCCEED && (data?.isValid() ?: true)
        }

    final override fun toString(): String {
        return ("code=" + code + " message=" + message + " data="
                + if (data != null) JsonHelper.toJson(data) else "null")
    }

    object Code {
        const val CODE_SUCCEED = 0
    }

    companion object
}
