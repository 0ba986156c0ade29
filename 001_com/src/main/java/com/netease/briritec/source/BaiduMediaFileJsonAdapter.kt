/*
 * Converts BaiduMediaFile to and from a JSON object whose snake_case keys are listed in options,
 * using Moshi adapters for String, Long, nullable Long and FileInfo values. fromJson reads keys in
 * any order into locals and records in a bit mask which defaulted parameters appeared. It then
 * builds the object through the primary constructor when all of them appeared, and otherwise
 * through Kotlin's synthetic defaults constructor, found by reflection and cached. toJson writes
 * all thirteen keys in a fixed order. The drive_user_id, type and file_id keys have no default, so
 * they must be present and non-null when reading.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.request.baidu.FileInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The delegate adapters are looked up from moshi once, at construction, and reused for every read
 * and write.
 */
internal class BaiduMediaFileJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BaiduMediaFile>() {
  /**
   * selectName returns the index of the matched name in this list, so each position must match its
   * branch number in fromJson; for example "detail" at index 11 fills fileInfo, and inserting or
   * reordering a name shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("drive_user_id", "type",
      "file_id",
      "drive_id", "file_name", "file_path", "file_type", "collection_name", "create_time",
      "update_time", "file_size", "detail", "import_type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "driveUserId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "createTime")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "fileSize")

  private val fileInfoAdapter: JsonAdapter<FileInfo> = moshi.adapter(FileInfo::class.java,
      emptySet(), "fileInfo")

  @Volatile
  private var constructorCache: Constructor<BaiduMediaFile>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter").append('(').append("BaiduMediaFile").append(')') }

  /**
   * Reads one JSON object; unknown keys are skipped, a repeated key overwrites the earlier value,
   * and a JSON null on any key except file_size and detail throws the exception built by
   * Util.unexpectedNull.
   */
  override fun fromJson(reader: JsonReader): BaiduMediaFile {
      // If create_time or update_time is absent, these zeros are still passed to the defaults
      // constructor but are ignored there, because their mask bits stay set.
      var createTime: Long = 0L
      var updateTime: Long = 0L
      // One bit per parameter with a default value; a cleared bit means the value was read.
      var mask0 = -1

      reader.beginObject()
      var driveUserId: String? = null
      var sourceType: String? = null
      var fileId: String? = null
      var driveId: String? = null
      var fileName: String? = null
      var filePath: String? = null
      var fileType: String? = null
      var collectionName: String? = null
      var fileSize: Long? = null
      var fileInfo: FileInfo? = null
      var importType: String? = null
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
               // A required field clears no mask bit, since it has no default; its absence is
               // caught after the loop by Util.missingProperty.
               driveUserId = stringAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("driveUserId", "drive_user_id", reader)
          }
          1 -> {
               sourceType = stringAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("sourceType", "type", reader)
          }
          2 -> {
               fileId = stringAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("fileId", "file_id", reader)
          }
          3 -> {
               driveId = stringAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("driveId", "drive_id", reader)
               // Each defaulted field clears the bit equal to its index in options, so bits 3 to
               // 12 cover the ten defaulted fields.
               mask0 = mask0 and (1 shl 3).inv()
          }
          4 -> {
               fileName = stringAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("fileName", "file_name", reader)
               mask0 = mask0 and (1 shl 4).inv()
          }
          5 -> {
               filePath = stringAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("filePath", "file_path", reader)
               mask0 = mask0 and (1 shl 5).inv()
          }
          6 -> {
               fileType = stringAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("fileType", "file_type", reader)
               mask0 = mask0 and (1 shl 6).inv()
          }
          7 -> {
               collectionName = stringAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("collectionName", "collection_name", reader)
               mask0 = mask0 and (1 shl 7).inv()
          }
          8 -> {
               createTime = longAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("createTime", "create_time", reader)
               mask0 = mask0 and (1 shl 8).inv()
          }
          9 -> {
               updateTime = longAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("updateTime", "update_time", reader)
               mask0 = mask0 and (1 shl 9).inv()
          }
          10 -> {
               // A JSON null is accepted here and still clears bit 10, so an explicit null
               // file_size becomes 0L in the constructor call instead of the class default.
               fileSize = nullableLongAdapter.fromJson(reader)
               mask0 = mask0 and (1 shl 10).inv()
          }
          11 -> {
               // Comes from the "detail" key; a null value is kept as null and still counts as
               // present.
               fileInfo = fileInfoAdapter.fromJson(reader)
               mask0 = mask0 and (1 shl 11).inv()
          }
          12 -> {
               importType = stringAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("importType", "import_type", reader)
               mask0 = mask0 and (1 shl 12).inv()
          }
          -1 -> {
               // Unknown name, skip it.
               reader.skipName()
               reader.skipValue()
          }
        }
      }
      reader.endObject()
      // 0xffffe007 is -1 with bits 3 to 12 cleared; if only file_size is missing, bit 10 stays
      // set, mask0 is 0xffffe407, and the else branch runs.
      if (mask0 == 0xffffe007.toInt()) {
        // Every parameter with a default value was read, so the primary constructor is used.
        return BaiduMediaFile(
          driveUserId = driveUserId ?: throw Util.missingProperty("driveUserId", "drive_user_id",
              reader),
          sourceType = sourceType ?: throw Util.missingProperty("sourceType", "type", reader),
          fileId = fileId ?: throw Util.missingProperty("fileId", "file_id", reader),
          driveId = driveId as String,
          fileName = fileName as String,
          filePath = filePath as String,
          fileType = fileType as String,
          collectionName = collectionName as String,
          createTime = createTime,
          updateTime = updateTime,
          fileSize = fileSize ?: 0L,
          fileInfo = fileInfo,
          importType = importType as String,
        )
      } else {
        // Some defaults are missing, so the synthetic defaults constructor is invoked reflectively.
        val localConstructor: Constructor<BaiduMediaFile> = this.constructorCache
            ?: BaiduMediaFile::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java,
                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType, FileInfo::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorCache = it }
        // Arguments follow the constructor's parameter order; for each bit still set in mask0, the
        // defaults constructor ignores the passed value and uses the declared default, and the
        // trailing null fills the marker parameter.
        return localConstructor.newInstance(
          driveUserId ?: throw Util.missingProperty("driveUserId", "drive_user_id", reader),
          sourceType ?: throw Util.missingProperty("sourceType", "type", reader),
          fileId ?: throw Util.missingProperty("fileId", "file_id", reader),
          driveId,
          fileName,
          filePath,
          fileType,
          collectionName,
          createTime,
          updateTime,
          fileSize ?: 0L,
          fileInfo,
          importType,
          mask0,
          null,
        )
      }
  }

  /**
   * Writes the keys in the same order as options; the names must stay in step with fromJson's
   * branches so that a write followed by a read restores every field.
   */
  override fun toJson(writer: JsonWriter, value: BaiduMediaFile?) {
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }

      writer.beginObject()
      writer.name("drive_user_id")
      stringAdapter.toJson(writer, value.driveUserId)
      writer.name("type")
      stringAdapter.toJson(writer, value.sourceType)
      writer.name("file_id")
      stringAdapter.toJson(writer, value.fileId)
      writer.name("drive_id")
      stringAdapter.toJson(writer, value.driveId)
      writer.name("file_name")
      stringAdapter.toJson(writer, value.fileName)
      writer.name("file_path")
      stringAdapter.toJson(writer, value.filePath)
      writer.name("file_type")
      stringAdapter.toJson(writer, value.fileType)
      writer.name("collection_name")
      stringAdapter.toJson(writer, value.collectionName)
      writer.name("create_time")
      longAdapter.toJson(writer, value.createTime)
      writer.name("update_time")
      longAdapter.toJson(writer, value.updateTime)
      writer.name("file_size")
      nullableLongAdapter.toJson(writer, value.fileSize)
      writer.name("detail")
      fileInfoAdapter.toJson(writer, value.fileInfo)
      writer.name("import_type")
      stringAdapter.toJson(writer, value.importType)
      writer.endObject()
  }
}
