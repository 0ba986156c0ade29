/*
 * Holds the connection fields the backend parsed from pasted text, read from JSON by a
 * Moshi-generated adapter. Every field may be null.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The connection fields the backend recognized in pasted text; any of them may be absent.
 */
@JsonClass(generateAdapter = true)
class DrivePasteResponse(
    @Json(name = "name") val name: String? = null,
    @Json(name = "scheme") val scheme: String? = null,
    @Json(name = "host") val host: String? = null,
    @Json(name = "port") val port: String? = null,
    @Json(name = "username") val username: String? = null,
    @Json(name = "password") val password: String? = null,
    @Json(name = "path") val path: String? = null,
    @Json(name = "base_url") val baseUrl: String? = null,
) : DataResponse {
    /**
     * Any answer passes, even one with every field null, because no field is required.
     */
    override fun isValid(): Boolean = true

    /**
     * The printed form leaves out the password.
     */
    override fun toString(): String =
        "DrivePasteResponse(name=$name, scheme=$scheme, host=$host, port=$port, username=$username, path=$path, baseUrl=$baseUrl)"
}
