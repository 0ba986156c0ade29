/*
 * Reads and writes CustomMediaPlaceholderResponse as a JSON object with a single media_id key.
 * fromJson scans every key, keeps the last media_id string and skips all the others. It fails if
 * media_id is null or never appears, while toJson emits just that one key.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class CustomMediaPlaceholderResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<CustomMediaPlaceholderResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("media_id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(), "mediaId"
    )

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): CustomMediaPlaceholderResponse {
        var mediaId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Every key other than media_id, known or not, gets a value other than 0 here and is
            // skipped along with its value.
            if (reader.selectName(options) == 0) {
                mediaId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "mediaId",
                    "media_id",
                    reader
                )
            } else {
                reader.skipName()
                reader.skipValue()
            }
        }
        reader.endObject()
        if (mediaId != null) {
            return CustomMediaPlaceholderResponse(mediaId)
        } else {
            // A missing key can only be detected once the whole object has been read, so the error
            // is raised after endObject.
            throw Util.missingProperty("mediaId", "media_id", reader)
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: CustomMediaPlaceholderResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("media_id")
        this.stringAdapter.toJson(writer, value_.mediaId)
        writer.endObject()
    }

    override fun toString(): String {
        // 52 = 21 for the prefix + 30 for the class name + 1 for the parenthesis.
        return buildString(52) {
            append("GeneratedJsonAdapter(")
            append("CustomMediaPlaceholderResponse")
            append(')')
        }
    }
}
