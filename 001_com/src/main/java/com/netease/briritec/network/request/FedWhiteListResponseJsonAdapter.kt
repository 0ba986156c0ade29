/*
 * Reads and writes FedWhiteListResponse as a JSON object with one key, "whitelist", whose string
 * list is handled by a Moshi list adapter. fromJson skips every other key and throws if
 * "whitelist" is null or absent. If the key repeats, the last value is kept. toJson rejects a null
 * value and writes the single key back.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FedWhiteListResponseJsonAdapter(moshi: Moshi) : JsonAdapter<FedWhiteListResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("whitelist")

    private val whitelistAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "whitelist")

    override fun toString(): String = "GeneratedJsonAdapter(FedWhiteListResponse)"

    override fun fromJson(reader: JsonReader): FedWhiteListResponse {
        var whitelist: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For example, {"whitelist":null} throws unexpectedNull here. By contrast, {}
                // passes the loop and fails at missingProperty below.
                0 -> whitelist = whitelistAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("whitelist", "whitelist", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unmatched name is still unread after selectName returns -1, so it and
                    // its whole value, including nested objects or arrays, are consumed before the
                    // loop goes on.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return FedWhiteListResponse(
                whitelist = whitelist ?: throw Util.missingProperty("whitelist", "whitelist",
                    reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: FedWhiteListResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("whitelist")
        whitelistAdapter.toJson(writer, value_.whitelist)
        writer.endObject()
    }
}
