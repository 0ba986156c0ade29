/*
 * Converts EmbySearchResponse to and from JSON with Moshi. It reads only the "Items" key and hands
 * the list to a List<EmbyItem> adapter obtained from the supplied Moshi instance. fromJson reads
 * the object in one pass and skips keys it does not know. "Items" must be present and non-null.
 * toJson writes the list back under the same key.
 */
package com.netease.libclouddisk.request.emby

import com.netease.briritec.source.EmbyItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("ClassName", "RedundantVisibilityModifier", "LocalVariableName",
    "RedundantSemicolon", "RedundantUnitReturnType", "SpellCheckingInspection", "LocalVariableName",
    "unused", "UNCHECKED_CAST"
)
  public class EmbySearchResponseJsonAdapter(
      moshi: Moshi) : JsonAdapter<EmbySearchResponse>() {
      public override fun toString(): String = buildString(40) { append("GeneratedJsonAdapter(").append("EmbySearchResponse").append(')') }

      /**
       * selectName checks each key against this list: 0 means "Items" and -1 means any other key.
       */
      private final val options: JsonReader.Options = JsonReader.Options.of("Items")
      private final val itemsAdapter: JsonAdapter<List<EmbyItem>> =
          moshi.adapter(Types.newParameterizedType(List::class.java, EmbyItem::class.java), emptySet(), "items")

      public override fun fromJson(reader: JsonReader): EmbySearchResponse {
          var items_: List<EmbyItem>? = null
          reader.beginObject()
          while (reader.hasNext()) {
              when (reader.selectName(options)) {
                  0 ->
                      {
                      // If "Items" appears more than once, the last occurrence wins. An explicit
                      // JSON null is rejected here rather than by the missing-property check
                      // below.
                      items_ = itemsAdapter.fromJson(reader)
                      if (items_ == null) {
                          throw Util.unexpectedNull("items", "Items", reader)
                      }
                  }
                  -1 ->
                      {
                      // Unknown name, skip it.
                      reader.skipName()
                      // Skipping both the name and its value leaves the reader on the next key.
                      reader.skipValue()
                  }
              }
          }
          reader.endObject()
          // items_ is still null only when "Items" never appeared, which raises missingProperty.
          return EmbySearchResponse(
              items = items_ ?: throw Util.missingProperty("items", "Items", reader)
          )
      }

      public override fun toJson(writer: JsonWriter, value: EmbySearchResponse?) {
          // Null input is rejected, so callers that need null support must wrap this adapter with
          // nullSafe().
          if (value == null) {
              throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
          }
          writer.beginObject()
          writer.name("Items")
          itemsAdapter.toJson(writer, value.items)
          writer.endObject()
      }
  }
