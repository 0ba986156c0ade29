package com.netease.libclouddisk.request.m115

import com.bumptech.glide.load.resource.bitmap.a_2
import com.velrezo.feedback.FeedbackEventHelper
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
     * Primitive long adapter, so a JSON null for expire throws in fromJson.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "expire")

    override fun fromJson(reader: JsonReader): M115UserInfoResponse.VipInfo {
        var expire: Long? = null
        reader.l()
        while (reader.n()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.g0()
                    reader.z()
                }
                // A repeated "expire" key keeps the last value; a null value throws.
                0 -> expire = longAdapter.fromJson(reader) ?: throw Util.l("expire", "expire", reader)
            }
        }
        reader.q()
        // An absent "expire" throws only after the whole object is read.
        return M115UserInfoResponse.VipInfo(expire ?: throw Util.f("expire", "expire", reader))
    }

    override fun toJson(writer: JsonWriter, value_: M115UserInfoResponse.VipInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.i()
        // No closing call follows; the helper below is relied on to finish the object.
        writer.H("expire")
        // Writes the expire value and closes the object
        FeedbackEventHelper.writeLongValue(value_.expire, longAdapter, writer)
    }

    override fun toString(): String = a_2.f(50, "GeneratedJsonAdapter(M115UserInfoResponse.VipInfo)")
}
