/*
 * A single DNS address record, serialized with one required key, ip.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DnsRecord(
    @Json(name = "ip") val ip: String,
)
