/*
 * Converts user info JSON to and from M115UserInfoResponse with Moshi, like the refresh-token
 * adapter but with a Boolean state and a nested Data object. fromJson reads the object once,
 * passes each known key's value to its typed adapter, and tracks arrivals in a bitmask. A full set
 * of keys goes to the primary constructor; a partial set goes to the cached reflective
 * default-argument constructor.
 */
package com.netease.libclouddisk.request.m115

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M115UserInfoResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<M115UserInfoResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("state", "message", "code", "data")

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "state")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "message")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "code")

    /**
     * Moshi resolves this from the Data class. Data's required fields make a partial data object
     * throw rather than come back null.
     */
    private val dataAdapter: JsonAdapter<M115UserInfoResponse.Data?> = moshi.adapter(M115UserInfoResponse.Data::class.java, emptySet(), "data")

    @Volatile
    private var constructor: Constructor<M115UserInfoResponse>? = null

    override fun fromJson(reader: JsonReader): M115UserInfoResponse {
        var state: Boolean? = null
        var message: String? = null
        var code: Int? = null
        var data: M115UserInfoResponse.Data? = null
        // Each field read clears its bit; -16 means every field was present
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // The order in options fixes the indices: 0 state, 1 message, 2 code, 3 data.
            // Reordering the list without also changing these branches would assign values to the
            // wrong fields.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    state = booleanAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    message = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    code = intAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    data = dataAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
            }
        }
        reader.endObject()
        if (mask == -16) return M115UserInfoResponse(state, message, code, data)

        // Example: a reply with only state and message gives mask -1 & ~1 & ~2 = -4. Bits 2 and 3
        // stay set, so code and data take their null defaults.
        val localConstructor = constructor
            ?: M115UserInfoResponse::class.java.getDeclaredConstructor(Boolean::class.javaObjectType, String::class.java, Int::class.javaObjectType, M115UserInfoResponse.Data::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                constructor = it
            }

        // The arguments must match the getDeclaredConstructor parameter list above: four fields,
        // then the Int mask, then null for the marker slot.
        return localConstructor.newInstance(state, message, code, data, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: M115UserInfoResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("state")
        booleanAdapter.toJson(writer, value_.state)

        writer.name("message")
        stringAdapter.toJson(writer, value_.message)

        writer.name("code")
        intAdapter.toJson(writer, value_.code)

        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(M115UserInfoResponse)"
}
