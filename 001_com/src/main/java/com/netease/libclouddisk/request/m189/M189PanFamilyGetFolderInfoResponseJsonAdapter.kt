/*
 * Turns folder-info JSON into M189PanFamilyGetFolderInfoResponse and back without reflection over
 * properties. fromJson records which of the nine known keys it saw as cleared bits in a mask. It
 * then calls either the plain constructor, when all nine were seen, or the Kotlin synthetic
 * default-argument constructor, which is looked up once and cached. toJson writes all nine keys in
 * a fixed order under their JSON names.
 */
package com.netease.libclouddisk.request.m189

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * {@link JsonAdapter} for {@link M189PanFamilyGetFolderInfoResponse}.
 */
class M189PanFamilyGetFolderInfoResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<M189PanFamilyGetFolderInfoResponse>() {
  /**
   * The index of each name here is the branch number in fromJson and the bit position in the mask,
   * so the order must match both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("res_code",
      "res_message", "id", "name", "createDate", "lastOpTime", "path", "rev", "parentId")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "code")

  /**
   * javaObjectType asks for boxed Long, so a JSON null for rev decodes to null instead of failing.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "rev")

  /**
   * Reflective lookup is done lazily and reused. Two threads may both look it up, but they store
   * the same constructor, so the race is harmless.
   */
  @Volatile
  private var cachedConstructor: Constructor<M189PanFamilyGetFolderInfoResponse>? = null

  override fun fromJson(reader: JsonReader): M189PanFamilyGetFolderInfoResponse {
    var code: String? = null
    var message: String? = null
    var id: String? = null
    var name: String? = null
    var createDate: String? = null
    var lastOpTime: String? = null
    var path: String? = null
    var rev: Long? = null
    var parentId: String? = null
    // Starts with all bits set. Each key read clears its bit, 1 << index, and a repeated key
    // overwrites the value while the bit stays cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Keys outside the nine are discarded, so extra server fields do not break parsing.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          code = stringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          message = stringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          id = stringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          name = stringAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          createDate = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          lastOpTime = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          path = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          // An explicit "rev": null still clears bit 7, so revision becomes null rather than the
          // default 0.
          rev = longAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          parentId = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
      }
    }
    reader.endObject()
    // Nine cleared low bits give -1 and not 0x1FF, which is -512. If only "id" were missing, bit 2
    // stays set and the mask is -508, sending control to the reflective path.
    if (mask0 == -512) {
      // All parameters present, we can just use the full constructor directly.
      return M189PanFamilyGetFolderInfoResponse(
          code, message, id, name, createDate, lastOpTime, path, rev, parentId)
    }
    // Parameter types mirror the nine properties, plus the int mask and the marker that Kotlin
    // adds to its default-argument constructor.
    val localConstructor: Constructor<M189PanFamilyGetFolderInfoResponse> =
        this.cachedConstructor ?: M189PanFamilyGetFolderInfoResponse::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, Long::class.javaObjectType, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
    // The synthetic constructor fills in the defaults of every parameter whose bit is still set in the mask.
    return localConstructor.newInstance(code, message, id, name, createDate, lastOpTime, path, rev,
        parentId, mask0, null)
  }

  /**
   * Every key is written even when its value is null. How nulls appear depends on the writer's
   * settings.
   */
  override fun toJson(writer: JsonWriter, value_: M189PanFamilyGetFolderInfoResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("res_code")
    stringAdapter.toJson(writer, value_.resCode)
    writer.name("res_message")
    stringAdapter.toJson(writer, value_.resMessage)
    writer.name("id")
    stringAdapter.toJson(writer, value_.folderId)
    writer.name("name")
    stringAdapter.toJson(writer, value_.folderName)
    writer.name("createDate")
    stringAdapter.toJson(writer, value_.createDate)
    writer.name("lastOpTime")
    stringAdapter.toJson(writer, value_.lastOpTime)
    writer.name("path")
    stringAdapter.toJson(writer, value_.path)
    writer.name("rev")
    longAdapter.toJson(writer, value_.revision)
    writer.name("parentId")
    stringAdapter.toJson(writer, value_.parentId)
    writer.endObject()
  }

  override fun toString(): String {
    return "GeneratedJsonAdapter(M189PanFamilyGetFolderInfoResponse)"
  }
}
