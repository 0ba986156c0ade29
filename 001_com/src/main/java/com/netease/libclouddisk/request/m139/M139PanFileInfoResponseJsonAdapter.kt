/*
 * Converts M139PanFileInfoResponse to and from JSON with one delegate adapter per property.
 * Reading skips unknown keys, and writing emits all three keys, nulls included. fromJson keeps a
 * bit mask of which defaultable properties were seen and uses it to choose between the primary
 * constructor and a cached reflective default-argument constructor.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for M139PanFileInfoResponse. The JSON key "data" maps to the data property.
 */
class M139PanFileInfoResponseJsonAdapter(moshi: Moshi) : JsonAdapter<M139PanFileInfoResponse>() {
    val options: JsonReader.Options = JsonReader.Options.of("code", "message", "data")

    val codeAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "code"
    )

    val messageAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "message"
    )

    val dataAdapter: JsonAdapter<M139PanFileInfoData?> =
        moshi.adapter(
            M139PanFileInfoData::class.java,
            emptySet(),
            "data"
        )

    /**
     * Filled lazily the first time a response lacks message or data, then reused.
     */
    @Volatile
    var constructorRef: Constructor<M139PanFileInfoResponse>? = null

    override fun fromJson(reader: JsonReader): M139PanFileInfoResponse {
        reader.beginObject()
        var code: Int? = null
        var message: String? = null
        var data: M139PanFileInfoData? = null
        var mask0 = -1
        while (reader.hasNext()) {
            val idx = reader.selectName(this.options)
            if (idx == -1) {
                reader.skipName()
                reader.skipValue()
                continue
            } else if (idx == 0) {
                // Reading code leaves the mask untouched, so bit 0 stays set whether or not the
                // key appears.
                code = codeAdapter.fromJson(reader)
                continue
            } else if (idx == 1) {
                message = messageAdapter.fromJson(reader)
                mask0 = mask0 and (2.inv())
                continue
            } else if (idx == 2) {
                data = dataAdapter.fromJson(reader)
                // Once both message and data are read, the mask is -1 and -3 and -5, which is -7.
                mask0 = mask0 and (4.inv())
            }
        }
        reader.endObject()
        // A mask of -7 means message and data were both present, so the primary constructor gets
        // all three values. For example, a body with only code and message leaves the mask at -3,
        // and the synthetic constructor substitutes the default for data.
        return if (mask0 == -7) {
            M139PanFileInfoResponse(code, message, data)
        } else {
            var localConstructor = constructorRef
            if (localConstructor == null) {
                localConstructor =
                    M139PanFileInfoResponse::class.java.getDeclaredConstructor(
                        Int::class.javaObjectType,
                        String::class.java,
                        M139PanFileInfoData::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also {
                        constructorRef = it
                    }
            }
            // The trailing null fills the DefaultConstructorMarker slot. Mask bits that are still
            // set tell the constructor which arguments to replace with their defaults.
            localConstructor.newInstance(code, message, data, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: M139PanFileInfoResponse?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("code")
        codeAdapter.toJson(writer, value.code)

        writer.name("message")
        messageAdapter.toJson(writer, value.message)

        writer.name("data")
        dataAdapter.toJson(writer, value.data)

        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(M139PanFileInfoResponse)"
}
