/*
 * Converts MediaMergeResponse to and from a JSON object that holds one integer "status" field,
 * using Moshi's streaming JsonReader and JsonWriter. fromJson walks the object's names and passes
 * the status value to an Int adapter taken from the Moshi instance. It skips every other name and
 * builds the response only after the object closes. toJson writes that single field back.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MediaMergeResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MediaMergeResponse>() {
  /**
   * selectName returns index 0 for "status" and -1 for any other name, which drives the when
   * below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status")

  private val statusAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

  public override fun fromJson(reader: JsonReader): MediaMergeResponse? {
    reader.beginObject()
    var status: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          status = statusAdapter.fromJson(reader)
          // A JSON null is rejected because the constructor needs a non-null Int.
          if (status == null) {
            throw Util.unexpectedNull("status", "status", reader)
          }
        }
      }
    }
    reader.endObject()
    // Reached when the key never appeared, e.g. for {} or {"code":1}.
    if (status == null) {
      throw Util.missingProperty("status", "status", reader)
    }
    return MediaMergeResponse(
        status = status,
    )
  }

  public override fun toJson(writer: JsonWriter, value: MediaMergeResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    statusAdapter.toJson(writer, value.status)
    writer.endObject()
  }

  /**
   * The capacity of 40 is the exact length of "GeneratedJsonAdapter(MediaMergeResponse)".
   */
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(")
      append("MediaMergeResponse")
      append(')')
    }
}
