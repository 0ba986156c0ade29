/*
 * Maps RemoveAccountDeviceResponse to an empty JSON object: reading consumes and discards every
 * key, and writing emits {}.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RemoveAccountDeviceResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RemoveAccountDeviceResponse>() {
    /**
     * The table is empty, so selectName returns -1 for every key and the loop only skips.
     */
    private val options = JsonReader.Options.of()

    override fun fromJson(reader: JsonReader): RemoveAccountDeviceResponse {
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
        // Input such as {"ok": true} still yields a fresh instance, since no field is read.
        return RemoveAccountDeviceResponse()
    }

    /**
     * A null value throws NullPointerException; callers that need nulls must wrap the adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, response: RemoveAccountDeviceResponse?) {
        if (response == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(49) {
            append("GeneratedJsonAdapter(")
            append("RemoveAccountDeviceResponse")
            append(')')
        }
    }
}
