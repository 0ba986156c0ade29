/*
 * Reads and writes a ContentIdList as a JSON object with one contentIDInfo key, and a Moshi list
 * adapter for ContentIdInfo elements handles the list itself. fromJson records in a bitmask
 * whether that key appeared, then uses either the plain constructor or a reflective defaults
 * constructor. toJson always writes the key back.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContentIdListJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ContentIdList>() {
  /**
   * Unknown keys map to index -1 and are skipped, and contentIDInfo is index 0.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("contentIDInfo")

  private val listAdapter: JsonAdapter<List<ContentIdInfo>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ContentIdInfo::class.java), emptySet(),
      "contentIDInfo")

  @Volatile
  private var constructorRef: Constructor<ContentIdList>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ContentIdList").append(')') }

  override fun fromJson(reader: JsonReader): ContentIdList? {
    reader.beginObject()
    var contentIDInfo: List<ContentIdInfo>? = null
    // All bits start set, and bit 0 is cleared when contentIDInfo is read, so -2 means the key was
    // present and -1 means it was absent.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          contentIDInfo = listAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
      }
    }
    reader.endObject()
    if (mask0 == -2) {
      return ContentIdList(
        contentIDInfo = contentIDInfo,
      )
    } else {
      // Reached only when the key was absent; the synthetic constructor takes the mask, and its
      // set bit 0 makes it use the declared default for contentIDInfo.
      val localConstructor: Constructor<ContentIdList> =
          this.constructorRef ?:
          ContentIdList::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      return localConstructor.newInstance(
          contentIDInfo,
          mask0,
          /* DefaultConstructorMarker */null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: ContentIdList?) {
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
    writer.name("contentIDInfo")
    listAdapter.toJson(writer, value.contentIDInfo)
    writer.endObject()
  }
}
