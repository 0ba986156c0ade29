/*
 * Converts the vip_info object to and from M115UserInfoResponse.VipInfo, whose single expire field
 * is a required Long. fromJson skips other keys, throws unexpectedNull on a null value, and throws
 * missingProperty when the key never appears.
 */
package com.netease.libclouddisk.request.m115

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class M115UserInfoResponse_VipInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<M115UserInfoResponse.VipInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("expire")

    /**
     * This is a Long adapter rather than an Int one, so expire values past the Int range are read
     * whole.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "expire")

    override fun fromJson(reader: JsonReader): M115UserInfoResponse.VipInfo {
        var expire: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> expire = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expire", "expire", reader)
            }
        }
        reader.endObject()
        // If expire appears more than once, the last value read wins, because each match
        // overwrites the local.
        return M115UserInfoResponse.VipInfo(expire ?: throw Util.missingProperty("expire", "expire", reader))
    }

    override fun toJson(writer: JsonWriter, value_: M115UserInfoResponse.VipInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("expire")
        // Writes the expire value and closes the object
        longAdapter.toJson(writer, value_.expire)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(M115UserInfoResponse.VipInfo)"
}
