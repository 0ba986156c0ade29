/*
 * Converts M139MediaFile to and from JSON objects through Moshi, using the snake_case names from
 * its @Json annotations. fromJson accepts fields in any order and records in a bit mask which
 * defaulted parameters it saw. It then calls the ordinary constructor when all of them were
 * present, or a reflective constructor that fills in the missing defaults. toJson always writes
 * every key in one fixed order from the stored properties.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.request.m139.ContentInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
public class M139MediaFileJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<M139MediaFile>() {
  /**
   * Each name's position here is the index that selectName returns, so the when branches in
   * fromJson must keep the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("drive_user_id", "type", "file_id",
      "drive_id", "file_name", "file_path", "file_type", "collection_name", "create_time",
      "update_time", "file_size", "detail", "import_type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "driveUserId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "createTime")

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "fileSize")

  private val contentInfoAdapter: JsonAdapter<ContentInfo?> =
      moshi.adapter(ContentInfo::class.java, emptySet(), "fileInfo")

  /**
   * The reflective constructor lookup is cached after first use; Volatile makes the cached value
   * visible across threads, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorCache: Constructor<M139MediaFile>? = null

  override fun toString(): String = "GeneratedJsonAdapter(M139MediaFile)"

  override fun fromJson(reader: JsonReader): M139MediaFile {
    var driveUserId: String? = null
    var sourceType: String? = null
    var fileId: String? = null
    var driveId: String? = null
    var fileName: String? = null
    var filePath: String? = null
    var fileType: String? = null
    var collectionName: String? = null
    var createTime: Long = 0L
    var updateTime: Long = 0L
    var fileSize: Long? = null
    var detail: ContentInfo? = null
    var importType: String? = null
    // Every bit starts set, and reading the defaulted parameter at index n clears bit n; for
    // example, drive_id at index 3 clears bit 3 with 0xfffffff7. The three required fields have no
    // bit.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for any non-null String field fails with unexpectedNull instead of
        // falling back to the default.
        0 -> driveUserId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("driveUserId",
            "drive_user_id", reader)
        1 -> sourceType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sourceType",
            "type", reader)
        2 -> fileId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileId",
            "file_id", reader)
        3 -> {
          driveId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("driveId",
              "drive_id", reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          fileName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileName",
              "file_name", reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          filePath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("filePath",
              "file_path", reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          fileType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileType",
              "file_type", reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          collectionName = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("collectionName", "collection_name", reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          createTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createTime",
              "create_time", reader)
          mask = mask and 0xfffffeff.toInt()
        }
        9 -> {
          updateTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updateTime",
              "update_time", reader)
          mask = mask and 0xfffffdff.toInt()
        }
        10 -> {
          // file_size and detail accept null, and a present null still clears its bit, so the
          // result keeps null.
          fileSize = nullableLongAdapter.fromJson(reader)
          mask = mask and 0xfffffbff.toInt()
        }
        11 -> {
          detail = contentInfoAdapter.fromJson(reader)
          mask = mask and 0xfffff7ff.toInt()
        }
        12 -> {
          importType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("importType",
              "import_type", reader)
          mask = mask and 0xffffefff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffe007 has bits 3 to 12 cleared, meaning all ten defaulted fields were read; a body
    // missing only import_type leaves bit 12 set and takes the reflective path.
    if (mask == 0xffffe007.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly.
      return M139MediaFile(
          driveUserId = driveUserId ?: throw Util.missingProperty("driveUserId", "drive_user_id",
              reader),
          sourceType = sourceType ?: throw Util.missingProperty("sourceType", "type", reader),
          fileId = fileId ?: throw Util.missingProperty("fileId", "file_id", reader),
          driveId = driveId!!,
          fileName = fileName!!,
          filePath = filePath!!,
          fileType = fileType!!,
          collection = collectionName!!,
          createdAt = createTime,
          updatedAt = updateTime,
          size = fileSize,
          fileInfo = detail,
          importType = importType!!
      )
    } else {
      // The lookup finds the constructor taking every property plus an int mask and a marker; the
      // mask tells it which arguments to replace with their declared defaults, so the nulls and
      // zeros passed for absent fields are discarded.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorCache ?:
          M139MediaFile::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, Long::class.javaObjectType, ContentInfo::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorCache = localConstructor
      // Call the synthetic constructor with default arguments.
      if (driveUserId == null) throw Util.missingProperty("driveUserId", "drive_user_id", reader)
      if (sourceType == null) throw Util.missingProperty("sourceType", "type", reader)
      if (fileId == null) throw Util.missingProperty("fileId", "file_id", reader)
      return localConstructor.newInstance(
          driveUserId,
          sourceType,
          fileId,
          driveId,
          fileName,
          filePath,
          fileType,
          collectionName,
          createTime,
          updateTime,
          fileSize,
          detail,
          importType,
          mask,
          null
      )
    }
  }

  /**
   * A null value is rejected here; wrapping the adapter with nullSafe() is the way to write null.
   */
  override fun toJson(writer: JsonWriter, value: M139MediaFile?) {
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
    // Writes the stored filePath field rather than filePath(), so an empty path stays empty in the
    // output.
    stringAdapter.toJson(writer, value.filePath)
    writer.name("file_type")
    // fileType holds whatever displayName last resolved, so an entry read as "others" may be
    // written back with its resolved type.
    stringAdapter.toJson(writer, value.fileType)
    writer.name("collection_name")
    // The collection_name key carries the collection property, not the collectionName getter.
    stringAdapter.toJson(writer, value.collection)
    writer.name("create_time")
    longAdapter.toJson(writer, value.createdAt)
    writer.name("update_time")
    longAdapter.toJson(writer, value.updatedAt)
    writer.name("file_size")
    nullableLongAdapter.toJson(writer, value.size)
    writer.name("detail")
    contentInfoAdapter.toJson(writer, value.fileInfo)
    writer.name("import_type")
    stringAdapter.toJson(writer, value.importType)
    writer.endObject()
  }
}
