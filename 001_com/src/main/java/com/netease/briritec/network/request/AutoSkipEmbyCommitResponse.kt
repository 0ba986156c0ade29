/*
 * Field-less commit response whose isValid is always true, so any parsed body counts as valid.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AutoSkipEmbyCommitResponse : DataResponse {
    override fun isValid() = true
}
