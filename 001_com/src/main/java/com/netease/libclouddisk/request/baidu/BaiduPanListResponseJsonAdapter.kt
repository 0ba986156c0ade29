/*
 * Moshi adapter for BaiduPanListResponse. fromJson reads the optional list key and skips all
 * others. It then builds the response without requiring list, and toJson writes the list key back.
 */
package com.netease.libclouddisk.request.baidu

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class BaiduPanListResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BaiduPanListResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("list")

  private val listAdapter: JsonAdapter<List<FileInfo>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      FileInfo::class.java), emptySet(), "list")

  override fun fromJson(reader: JsonReader): BaiduPanListResponse? {
    var list: List<FileInfo>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          // A JSON null is stored as is; unlike the file info and search adapters, no null check
          // is made.
          0 -> list = listAdapter.fromJson(reader)
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    // If the list key never appeared, list stays null and is passed through, so absent, null and
    // empty lists all yield a response.
    return BaiduPanListResponse(
        list = list
    )
  }

  override fun toJson(writer: JsonWriter, value_: BaiduPanListResponse?) {
    // A null top-level value is refused; wrap the adapter with nullSafe() to allow it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("list")
    listAdapter.toJson(writer, value_.list)
    writer.endObject()
  }

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("BaiduPanListResponse").append(')') }
}
