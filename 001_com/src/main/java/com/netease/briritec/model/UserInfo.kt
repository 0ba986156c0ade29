/*
 * Holds one user record that Moshi reads and writes through a generated adapter and that can be
 * passed in a Parcel. isValid checks the parsed fields, and the companion turns a JSON string back
 * into an instance.
 */
package com.netease.briritec.model

import android.os.Parcelable
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.utils.JsonHelper
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class UserInfo(
    @Json(name = "id")
    val id: String,
    @Json(name = "mobile")
    val mobile: String?,
    @Json(name = "display_name")
    val displayName: String?,
    @Json(name = "mobile_device_name")
    val mobileDeviceName: String?,
    @Json(name = "type")
    val type: Int = TYPE_NORMAL
) : DataResponse, Parcelable {

    /**
     * Requires a non-empty id and a type of exactly 1 or 2, so JSON carrying "type": 0 or 3 parses
     * but is not valid.
     */
    override fun isValid() = id.isNotEmpty() && (type == TYPE_NORMAL || type == TYPE_GUEST)

    val isGuest
        get() = type == TYPE_GUEST

    fun toJSONString(): String = JsonHelper.toJson2(this)

    companion object {
        const val TYPE_NORMAL = 1
        const val TYPE_GUEST = 2
        // Any failure while parsing, malformed JSON included, gives null instead of an exception.
        fun fromJSONString(json: String?) = try {
            JsonHelper.fromJsonClass(UserInfo::class.java, json) as UserInfo?
        } catch (t: Throwable) {
            null
        }
    }
}
