/*
 * Holds a mutable occurrence count and a last-occurrence time as a Long, serialized with Moshi.
 */
package com.netease.briritec.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FrequencyRecorder(
    @Json(name = "times")
    var times: Int = 0,
    @Json(name = "last_occur_time")
    var lastOccurTime: Long = 0
)
