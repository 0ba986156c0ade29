/*
 * Holds a mutable count and a Long time value, converted to JSON by Moshi.
 */
package com.netease.briritec.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DisplayRecord(@Json(name = "times") var times: Int, @Json(name = "last_updated_time") var lastUpdatedTime: Long)
