/*
 * Folder record parsed by Moshi; when a key is absent, id and parentId default to null, the
 * strings to empty, and rev to 0.
 */
package com.netease.libclouddisk.request.m189

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M189Folder(
    @Json(name = "id")
    val id: String? = null,
    @Json(name = "name")
    val name: String? = "",
    @Json(name = "createDate")
    val createDate: String? = "",
    @Json(name = "lastOpTime")
    val lastOpTime: String? = "",
    @Json(name = "rev")
    val rev: Long? = 0L,
    @Json(name = "parentId")
    val parentId: String? = null
)
