/*
 * Moshi adapter for DeleteCustomizedMediaResponse, which has no properties. fromJson consumes one
 * object, discards every key in it and returns a fresh instance, and toJson writes an empty
 * object.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DeleteCustomizedMediaResponseJsonAdapter(moshi: Moshi) : JsonAdapter<DeleteCustomizedMediaResponse>() {
    /**
     * With no names in the table, selectName returns -1 for every key, so each member of the
     * object is skipped.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of()

    override fun fromJson(reader: JsonReader): DeleteCustomizedMediaResponse? {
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
        return DeleteCustomizedMediaResponse()
    }

    override fun toJson(writer: JsonWriter, value: DeleteCustomizedMediaResponse?) {
        // A null value is refused; wrap the adapter with nullSafe() to write JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "DeleteCustomizedMediaResponse" + ')'
}
