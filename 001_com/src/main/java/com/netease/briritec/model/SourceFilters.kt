/*
 * A filter entry with a generated Moshi adapter. key() returns key and value() returns name.
 */
package com.netease.briritec.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SourceFilters(
    @Json(name = "name") var name: String = "",
    @Json(name = "key") var key: String = "",
) : ITypedFilter {

    override fun key() = key

    override fun value() = name
}
