/*
 * Converts M189MediaFile objects to and from JSON objects with snake_case keys, using Moshi
 * adapters obtained once in the constructor. fromJson matches each key against a fixed option list
 * and keeps the values in locals. It also records in an int bitmask which defaultable properties
 * were read. When all of them were read it calls the primary constructor directly; otherwise it
 * calls the Kotlin default-argument constructor through reflection, which it looks up once and
 * caches. toJson writes all fifteen keys in one fixed order with the same adapters.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.request.m189.FileInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class M189MediaFileJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<M189MediaFile>() {
  /**
   * The position of each key is the index selectName returns, and the branches in fromJson depend
   * on it: 0 is "drive_user_id", 13 is "detail" (stored as fileInfo) and 14 is "import_type".
   * Reordering the list without renumbering the branches sends values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("drive_user_id", "type",
      "file_id", "parent_file_id", "drive_id", "file_name", "file_path", "file_type",
      "collection_name", "create_time", "update_time", "m189_cloud_type", "file_size", "detail",
      "import_type")

  /**
   * Reads and writes every string field except parentFileId; the third argument only names a field
   * for Moshi's error reporting.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "driveUserId")

  private val parentFileIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "parentFileId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
      "createTime")

  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "m189CloudType")

  private val fileSizeAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "fileSize")

  private val fileInfoAdapter: JsonAdapter<FileInfo?> = moshi.adapter(FileInfo::class.java, emptySet(),
      "fileInfo")

  /**
   * Holds the default-argument constructor that fromJson finds by reflection. Threads that race
   * may each do the lookup; whichever result is stored last is then reused.
   */
  @Volatile
  private var cachedConstructor: Constructor<M189MediaFile>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("M189MediaFile").append(')') }

  /**
   * drive_user_id, type and file_id are required and have no mask bit: an absent key throws
   * missingProperty and a JSON null throws unexpectedNull. Every other key except m189_cloud_type
   * clears its own bit when read. A key that repeats overwrites the earlier value.
   */
  override fun fromJson(reader: JsonReader): M189MediaFile {
    var driveUserId: String? = null
    var sourceType: String? = null
    var fileId: String? = null
    var parentFileId: String? = null
    var driveId: String? = null
    var fileName: String? = null
    var filePath: String? = null
    var fileType: String? = null
    var collectionName: String? = null
    // These 0L starting values never reach the object: the fast path needs both times read, and
    // the reflective path sees their bits still set and uses the class defaults.
    var createTime: Long? = 0L
    var updateTime: Long? = 0L
    var m189CloudType: Int? = null
    var fileSize: Long? = null
    var fileInfo: FileInfo? = null
    var importType: String? = null
    // All 32 bits start set, and each key read clears one of them. For example, parent_file_id
    // clears bit 3 (0x8) and import_type clears bit 14 (0x4000).
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // The key is not in options, so its name and whole value are skipped, nested objects
          // included.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          driveUserId = stringAdapter.fromJson(reader)
          if (driveUserId == null) {
            throw Util.unexpectedNull("driveUserId", "drive_user_id", reader)
          }
        }
        1 -> {
          sourceType = stringAdapter.fromJson(reader)
          if (sourceType == null) {
            throw Util.unexpectedNull("sourceType", "type", reader)
          }
        }
        2 -> {
          fileId = stringAdapter.fromJson(reader)
          if (fileId == null) {
            throw Util.unexpectedNull("fileId", "file_id", reader)
          }
        }
        3 -> {
          parentFileId = parentFileIdAdapter.fromJson(reader)
          // parent_file_id may be JSON null, so only its bit is cleared and there is no null
          // check.
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          driveId = stringAdapter.fromJson(reader)
          if (driveId == null) {
            throw Util.unexpectedNull("driveId", "drive_id", reader)
          }
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          fileName = stringAdapter.fromJson(reader)
          if (fileName == null) {
            throw Util.unexpectedNull("fileName", "file_name", reader)
          }
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          filePath = stringAdapter.fromJson(reader)
          if (filePath == null) {
            throw Util.unexpectedNull("filePath", "file_path", reader)
          }
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          fileType = stringAdapter.fromJson(reader)
          if (fileType == null) {
            throw Util.unexpectedNull("fileType", "file_type", reader)
          }
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          collectionName = stringAdapter.fromJson(reader)
          if (collectionName == null) {
            throw Util.unexpectedNull("collectionName", "collection_name", reader)
          }
          mask = mask and 0xfffffeff.toInt()
        }
        9 -> {
          createTime = longAdapter.fromJson(reader)
          if (createTime == null) {
            throw Util.unexpectedNull("createTime", "create_time", reader)
          }
          mask = mask and 0xfffffdff.toInt()
        }
        10 -> {
          updateTime = longAdapter.fromJson(reader)
          if (updateTime == null) {
            throw Util.unexpectedNull("updateTime", "update_time", reader)
          }
          mask = mask and 0xfffffbff.toInt()
        }
        11 -> {
          // m189_cloud_type may be null and clears no mask bit, so bit 11 stays set on both paths.
          m189CloudType = integerAdapter.fromJson(reader)
        }
        12 -> {
          fileSize = fileSizeAdapter.fromJson(reader)
          mask = mask and 0xffffefff.toInt()
        }
        13 -> {
          fileInfo = fileInfoAdapter.fromJson(reader)
          mask = mask and 0xffffdfff.toInt()
        }
        14 -> {
          importType = stringAdapter.fromJson(reader)
          if (importType == null) {
            throw Util.unexpectedNull("importType", "import_type", reader)
          }
          mask = mask and 0xffffbfff.toInt()
        }
        else -> {}
      }
    }
    reader.endObject()
    // 0xffff8807 is -1 with bits 3–10 and 12–14 cleared, that is, every optional key except
    // m189_cloud_type was read. An object lacking only file_size leaves bit 12 set, so mask is
    // 0xffff9807 and the reflective path runs.
    if (mask == 0xffff8807.toInt()) {
      M189MediaFile.Companion
      if (driveUserId == null) {
        throw Util.missingProperty("driveUserId", "drive_user_id", reader)
      }
      if (sourceType == null) {
        throw Util.missingProperty("sourceType", "type", reader)
      }

      if (fileId == null) {
        throw Util.missingProperty("fileId", "file_id", reader)
      }

      // With those bits cleared, each optional local was assigned from JSON and passed any null
      // check it has, so the casts and !! here hold.
      return M189MediaFile(
        driveUserId,
        sourceType,
        fileId,
        parentFileId,
        driveId as String,
        fileName as String,
        filePath as String,
        fileType as String,
        collectionName as String,
        createTime!!,
        updateTime!!,
        m189CloudType,
        fileSize,
        fileInfo,
        importType as String
      )
    }
    // Looks up the synthetic constructor: the fifteen property types, then the Int bitmask and the
    // marker type, in the same order as the arguments passed to newInstance below.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<M189MediaFile> = this.cachedConstructor ?:
        M189MediaFile::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java,
            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
            Int::class.javaObjectType, Long::class.javaObjectType, FileInfo::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.cachedConstructor = it }
    if (driveUserId == null) {
      throw Util.missingProperty("driveUserId", "drive_user_id", reader)
    }
    if (sourceType == null) {
      throw Util.missingProperty("sourceType", "type", reader)
    }

    if (fileId == null) {
      throw Util.missingProperty("fileId", "file_id", reader)
    }

    // A set bit makes this constructor ignore the value passed for that parameter and use the
    // property's default, so nulls and placeholders for unread keys are replaced. The trailing
    // null fills the marker parameter.
    val localInstance = localConstructor.newInstance(
        driveUserId,
        sourceType,
        fileId,
        parentFileId,
        driveId,
        fileName,
        filePath,
        fileType,
        collectionName,
        createTime,
        updateTime,
        m189CloudType,
        fileSize,
        fileInfo,
        importType,
        mask,
        null
    )
    return localInstance
  }

  /**
   * Writes the keys in the same order as the options list; sourceType goes out as "type" and
   * fileInfo as "detail". A null value throws at once.
   */
  override fun toJson(writer: JsonWriter, value_: M189MediaFile?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("drive_user_id")
    stringAdapter.toJson(writer, value_.driveUserId)
    writer.name("type")
    stringAdapter.toJson(writer, value_.sourceType)
    writer.name("file_id")
    stringAdapter.toJson(writer, value_.fileId)
    writer.name("parent_file_id")
    parentFileIdAdapter.toJson(writer, value_.parentFileId)
    writer.name("drive_id")
    stringAdapter.toJson(writer, value_.driveId)
    writer.name("file_name")
    stringAdapter.toJson(writer, value_.fileName)
    writer.name("file_path")
    stringAdapter.toJson(writer, value_.filePath)
    writer.name("file_type")
    stringAdapter.toJson(writer, value_.fileType)
    writer.name("collection_name")
    stringAdapter.toJson(writer, value_.collectionName)
    writer.name("create_time")
    longAdapter.toJson(writer, value_.createTime)
    writer.name("update_time")
    longAdapter.toJson(writer, value_.updateTime)
    writer.name("m189_cloud_type")
    integerAdapter.toJson(writer, value_.m189CloudType)
    writer.name("file_size")
    fileSizeAdapter.toJson(writer, value_.fileSize)
    writer.name("detail")
    fileInfoAdapter.toJson(writer, value_.fileInfo)
    writer.name("import_type")
    stringAdapter.toJson(writer, value_.importType)
    writer.endObject()
  }
}
