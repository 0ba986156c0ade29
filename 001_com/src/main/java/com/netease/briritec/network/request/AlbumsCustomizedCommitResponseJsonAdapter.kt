/*
 * Moshi adapter for AlbumsCustomizedCommitResponse. Reading pulls album_id into a nullable local,
 * skips other keys and then constructs the response. Writing emits a single album_id key.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AlbumsCustomizedCommitResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AlbumsCustomizedCommitResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("album_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "albumId")

  override fun fromJson(reader: JsonReader): AlbumsCustomizedCommitResponse {
    reader.beginObject()

    var albumId: String? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // "album_id": null throws via unexpectedNull, and a duplicate key keeps the last value.
        0 -> albumId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("albumId",
            "album_id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // An object without album_id, such as {"count":1}, throws via missingProperty. An empty string
    // passes here and is left to isValid.
    return AlbumsCustomizedCommitResponse(
        albumId = albumId ?: throw Util.missingProperty("albumId", "album_id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: AlbumsCustomizedCommitResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("album_id")
    stringAdapter.toJson(writer, value.albumId)
    writer.endObject()
  }

  /**
   * Capacity 52 is the 21-character prefix plus the 31 characters of the class name and
   * parenthesis.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("AlbumsCustomizedCommitResponse)")
    }
}
