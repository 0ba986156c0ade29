/*
 * Holds a user's id and name, read from the JSON keys Id and Name.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmbyUser(
    @Json(name = "Id") val id: String,
    @Json(name = "Name") val name: String
)
