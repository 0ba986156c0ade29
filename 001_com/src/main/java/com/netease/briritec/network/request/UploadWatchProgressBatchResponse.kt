/*
 * Empty response for the batch watch-progress upload, and isValid always accepts it.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UploadWatchProgressBatchResponse : DataResponse {
    override fun isValid() = true
}
