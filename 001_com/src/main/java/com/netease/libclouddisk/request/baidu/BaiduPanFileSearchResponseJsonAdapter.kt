/*
 * Moshi adapter for BaiduPanFileSearchResponse. fromJson reads the object's list key through a
 * List<FileInfo> adapter and ignores other keys. It then requires that the list was found, and
 * toJson writes that single key back.
 */
package com.netease.libclouddisk.request.baidu

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BaiduPanFileSearchResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BaiduPanFileSearchResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("list")

  private val listAdapter: JsonAdapter<List<FileInfo>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      FileInfo::class.java), emptySet(), "list")

  override fun fromJson(reader: JsonReader): BaiduPanFileSearchResponse? {
    var list: List<FileInfo>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          // An explicit JSON null for list fails here with unexpectedNull, because the field
          // cannot hold null.
          0 -> list = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list", "list",
              reader)
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    // When the list key is absent, list remains null and missingProperty throws. Only an actual
    // array, which may be empty, produces a response.
    return BaiduPanFileSearchResponse(
        list = list ?: throw Util.missingProperty("list", "list", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BaiduPanFileSearchResponse?) {
    // A null value has to be handled by nullSafe() before it reaches this adapter.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("list")
    listAdapter.toJson(writer, value_.list)
    writer.endObject()
  }

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("BaiduPanFileSearchResponse").append(')') }
}
