/*
 * Moshi adapter for AlbumSortRuleResponse. Reading collects the four rule objects by name into
 * nullable locals and then builds the response, whose init tags each rule's type. Writing emits
 * the same four keys in a fixed order.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AlbumSortRuleResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AlbumSortRuleResponse>() {
  /**
   * selectName returns indices 0 to 3 for movie, series, other and category, in this order, and -1
   * for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("movie", "series", "other",
      "category")

  /**
   * One Rule adapter is reused for all four fields.
   */
  private val ruleAdapter: JsonAdapter<AlbumSortRuleResponse.Rule> =
      moshi.adapter(AlbumSortRuleResponse.Rule::class.java, emptySet(), "movieRule")

  override fun fromJson(reader: JsonReader): AlbumSortRuleResponse {
    reader.beginObject()

    var movieRule: AlbumSortRuleResponse.Rule? = null
    var seriesRule: AlbumSortRuleResponse.Rule? = null
    var otherRule: AlbumSortRuleResponse.Rule? = null
    var categoryRule: AlbumSortRuleResponse.Rule? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null throws via unexpectedNull, and a repeated key simply overwrites the
        // earlier value.
        0 -> movieRule = ruleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("movieRule",
            "movie", reader)
        1 -> seriesRule = ruleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seriesRule",
            "series", reader)
        2 -> otherRule = ruleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("otherRule",
            "other", reader)
        3 -> categoryRule = ruleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categoryRule",
            "category", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // If any of the four keys is absent, for example an object with movie, series and other but no
    // category, missingProperty throws before the response is built.
    return AlbumSortRuleResponse(
        movieRule = movieRule ?: throw Util.missingProperty("movieRule", "movie", reader),
        seriesRule = seriesRule ?: throw Util.missingProperty("seriesRule", "series", reader),
        otherRule = otherRule ?: throw Util.missingProperty("otherRule", "other", reader),
        categoryRule = categoryRule ?: throw Util.missingProperty("categoryRule", "category", reader)
    )
  }

  /**
   * Rule.type is never written, so reading this output back relies on the response init to restore
   * each tag.
   */
  override fun toJson(writer: JsonWriter, value: AlbumSortRuleResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("movie")
    ruleAdapter.toJson(writer, value.movieRule)
    writer.name("series")
    ruleAdapter.toJson(writer, value.seriesRule)
    writer.name("other")
    ruleAdapter.toJson(writer, value.otherRule)
    writer.name("category")
    ruleAdapter.toJson(writer, value.categoryRule)
    writer.endObject()
  }

  /**
   * Capacity 43 is the 21-character prefix plus the 22 characters of the class name and
   * parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("AlbumSortRuleResponse)")
    }
}
