/*
 * Converts a GetContentIDSiteRes to and from a JSON object holding one contentIDList key, whose
 * value goes to the ContentIdList adapter from the same Moshi instance. While reading, a bitmask
 * notes whether the key was seen. A present key builds the object directly, and an absent one goes
 * through a cached defaults constructor. Writing always emits the key.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetContentIDSiteResJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GetContentIDSiteRes>() {
  private val options: JsonReader.Options = JsonReader.Options.of("contentIDList")

  private val contentIDListAdapter: JsonAdapter<ContentIdList?> =
      moshi.adapter(ContentIdList::class.java, emptySet(), "contentIDList")

  /**
   * Volatile, so a constructor looked up on one thread is visible to other threads that read it
   * later.
   */
  @Volatile
  private var constructorRef: Constructor<GetContentIDSiteRes>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("GetContentIDSiteRes").append(')') }

  override fun fromJson(reader: JsonReader): GetContentIDSiteRes? {
    reader.beginObject()
    var contentIDList: ContentIdList? = null
    var mask0 = -1
    while (reader.hasNext()) {
      // selectName leaves an unknown name unread, so it must be skipped before its value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          contentIDList = contentIDListAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
      }
    }
    reader.endObject()
    // -2 is -1 with bit 0 cleared, meaning contentIDList was present, so the parsed value is
    // passed straight to the constructor.
    if (mask0 == -2) {
      return GetContentIDSiteRes(
        contentIDList = contentIDList,
      )
    } else {
      // The key was absent, so mask -1 tells the defaults constructor to supply contentIDList's default.
      // The lookup is cached for later calls.
      val localConstructor: Constructor<GetContentIDSiteRes> =
          this.constructorRef ?:
          GetContentIDSiteRes::class.java.getDeclaredConstructor(
          ContentIdList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      return localConstructor.newInstance(
          contentIDList,
          mask0,
          /* DefaultConstructorMarker */null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: GetContentIDSiteRes?) {
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
    writer.name("contentIDList")
    contentIDListAdapter.toJson(writer, value.contentIDList)
    writer.endObject()
  }
}
