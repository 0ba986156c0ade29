/*
 * Maps AlbumsListWithTypeResponse to and from a JSON object with the keys count and list, using
 * Moshi's streaming reader and writer. Reading walks the object once and matches each name against
 * options by index. Each value goes into a nullable local, and the response is built only after
 * endObject, so the order of keys in the input does not matter.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.json.JSONObject

@Suppress("UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN", "unused")
internal class AlbumsListWithTypeResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AlbumsListWithTypeResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("count", "list")

  private val countAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "count")

  /**
   * The element type is JSONObject, so how each list item is read or written depends on the
   * adapters registered on the Moshi instance passed in.
   */
  private val listAdapter: JsonAdapter<List<JSONObject>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, JSONObject::class.java), emptySet(), "list")

  override fun toString(): String = "GeneratedJsonAdapter(AlbumsListWithTypeResponse)"

  override fun fromJson(reader: JsonReader): AlbumsListWithTypeResponse {
    var count: Int? = null
    var list: List<JSONObject>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for either key throws at once, while an absent key only fails
        // below, when the response is built.
        0 -> count = countAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
        1 -> list = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list", "list", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AlbumsListWithTypeResponse(
        count = count ?: throw Util.missingProperty("count", "count", reader),
        list = list ?: throw Util.missingProperty("list", "list", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AlbumsListWithTypeResponse?) {
    // Null is refused here; to write a nullable value, callers wrap the adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("count")
    countAdapter.toJson(writer, value_.count)
    writer.name("list")
    listAdapter.toJson(writer, value_.list)
    writer.endObject()
  }
}
