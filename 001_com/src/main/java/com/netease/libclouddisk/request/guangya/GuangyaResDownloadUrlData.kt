/*
 * Holds a signed download URL and its urlDuration; both are nullable, and urlDuration defaults to
 * 0 when absent.
 */
package com.netease.libclouddisk.request.guangya

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GuangyaResDownloadUrlData(
    @Json(name = "signedURL")
    val signedURL: String? = null,

    @Json(name = "urlDuration")
    val urlDuration: Long? = 0L
)
