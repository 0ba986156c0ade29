/*
 * Converts M115DeviceCodeToTokenResponse to and from JSON with Moshi by listing its six keys by
 * hand. fromJson reads the object once, matches each key against options and hands the value to
 * one of three delegate adapters. Those delegates come from the Moshi instance given to the
 * constructor. toJson writes all six keys in a fixed order and sends the nested data object to the
 * adapter for the Data type.
 */
package com.netease.libclouddisk.request.m115

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class M115DeviceCodeToTokenResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<M115DeviceCodeToTokenResponse>() {

    /**
     * selectName returns a key's position in this list, so the order must match the when branches
     * in fromJson: state is 0 and errno is 5.
     */
    private val options = JsonReader.Options.of(
        "state", "code", "message", "data", "error", "errno",
    )

    /**
     * A single boxed Int adapter serves state, code and errno, so a JSON null can be stored as a
     * Kotlin null.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "state")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "message")
    private val dataAdapter: JsonAdapter<M115DeviceCodeToTokenResponse.Data?> = moshi.adapter(
        M115DeviceCodeToTokenResponse.Data::
        class.java, emptySet(), "data")

    override fun fromJson(reader: JsonReader): M115DeviceCodeToTokenResponse {
        var state: Int? = null
        var code: Int? = null
        var message: String? = null

        var data: M115DeviceCodeToTokenResponse.Data? = null

        var error: String? = null
        var errno: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A name that is not in options returns -1 and falls to the else branch.
            when (reader.selectName(options)) {
                0 -> state = intAdapter.fromJson(reader)
                1 -> code = intAdapter.fromJson(reader)
                2 -> message = stringAdapter.fromJson(reader)
                3 -> data = dataAdapter.fromJson(reader)
                4 -> error = stringAdapter.fromJson(reader)
                5 -> errno = intAdapter.fromJson(reader)
                else -> {
                    // Skipping both the name and its value, even a nested one, lets unknown keys
                    // pass without breaking the loop.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A key absent from the JSON leaves its local at null, which matches the constructor
        // defaults; if a key repeats, the last value read wins.
        return M115DeviceCodeToTokenResponse(
            state = state,
            code = code,
            message = message,
            data = data,
            error = error,
            errno = errno,
        )
    }

    override fun toJson(writer: JsonWriter, value: M115DeviceCodeToTokenResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("state")
        intAdapter.toJson(writer, value.state)
        writer.name("code")
        intAdapter.toJson(writer, value.code)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("data")

        dataAdapter.toJson(writer, value.data)

        writer.name("error")
        stringAdapter.toJson(writer, value.error)
        writer.name("errno")
        intAdapter.toJson(writer, value.errno)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(M115DeviceCodeToTokenResponse)"
}
