/*
 * Converts token refresh JSON to and from M115RefreshTokenResponse with Moshi. fromJson reads the
 * object once, hands each known key's value to the adapter for its type, and records which keys
 * arrived in a bitmask. When all four keys are present it calls the primary constructor. Otherwise
 * it uses the reflective default-argument constructor, cached after the first lookup, so absent
 * fields take their declared defaults.
 */
package com.netease.libclouddisk.request.m115

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M115RefreshTokenResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<M115RefreshTokenResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("state", "code", "message", "data")

    /**
     * One nullable Int adapter serves both state and code; the name argument is only the field
     * label Moshi reports.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "state")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "message")

    private val dataAdapter: JsonAdapter<M115DeviceCodeToTokenResponse.Data?> = moshi.adapter(M115DeviceCodeToTokenResponse.Data::class.java, emptySet(), "data")

    @Volatile
    private var constructor: Constructor<M115RefreshTokenResponse>? = null

    override fun fromJson(reader: JsonReader): M115RefreshTokenResponse {
        var state: Int? = null
        var code: Int? = null
        var message: String? = null
        var data: M115DeviceCodeToTokenResponse.Data? = null
        // Each field read clears its bit; -16 means every field was present
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any other key. For -1 both
            // the name and the value are skipped, so unknown fields are ignored.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    state = intAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    code = intAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    message = stringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    data = dataAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
            }
        }
        reader.endObject()
        if (mask == -16) return M115RefreshTokenResponse(state, code, message, data)

        // Example: with only state and data present, mask is -1 & ~1 & ~8 = -10. Bits 1 and 2 stay
        // set, so the constructor fills code and message from their defaults.
        val localConstructor = constructor
            ?: M115RefreshTokenResponse::class.java.getDeclaredConstructor(Int::class.javaObjectType, Int::class.javaObjectType, String::class.java, M115DeviceCodeToTokenResponse.Data::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                constructor = it
            }

        // The mask goes in the Int slot after the fields, and the trailing null fills the
        // DefaultConstructorMarker slot.
        return localConstructor.newInstance(state, code, message, data, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: M115RefreshTokenResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Nullable fields are still named here; whether a null value shows up in the output
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("state")
        intAdapter.toJson(writer, value_.state)

        writer.name("code")
        intAdapter.toJson(writer, value_.code)

        writer.name("message")
        stringAdapter.toJson(writer, value_.message)

        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(M115RefreshTokenResponse)"
}
