/*
 * Converts LocalMediaFile to and from JSON with Moshi, using the field names declared on its
 * constructor. fromJson reads names in any order and skips unknown ones. It also tracks in a bit
 * mask which defaulted fields were seen. When all of them were seen it calls the primary
 * constructor; otherwise it calls the Kotlin default-argument constructor, found once by
 * reflection and cached. toJson writes all twelve fields in a fixed order.
 */
package com.netease.briritec.source

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class LocalMediaFileJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LocalMediaFile>() {
  /**
   * The order of names fixes the indexes that selectName returns, and those indexes match
   * constructor parameter positions and mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "drive_user_id",
      "device_id", "file_name", "file_path", "file_id", "parent_file_id", "file_type", "file_size",
      "create_time", "update_time", "import_type")

  /**
   * One String adapter and one Long adapter serve every field; the name strings only label error
   * messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sourceType")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "fileSize")

  /**
   * Volatile so a constructor found on one thread is seen by others; two threads may both look it
   * up, which only repeats the same lookup.
   */
  @Volatile
  private var constructorCache: Constructor<LocalMediaFile>? = null

  override fun fromJson(reader: JsonReader): LocalMediaFile? {
    var sourceType: String? = null
    var driveUserId: String? = null
    var deviceId: String? = null
    var fileName: String? = null
    var filePath: String? = null
    var fileId: String? = null
    var parentFileId: String? = null
    var fileType: String? = null
    // Long fields start at 0 rather than null; when a key is missing its mask bit stays set and
    // the constructor ignores this value in favour of its default.
    var fileSize: Long? = 0L
    var createTime: Long? = 0L
    var updateTime: Long? = 0L
    var importType: String? = null
    // All bits start set, and each bit N still set at the end tells the default constructor to use
    // the default of parameter N.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown names and their values are skipped, so extra JSON keys are tolerated.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for any field throws rather than applying the default; only a
        // missing key gets the default.
        0 -> {
          sourceType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sourceType",
              "type", reader)
          // Clears bit 0 for parameter 0; each field with a default clears the bit matching its
          // parameter position.
          mask = mask and 0xfffffffe.toInt()
        }
        // driveUserId and deviceId have no default, so they clear no mask bit and are checked for
        // presence after the loop.
        1 -> driveUserId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("driveUserId",
            "drive_user_id", reader)
        2 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
            "device_id", reader)
        3 -> {
          fileName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileName",
              "file_name", reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          filePath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("filePath",
              "file_path", reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          fileId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileId", "file_id",
              reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          parentFileId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("parentFileId",
              "parent_file_id", reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          fileType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileType",
              "file_type", reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          fileSize = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileSize",
              "file_size", reader)
          mask = mask and 0xfffffeff.toInt()
        }
        9 -> {
          createTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createTime",
              "create_time", reader)
          mask = mask and 0xfffffdff.toInt()
        }
        10 -> {
          updateTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updateTime",
              "update_time", reader)
          mask = mask and 0xfffffbff.toInt()
        }
        11 -> {
          importType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("importType",
              "import_type", reader)
          mask = mask and 0xfffff7ff.toInt()
        }
      }
    }
    reader.endObject()
    // Once all ten defaulted fields are seen, only bits 1 and 2 and bits 12 and up remain:
    // 0xffffffff with bits 0 and 3 through 11 cleared gives 0xfffff006, so every value is present
    // and the primary constructor is used.
    if (mask == 0xfffff006.toInt()) {
      return LocalMediaFile(
          sourceType = sourceType!!,
          driveUserId = driveUserId ?: throw Util.missingProperty("driveUserId", "drive_user_id",
              reader),
          deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
          fileName = fileName!!,
          filePath = filePath!!,
          fileId = fileId!!,
          parentFileId = parentFileId!!,
          fileType = fileType!!,
          fileSize = fileSize!!,
          createTime = createTime!!,
          updateTime = updateTime!!,
          importType = importType!!
      )
    } else {
      // Otherwise the synthetic constructor takes the twelve fields, the mask and a marker; e.g.
      // JSON without file_type leaves bit 7 set, so fileType becomes others.
      val localConstructorRef = constructorCache
      val localConstructor: Constructor<LocalMediaFile> = localConstructorRef ?:
          LocalMediaFile::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              constructorCache = it
          }
      // String fields never read are passed as null, and the constructor replaces them with
      // defaults because their mask bits are set.
      return localConstructor.newInstance(
          sourceType,
          driveUserId ?: throw Util.missingProperty("driveUserId", "drive_user_id", reader),
          deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
          fileName,
          filePath,
          fileId,
          parentFileId,
          fileType,
          fileSize,
          createTime,
          updateTime,
          importType,
          mask,
          null
      )
    }
  }

  /**
   * Defaults are written too, so an object decoded from JSON that lacked some keys is written back
   * with all twelve.
   */
  override fun toJson(writer: JsonWriter, value_: LocalMediaFile?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.sourceType)
    writer.name("drive_user_id")
    stringAdapter.toJson(writer, value_.driveUserId)
    writer.name("device_id")
    stringAdapter.toJson(writer, value_.deviceId)
    writer.name("file_name")
    stringAdapter.toJson(writer, value_.fileName)
    writer.name("file_path")
    stringAdapter.toJson(writer, value_.filePath)
    writer.name("file_id")
    stringAdapter.toJson(writer, value_.fileId)
    writer.name("parent_file_id")
    stringAdapter.toJson(writer, value_.parentFileId)
    writer.name("file_type")
    stringAdapter.toJson(writer, value_.fileType)
    writer.name("file_size")
    longAdapter.toJson(writer, value_.fileSize)
    writer.name("create_time")
    longAdapter.toJson(writer, value_.createTime)
    writer.name("update_time")
    longAdapter.toJson(writer, value_.updateTime)
    writer.name("import_type")
    stringAdapter.toJson(writer, value_.importType)
    writer.endObject()
  }

  /**
   * Names the adapter for debugging; 36 is only the builder's starting capacity.
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("LocalMediaFile").append(')') }
}
