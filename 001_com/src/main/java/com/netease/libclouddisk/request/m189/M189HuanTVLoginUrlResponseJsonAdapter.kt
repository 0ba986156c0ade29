/*
 * Parses and writes M189HuanTVLoginUrlResponse, whose single url field is required. fromJson
 * throws when the value is JSON null or the key never appears, so a built response always has a
 * non-null url; other keys are skipped.
 */
package com.netease.libclouddisk.request.m189

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class M189HuanTVLoginUrlResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<M189HuanTVLoginUrlResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java, emptySet(), "url"
    )

    override fun toString(): String =
        "GeneratedJsonAdapter(M189HuanTVLoginUrlResponse)"

    override fun fromJson(reader: JsonReader): M189HuanTVLoginUrlResponse {
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null fails at once through unexpectedNull, which names the property and
                // the reader's position.
                0 -> url = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("url", "url", reader)
            }
        }
        reader.endObject()
        // url is still null here only if no url key appeared, and that case is reported as
        // missingProperty, so an object with only unknown keys fails.
        return M189HuanTVLoginUrlResponse(
            url = url
                    ?: throw Util.missingProperty("url", "url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: M189HuanTVLoginUrlResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
