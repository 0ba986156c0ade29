/*
 * Holds the decoded reply of a subtitle listing: a top-level code, message and state flag, plus an
 * optional data object whose list carries one Subtitle per entry. Every field has a default, so
 * the JSON adapters can build an instance even when keys are missing.
 */
package com.netease.libclouddisk.request.m115

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M115PanVideoSubtitleResponse(
    @Json(name = "code")
    val code: Int = 0,
    @Json(name = "message")
    val message: String = "",
    @Json(name = "state")
    val state: Boolean = false,
    @Json(name = "data")
    val data: Data? = null
) : BaseResponse {
    @JsonClass(generateAdapter = true)
    data class Data(
        @Json(name = "list")
        val list: List<Subtitle>? = null
    )

    /**
     * Each string defaults to empty, so a missing key yields "" rather than null.
     */
    @JsonClass(generateAdapter = true)
    data class Subtitle(
        @Json(name = "sid")
        val sid: String = "",

        @Json(name = "language")
        val language: String = "",

        @Json(name = "title")
        val title: String = "",

        @Json(name = "url")
        val url: String = "",

        @Json(name = "type")
        val type: String = "",

        @Json(name = "sha1")
        val sha1: String = "",

        @Json(name = "file_id")
        val fileId: String = "",

        @Json(name = "file_name")
        val fileName: String = "",

        @Json(name = "pick_code")
        val pickCode: String = ""
    )
}
