/*
 * Converts CatalogInfo to and from a JSON object with Moshi, reading every field through one
 * shared nullable String adapter. fromJson records in a bitmask which of the eight keys appeared.
 * When all of them did, it calls the constructor directly. Otherwise it calls the Kotlin
 * default-argument constructor by reflection, so absent keys get their declared defaults. That
 * constructor is looked up once and cached across calls, and toJson writes the eight keys in
 * declaration order.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CatalogInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CatalogInfo>() {
  /**
   * The position of each name here is what selectName returns, and index n maps to bit n of mask0
   * below.
   */
  private val options: JsonReader.Options = JsonReader.Options
      .of("catalogID", "catalogName", "catalogType", "createTime", "updateTime",
          "catalogLevel", "parentCatalogId", "path")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "catalogID")

  /**
   * It is volatile so that a constructor cached by one thread is seen by the others, and two
   * threads racing here only repeat the lookup.
   */
  @Volatile
  private var cachedConstructor: Constructor<CatalogInfo>? = null

  override fun fromJson(reader: JsonReader): CatalogInfo? {
    var catalogID: String? = null
    var catalogName: String? = null
    var catalogType: String? = null
    var createTime: String? = null
    var updateTime: String? = null
    var catalogLevel: String? = null
    var parentCatalogId: String? = null
    var path: String? = null
    // A set bit marks a parameter missing from the JSON, so its default value is used.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys give -1 and are skipped together with their values. A repeated key is read
      // again, so the last value wins.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          catalogID = stringAdapter.fromJson(reader)
          // A present key clears its bit even when the value read is null, so an explicit JSON
          // null stays null instead of falling back to the default.
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          catalogName = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          catalogType = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          createTime = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          updateTime = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          catalogLevel = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          parentCatalogId = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          path = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
      }
    }
    reader.endObject()
    // 0xffffff00 means all eight low bits were cleared, so every key appeared. For example, if
    // only catalogID and path are present, clearing 0x1 and 0x80 from 0xffffffff gives 0xffffff7e.
    // The reflective branch then runs and the other six fields take their defaults.
    return if (mask0 == 0xffffff00.toInt()) {
      CatalogInfo(
        catalogID = catalogID,
        catalogName = catalogName,
        catalogType = catalogType,
        createTime = createTime,
        updateTime = updateTime,
        catalogLevel = catalogLevel,
        parentCatalogId = parentCatalogId,
        path = path
      )
    } else {
      // The parameter list matches the synthetic constructor that Kotlin generates for default
      // arguments: the eight strings, the bitmask, then a marker passed as null.
      val localConstructor: Constructor<CatalogInfo> = this.cachedConstructor ?:
          CatalogInfo::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
      localConstructor.newInstance(
        catalogID,
        catalogName,
        catalogType,
        createTime,
        updateTime,
        catalogLevel,
        parentCatalogId,
        path,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: CatalogInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("catalogID")
    stringAdapter.toJson(writer, value.catalogID)
    writer.name("catalogName")
    stringAdapter.toJson(writer, value.catalogName)
    writer.name("catalogType")
    stringAdapter.toJson(writer, value.catalogType)
    writer.name("createTime")
    stringAdapter.toJson(writer, value.createTime)
    writer.name("updateTime")
    stringAdapter.toJson(writer, value.updateTime)
    writer.name("catalogLevel")
    stringAdapter.toJson(writer, value.catalogLevel)
    writer.name("parentCatalogId")
    stringAdapter.toJson(writer, value.parentCatalogId)
    writer.name("path")
    stringAdapter.toJson(writer, value.path)
    writer.endObject()
  }

  override fun toString(): String = buildString(33) {
    append("GeneratedJsonAdapter").append('(').append("CatalogInfo").append(')')
  }
}
