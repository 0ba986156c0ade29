/*
 * Models the JSON reply to a device-code authorization call. Every field is nullable with a null
 * default, so any key absent from the reply stays null. The nested payload carries a uid, a
 * numeric time, a qrcode string and a sign.
 */
package com.netease.libclouddisk.request.m115

import android.os.Parcelable
import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
data class M115AuthDeviceCodeResponse(
    @Json(name = "state")
    val state: Int? = null,
    @Json(name = "code")
    val code: Int? = null,
    @Json(name = "message")
    val message: String? = null,
    @Json(name = "data")
    val data: Data? = null,
    @Json(name = "error")
    val error: String? = null,
    @Json(name = "errno")
    val errno: Int? = null

) : BaseResponse {
    /**
     * Data is Parcelable as well as JSON-mapped, so the payload can also be put into an Android
     * Bundle or Intent.
     */
    @Parcelize
    @JsonClass(generateAdapter = true)
    data class Data(
        @Json(name = "uid")
        val uid: String? = null,
        @Json(name = "time")
        val time: Long? = null,
        @Json(name = "qrcode")
        val qrcode: String? = null,
        @Json(name = "sign")
        val sign: String? = null
    ) : Parcelable
}
