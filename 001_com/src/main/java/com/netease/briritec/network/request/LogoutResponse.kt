/*
 * Empty logout reply with no fields, which isValid accepts unconditionally.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LogoutResponse : DataResponse {
    override fun isValid(): Boolean {
        return true
    }
}
