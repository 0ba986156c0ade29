/*
 * Moshi adapter that maps the fourteen JSON keys of a file record onto GuangyaFileInfo and writes
 * them back. Three shared adapters cover the fields by type: String, Long and Int. While reading,
 * a bitmask records which keys appeared. A full mask calls the constructor directly; otherwise the
 * Kotlin defaults constructor is called by reflection, so that missing keys keep their declared
 * defaults.
 */
package com.netease.libclouddisk.request.guangya

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GuangyaFileInfoJsonAdapter(moshi: Moshi) : JsonAdapter<GuangyaFileInfo>() {
  /**
   * The order here sets the index from selectName, and the same index is the bit position cleared
   * in mask0 (fileId is 0, thumbnail is 13).
   */
  private val options: JsonReader.Options = JsonReader.Options.of("fileId", "fileName", "fileSize",
      "bizId", "parentId", "depth", "md5", "mineType", "fileType", "resType", "ext", "ctime",
      "fullParentIds", "thumbnail")

  /**
   * This single String adapter serves all eight String fields; the "fileId" argument is only a
   * label.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "fileId")

  /**
   * This adapter is shared by fileSize and ctime.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "fileSize")

  /**
   * This adapter is shared by depth, fileType and resType.
   */
  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "depth")

  @Volatile
  private var constructorRef: Constructor<GuangyaFileInfo>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("GuangyaFileInfo").append(')') }

  override fun fromJson(reader: JsonReader): GuangyaFileInfo {
    reader.beginObject()
    // Starts with every bit set, and each recognised key clears its own bit.
    var mask0 = -1
    var fileId: String? = null
    var fileName: String? = null
    var fileSize: Long? = null
    var bizId: String? = null
    var parentId: String? = null
    var depth: Int? = null
    var md5: String? = null
    var mineType: String? = null
    var fileType: Int? = null
    var resType: Int? = null
    var ext: String? = null
    var ctime: Long? = null
    var fullParentIds: String? = null
    var thumbnail: String? = null
    // A key that appears clears its bit whatever the adapter returns, so an explicit JSON null
    // replaces the default; for example, "md5": null gives null instead of "". If a key repeats,
    // the last value wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are consumed together with their values, so the reader stays aligned on
          // the next name.
          reader.skipValue()
        }
        0 -> {
          fileId = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          fileName = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          fileSize = longAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          bizId = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          parentId = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          depth = intAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          md5 = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          mineType = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> {
          fileType = intAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          resType = intAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> {
          ext = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 10).inv()
        }
        11 -> {
          ctime = longAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 11).inv()
        }
        12 -> {
          fullParentIds = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 12).inv()
        }
        13 -> {
          thumbnail = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 13).inv()
        }
      }
    }
    reader.endObject()
    // 0xffffc000 means bits 0 to 13 are all cleared, so all fourteen keys were present. With only
    // fileId and fileName present, mask0 is 0xfffffffc. The else branch then runs, and fileSize,
    // depth, fileType, resType and ctime become 0 while md5 becomes "".
    return if (mask0 == 0xffffc000.toInt()) {
      GuangyaFileInfo(
          fileId = fileId,
          fileName = fileName,
          fileSize = fileSize?.toLong(),
          bizId = bizId,
          parentId = parentId,
          depth = depth?.toInt(),
          md5 = md5,
          mineType = mineType,
          fileType = fileType?.toInt(),
          resType = resType?.toInt(),
          ext = ext,
          ctime = ctime?.toLong(),
          fullParentIds = fullParentIds,
          thumbnail = thumbnail
      )
    } else {
      // The parameter types must match the data class parameters in order, followed by the Int
      // mask and the marker. If a property is added or reordered without updating this list,
      // getDeclaredConstructor fails.
      val localConstructor: Constructor<GuangyaFileInfo> = this.constructorRef ?:
          GuangyaFileInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Long::class.javaObjectType, String::class.java, String::class.java,
          Int::class.javaObjectType, String::class.java, String::class.java,
          Int::class.javaObjectType, Int::class.javaObjectType, String::class.java,
          Long::class.javaObjectType, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // In the mask passed here, each bit that is still set tells the constructor to use the
      // default for that position and ignore the value given.
      localConstructor.newInstance(
          fileId,
          fileName,
          fileSize,
          bizId,
          parentId,
          depth,
          md5,
          mineType,
          fileType,
          resType,
          ext,
          ctime,
          fullParentIds,
          thumbnail,
          mask0,
          null
      )
    }
  }

  /**
   * All fourteen keys are written in declaration order, while downloadUrl, videoHeight, videoWidth
   * and duration are never written.
   */
  override fun toJson(writer: JsonWriter, value_: GuangyaFileInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("fileId")
    stringAdapter.toJson(writer, value_.fileId)
    writer.name("fileName")
    stringAdapter.toJson(writer, value_.fileName)
    writer.name("fileSize")
    longAdapter.toJson(writer, value_.fileSize)
    writer.name("bizId")
    stringAdapter.toJson(writer, value_.bizId)
    writer.name("parentId")
    stringAdapter.toJson(writer, value_.parentId)
    writer.name("depth")
    intAdapter.toJson(writer, value_.depth)
    writer.name("md5")
    stringAdapter.toJson(writer, value_.md5)
    writer.name("mineType")
    stringAdapter.toJson(writer, value_.mineType)
    writer.name("fileType")
    intAdapter.toJson(writer, value_.fileType)
    writer.name("resType")
    intAdapter.toJson(writer, value_.resType)
    writer.name("ext")
    stringAdapter.toJson(writer, value_.ext)
    writer.name("ctime")
    longAdapter.toJson(writer, value_.ctime)
    writer.name("fullParentIds")
    stringAdapter.toJson(writer, value_.fullParentIds)
    writer.name("thumbnail")
    stringAdapter.toJson(writer, value_.thumbnail)
    writer.endObject()
  }
}
