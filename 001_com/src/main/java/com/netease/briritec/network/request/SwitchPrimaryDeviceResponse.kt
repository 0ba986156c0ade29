/*
 * A response with no fields; isValid returns true unconditionally.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SwitchPrimaryDeviceResponse : DataResponse {
    override fun isValid() = true
}
