/*
 * Converts EmbyServerConfigurationResponse to and from JSON with a single String adapter keyed on
 * ServerName. Because the property is nullable, fromJson enforces nothing. A missing key, a JSON
 * null and a present string are all accepted, and every other key is skipped. toJson always writes
 * the ServerName key, whatever its value.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class EmbyServerConfigurationResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EmbyServerConfigurationResponse>() {
    /**
     * The only known key, so selectName returns 0 for ServerName and -1 for everything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ServerName")

    private val serverNameAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "serverName")

    override fun fromJson(reader: JsonReader): EmbyServerConfigurationResponse {
        reader.beginObject()
        var serverName: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed together with their values, so large replies
                    // reduce to one field.
                    reader.skipName()
                    reader.skipValue()
                }
                // There is no null check, unlike the other adapters. The result stays null if the
                // key is missing or explicitly null.
                0 -> serverName = serverNameAdapter.fromJson(reader)
            }
        }
        // No missing-property check follows, so an empty object {} gives a response with a null
        // serverName.
        reader.endObject()
        return EmbyServerConfigurationResponse(
            serverName = serverName
        )
    }

    override fun toJson(writer: JsonWriter, value_: EmbyServerConfigurationResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ServerName")
        serverNameAdapter.toJson(writer, value_.serverName)
        writer.endObject()
    }

    override fun toString(): String {
        val result: String = run {
            // 53 is 21 characters for "GeneratedJsonAdapter(", plus 31 for
            // "EmbyServerConfigurationResponse", plus 1 for ')'.
            val result = StringBuilder(53)
            result.append("GeneratedJsonAdapter(").append("EmbyServerConfigurationResponse")
                .append(')')
            result.toString()
        }
        return result
    }
}
