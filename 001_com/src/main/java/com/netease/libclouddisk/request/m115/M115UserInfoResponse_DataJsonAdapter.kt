/*
 * Converts the user info data object to and from M115UserInfoResponse.Data. All three fields are
 * required. While scanning, fromJson keeps nullable locals and throws unexpectedNull as soon as a
 * key holds null. After the object closes, it throws missingProperty for any key that never
 * appeared. It needs no bitmask or reflective constructor, since Data declares no defaults.
 */
package com.netease.libclouddisk.request.m115

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class M115UserInfoResponse_DataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<M115UserInfoResponse.Data>() {
    private val options: JsonReader.Options = JsonReader.Options.of("user_id", "user_name", "vip_info")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "userId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "userName")

    private val vipInfoAdapter: JsonAdapter<M115UserInfoResponse.VipInfo> = moshi.adapter(M115UserInfoResponse.VipInfo::class.java, emptySet(), "vipInfo")

    override fun fromJson(reader: JsonReader): M115UserInfoResponse.Data {
        var userId: Int? = null
        var userName: String? = null
        var vipInfo: M115UserInfoResponse.VipInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null fails here at once, reporting both the Kotlin and the JSON name,
                // instead of waiting for the missing-key check.
                0 -> userId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "user_id", reader)
                1 -> userName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userName", "user_name", reader)
                // vip_info goes through the VipInfo adapter, so a missing or null expire inside it
                // also fails this whole object.
                2 -> vipInfo = vipInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vipInfo", "vip_info", reader)
            }
        }
        reader.endObject()
        // Missing keys are checked in argument order, so if both user_id and user_name are absent
        // the error names userId.
        return M115UserInfoResponse.Data(userId ?: throw Util.missingProperty("userId", "user_id", reader), userName ?: throw Util.missingProperty("userName", "user_name", reader), vipInfo ?: throw Util.missingProperty("vipInfo", "vip_info", reader))
    }

    override fun toJson(writer: JsonWriter, value_: M115UserInfoResponse.Data?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("user_id")
        // Writes the user id value, then the "user_name" key
        intAdapter.toJson(writer, value_.userId)
        writer.name("user_name")
        stringAdapter.toJson(writer, value_.userName)

        writer.name("vip_info")
        vipInfoAdapter.toJson(writer, value_.vipInfo)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(M115UserInfoResponse.Data)"
}
