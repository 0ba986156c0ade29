/*
 * A response with no fields whose validation always passes, so any parsed body is accepted.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RemoveAccountDeviceResponse: DataResponse {
	override fun isValid(): Boolean {
		return true
	}
}
