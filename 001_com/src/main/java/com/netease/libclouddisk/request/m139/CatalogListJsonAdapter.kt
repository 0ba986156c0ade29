/*
 * Converts CatalogList to and from JSON with Moshi, handing the catalogInfo array to a List
 * adapter that Moshi builds for CatalogInfo elements. It follows the same pattern as
 * CatalogInfoJsonAdapter. A bitmask records whether the single key appeared, and that chooses
 * between the direct constructor and a cached reflective call of the default-argument constructor.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CatalogListJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CatalogList>() {
  private val options: JsonReader.Options = JsonReader.Options.of("catalogInfo")

  private val catalogInfoListAdapter: JsonAdapter<List<CatalogInfo>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CatalogInfo::class.java), emptySet(), "catalogInfo")

  @Volatile
  private var cachedConstructor: Constructor<CatalogList>? = null

  override fun fromJson(reader: JsonReader): CatalogList? {
    var catalogInfo: List<CatalogInfo>? = null
    // A set bit marks a parameter missing from the JSON, so its default value is used.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          catalogInfo = catalogInfoListAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means bit 0 was cleared, so the key appeared, even if its value was null. If the
    // key was absent, the reflective branch applies the null default.
    return if (mask0 == 0xfffffffe.toInt()) {
      CatalogList(
        catalogInfo = catalogInfo
      )
    } else {
      // The parameter types must match the synthetic constructor: the List, the int mask, then the
      // marker, which is passed as null.
      val localConstructor: Constructor<CatalogList> = this.cachedConstructor ?:
          CatalogList::class.java.getDeclaredConstructor(List::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
      localConstructor.newInstance(
        catalogInfo,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: CatalogList?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("catalogInfo")
    catalogInfoListAdapter.toJson(writer, value.catalogInfo)
    writer.endObject()
  }

  override fun toString(): String = buildString(33) {
    append("GeneratedJsonAdapter").append('(').append("CatalogList").append(')')
  }
}
