/*
 * Holds the list of next-up entries from the required JSON key Items.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmbyShowsNextUpResponse(
    @Json(
        name = "Items"
    ) val items: List<EmbyNextUp>
)
