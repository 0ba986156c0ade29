/*
 * Reads and writes SubtitleMatchResponse. The class has no constructor parameters, so fromJson
 * creates an instance with defaults and then assigns each property, keeping the default for any
 * key that was absent. Unknown keys are skipped, and toJson writes both keys.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SubtitleMatchResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SubtitleMatchResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("best_match", "match_list")

  private val nullableSubtitlePathEntryAdapter: JsonAdapter<SubtitlePathEntry?> =
      moshi.adapter(SubtitlePathEntry::class.java, emptySet(), "bestMatch")

  private val matchListAdapter: JsonAdapter<List<SubtitlePathEntry>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SubtitlePathEntry::class.java), emptySet(), "matchList")

  override fun fromJson(reader: JsonReader): SubtitleMatchResponse {
    var bestMatch: SubtitlePathEntry? = null
    var matchList: List<SubtitlePathEntry>? = null
    // Bit 1 records that best_match was seen, even with a null value. Null is a legal value for
    // that key, so a null local alone cannot signal absence.
    var set0 = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          bestMatch = nullableSubtitlePathEntryAdapter.fromJson(reader)
          set0 = set0 or 1
        }
        1 -> {
          // match_list may be absent but may not be null; an explicit null throws here.
          matchList = matchListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("matchList", "match_list",
              reader)
        }
      }
    }
    reader.endObject()
    return SubtitleMatchResponse().also {
      // If best_match was absent, the instance's default is kept. If it was present, its value
      // overwrites the default, even when that value is null.
      if (set0 and 1 == 0) {
        bestMatch = it.bestMatch
      }
      it.bestMatch = bestMatch
      // A null at this point can only mean the key was absent, because a JSON null already threw.
      // The default empty list is kept, so the !! below cannot fail.
      if (matchList == null) {
        matchList = it.matchList
      }
      it.matchList = matchList!!
    }
  }

  override fun toJson(writer: JsonWriter, value_: SubtitleMatchResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("best_match")
    nullableSubtitlePathEntryAdapter.toJson(writer, value_.bestMatch)
    writer.name("match_list")
    matchListAdapter.toJson(writer, value_.matchList)
    writer.endObject()
  }

  /**
   * 43 characters: 21 of prefix, 21 of class name and 1 closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("SubtitleMatchResponse").append(')') }
}
