/*
 * Represents a response with no fields, which isValid always accepts.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RecordReportResponse : DataResponse {
    override fun isValid(): Boolean = true
}
