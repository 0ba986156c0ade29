/*
 * Holds an optional best match and a list of matches. Its properties are mutable and have
 * defaults, so the adapter assigns them after construction. isValid always returns true.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 匹配返回
 */
@JsonClass(generateAdapter = true)
class SubtitleMatchResponse : DataResponse {
    @Json(name = "best_match")
    var bestMatch: SubtitlePathEntry? = null

    @Json(name = "match_list")
    var matchList: List<SubtitlePathEntry> = emptyList()

    override fun isValid(): Boolean = true
}
