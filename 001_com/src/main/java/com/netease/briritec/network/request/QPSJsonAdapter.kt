/*
 * Converts QPS to and from a JSON object with "path_regex", "max_request_count" and "interval".
 * fromJson reads the three keys in any order into nullable locals and skips unknown keys. It
 * rejects a JSON null as soon as one is read, and rejects a missing key after the object closes.
 * toJson writes the three fields in a fixed order and never writes domain.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class QPSJsonAdapter(
  moshi: Moshi
) : JsonAdapter<QPS>() {
  /**
   * Indexes 0, 1 and 2 match the when branches in fromJson; reordering the strings requires
   * renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("path_regex", "max_request_count",
      "interval")

  private val pathRegexAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "pathRegex")

  /**
   * One Long adapter serves both max_request_count and interval, because the adapter depends only
   * on the type; the property name passed in applies only to its error reporting.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "maxRequestCount")

  public override fun fromJson(reader: JsonReader): QPS? {
    reader.beginObject()
    var pathRegex: String? = null
    var maxRequestCount: Long? = null
    var interval: Long? = null
    // If a key repeats, its last value wins; e.g. two "interval" keys keep the second.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          pathRegex = pathRegexAdapter.fromJson(reader)
          if (pathRegex == null) {
            throw Util.unexpectedNull("pathRegex", "path_regex", reader)
          }
        }
        1 -> {
          maxRequestCount = longAdapter.fromJson(reader)
          if (maxRequestCount == null) {
            throw Util.unexpectedNull("maxRequestCount", "max_request_count", reader)
          }
        }
        // interval reuses longAdapter, so a non-number value fails the same way it would for
        // max_request_count.
        2 -> {
          interval = longAdapter.fromJson(reader)
          if (interval == null) {
            throw Util.unexpectedNull("interval", "interval", reader)
          }
        }
      }
    }
    reader.endObject()
    // All three keys are required; e.g. {"path_regex":"x","interval":1} fails on maxRequestCount.
    if (pathRegex == null) {
      throw Util.missingProperty("pathRegex", "path_regex", reader)
    }
    if (maxRequestCount == null) {
      throw Util.missingProperty("maxRequestCount", "max_request_count", reader)
    }
    if (interval == null) {
      throw Util.missingProperty("interval", "interval", reader)
    }
    // domain is neither read nor passed, so its default applies, and ignore = true keeps it out of
    // toJson.
    return QPS(
        pathRegex = pathRegex,
        maxRequestCount = maxRequestCount,
        interval = interval,
    )
  }

  /**
   * Write order is path_regex, max_request_count, interval.
   */
  public override fun toJson(writer: JsonWriter, value: QPS?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("path_regex")
    pathRegexAdapter.toJson(writer, value.pathRegex)
    writer.name("max_request_count")
    longAdapter.toJson(writer, value.maxRequestCount)
    writer.name("interval")
    longAdapter.toJson(writer, value.interval)
    writer.endObject()
  }

  /**
   * 25 is the exact length of "GeneratedJsonAdapter(QPS)".
   */
  public override fun toString(): String = buildString(25) {
      append("GeneratedJsonAdapter(")
      append("QPS")
      append(')')
    }
}
