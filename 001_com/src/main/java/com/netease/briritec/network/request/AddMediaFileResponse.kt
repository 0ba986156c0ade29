/*
 * Empty response body with no fields; isValid always returns true.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AddMediaFileResponse : DataResponse {
    override fun isValid(): Boolean {
        return true
    }
}
