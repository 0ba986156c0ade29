/*
 * Reads a SwitchPrimaryDeviceResponse, which has no fields, from any JSON object by skipping every
 * member, and writes it back as an empty object.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SwitchPrimaryDeviceResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SwitchPrimaryDeviceResponse>() {
    /**
     * No names are registered, so selectName can only return -1 and every key falls to the skip
     * branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of()

    override fun fromJson(reader: JsonReader): SwitchPrimaryDeviceResponse {
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

            }
        }
        reader.endObject()
        return SwitchPrimaryDeviceResponse(
        )
    }

    /**
     * A null value throws here, so callers that need null support must wrap the adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: SwitchPrimaryDeviceResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.endObject()
    }

    /**
     * 49 is the exact length of "GeneratedJsonAdapter(SwitchPrimaryDeviceResponse)": 21 + 27 + 1.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("SwitchPrimaryDeviceResponse").append(')')
    }
}
