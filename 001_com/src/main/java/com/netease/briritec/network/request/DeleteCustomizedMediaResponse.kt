/*
 * Response type for media deletion that carries no fields and always reports itself valid.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DeleteCustomizedMediaResponse : DataResponse {
    override fun isValid(): Boolean = true
}
