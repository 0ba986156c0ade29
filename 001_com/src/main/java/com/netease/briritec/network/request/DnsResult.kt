/*
 * One resolved address with its time-to-live and optional operator and location labels; it can
 * check itself for usability.
 */
package com.netease.briritec.network.request

import com.ps.framework.network.Validatable
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DnsResult(
    @Json(name = "ip") val ip: String,
    @Json(name = "ttl") val ttl: Long,
    @Json(name = "operator") val operator: String?,
    @Json(name = "location") val location: String?,
) : Validatable {

    /**
     * Example: an ip of "" or a ttl of -1 gives false, while a ttl of 0 passes; operator and
     * location are not checked.
     */
    override fun isValid(): Boolean = ValidateUtils.isNotEmpty(ip) && ttl >= 0

}
