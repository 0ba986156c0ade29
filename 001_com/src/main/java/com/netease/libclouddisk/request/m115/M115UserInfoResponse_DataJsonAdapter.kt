package com.netease.libclouddisk.request.m115

import com.bumptech.glide.load.resource.bitmap.a_2
import com.velrezo.feedback.FeedbackEventHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * No bitmask or cached constructor: Data has no defaults, so every field is required.
 */
class M115UserInfoResponse_DataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<M115UserInfoResponse.Data>() {
    /**
     * Names must stay in the order the when branches 0 to 2 expect.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_id", "user_name", "vip_info")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "userId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "userName")

    private val vipInfoAdapter: JsonAdapter<M115UserInfoResponse.VipInfo> = moshi.adapter(M115UserInfoResponse.VipInfo::class.java, emptySet(), "vipInfo")

    override fun fromJson(reader: JsonReader): M115UserInfoResponse.Data {
        var userId: Int? = null
        var userName: String? = null
        var vipInfo: M115UserInfoResponse.VipInfo? = null
        reader.l()
        while (reader.n()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.g0()
                    reader.z()
                }
                // A JSON null for user_id throws here; a repeated key keeps the last value.
                0 -> userId = intAdapter.fromJson(reader) ?: throw Util.l("userId", "user_id", reader)
                1 -> userName = stringAdapter.fromJson(reader) ?: throw Util.l("userName", "user_name", reader)
                2 -> vipInfo = vipInfoAdapter.fromJson(reader) ?: throw Util.l("vipInfo", "vip_info", reader)
            }
        }
        reader.q()
        // A key absent from the object throws here, after the whole object is read.
        return M115UserInfoResponse.Data(userId ?: throw Util.f("userId", "user_id", reader), userName ?: throw Util.f("userName", "user_name", reader), vipInfo ?: throw Util.f("vipInfo", "vip_info", reader))
    }

    override fun toJson(writer: JsonWriter, value_: M115UserInfoResponse.Data?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.i()
        // No separate call writes "user_name"; the helper below emits that key, so none is added
        // here.
        writer.H("user_id")
        // Writes the user id value, then the "user_name" key
        FeedbackEventHelper.writeIntNamed(value_.userId, intAdapter, writer, "user_name")
        stringAdapter.toJson(writer, value_.userName)

        writer.H("vip_info")
        vipInfoAdapter.toJson(writer, value_.vipInfo)
        writer.x()
    }

    override fun toString(): String = a_2.f(47, "GeneratedJsonAdapter(M115UserInfoResponse.Data)")
}
