/*
 * Converts SearchFilters to and from JSON through Moshi, mapping the JSON name "value" to the
 * types property. fromJson accepts fields in any order, skips unknown ones and records each field
 * it reads by clearing a bit in a mask. When all three fields are present it calls the normal
 * constructor; otherwise it calls a reflective defaults-aware constructor that is looked up once
 * and cached. toJson always writes all three fields.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SearchFiltersJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SearchFilters>() {
  /**
   * Indexes 0, 1 and 2 returned by selectName match the branches in fromJson, and -1 means a name
   * not in this list.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "key", "value")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

  private val listOfTypeFilterAdapter: JsonAdapter<List<TypeFilter>> =
    moshi.adapter<List<TypeFilter>>(
      Types.newParameterizedType(List::class.java, TypeFilter::class.java),
      emptySet(), "types"
    )

  @Volatile
  private var constructorRef: Constructor<SearchFilters>? = null

  override fun fromJson(reader: JsonReader): SearchFilters {
    var name: String? = null
    var key: String? = null
    var types: List<TypeFilter>? = null
    // Each bit is cleared once its property has been read; missing ones fall back to defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          types = listOfTypeFilterAdapter.fromJson(reader) ?: throw Util.unexpectedNull("types_", "value", reader)
          mask0 = mask0 and 0x4.inv()
        }
        -1 -> {
          // Unknown names are dropped together with their values, so extra JSON fields never fail
          // parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 is -1 with bits 0 to 2 cleared, meaning all three fields were read; if only "key"
    // is missing, the mask stays 0xfffffffa and the reflective path runs.
    return if (mask0 == 0xfffffff8.toInt()) {
      SearchFilters(
        name = name as String,
        key = key as String,
        types = types as MutableList<TypeFilter>
      )
    } else {
      // Concurrent first calls may each look the constructor up, and each stores an equivalent
      // object.
      val localConstructor: Constructor<SearchFilters> = this.constructorRef ?:
          SearchFilters::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // The mask tells the constructor which arguments to replace with defaults, and the trailing
      // null fills the marker parameter.
      localConstructor.newInstance(
          name,
          key,
          types,
          mask0,
          null
          )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SearchFilters?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("key")
    stringAdapter.toJson(writer, value_.key)
    writer.name("value")
    listOfTypeFilterAdapter.toJson(writer, value_.types)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("SearchFilters").append(')') }
}
