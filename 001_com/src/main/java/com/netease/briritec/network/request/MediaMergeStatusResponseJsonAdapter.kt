/*
 * Converts MediaMergeStatusResponse to and from a JSON object with an integer "status" and a long
 * "wait_time". fromJson reads keys in any order into nullable locals and skips unknown keys. After
 * the object closes it requires both values before it calls the constructor. toJson writes the two
 * fields in a fixed order, status first. Both value adapters come from the Moshi instance passed
 * to the constructor.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MediaMergeStatusResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MediaMergeStatusResponse>() {
  /**
   * Option indexes 0 and 1 match the when branches in fromJson, so reordering these strings
   * requires renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "wait_time")

  private val statusAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

  /**
   * The third argument is the Kotlin property name, which differs from the JSON key "wait_time".
   */
  private val waitTimeAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "waitTime")

  public override fun fromJson(reader: JsonReader): MediaMergeStatusResponse? {
    reader.beginObject()
    var status: Int? = null
    var waitTime: Long? = null
    // Keys may come in any order; if a key repeats, its last value wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          status = statusAdapter.fromJson(reader)
          if (status == null) {
            throw Util.unexpectedNull("status", "status", reader)
          }
        }
        1 -> {
          waitTime = waitTimeAdapter.fromJson(reader)
          // Error messages name both the property and its JSON key so a bad payload can be traced.
          if (waitTime == null) {
            throw Util.unexpectedNull("waitTime", "wait_time", reader)
          }
        }
      }
    }
    reader.endObject()
    // Missing-key checks run only after endObject, so an unknown trailing field cannot hide an
    // absent one.
    if (status == null) {
      throw Util.missingProperty("status", "status", reader)
    }
    if (waitTime == null) {
      throw Util.missingProperty("waitTime", "wait_time", reader)
    }
    return MediaMergeStatusResponse(
        status = status,
        waitTime = waitTime,
    )
  }

  public override fun toJson(writer: JsonWriter, value: MediaMergeStatusResponse?) {
    // A null value fails fast instead of writing JSON null; nullSafe() is the way to allow it.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    statusAdapter.toJson(writer, value.status)
    writer.name("wait_time")
    waitTimeAdapter.toJson(writer, value.waitTime)
    writer.endObject()
  }

  /**
   * 46 is the length of the finished string, so the builder never grows.
   */
  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(")
      append("MediaMergeStatusResponse")
      append(')')
    }
}
