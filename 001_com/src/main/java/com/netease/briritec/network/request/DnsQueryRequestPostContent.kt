/*
 * JSON body for a DNS query post: a domain, its DnsRecord entries under ip_list, and an optional
 * cname.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DnsQueryRequestPostContent(
    @Json(name = "domain")
    val domain: String,
    @Json(name = "ip_list")
    val ipList: List<DnsRecord>,
    @Json(name = "cname")
    val cname: String?,
)
