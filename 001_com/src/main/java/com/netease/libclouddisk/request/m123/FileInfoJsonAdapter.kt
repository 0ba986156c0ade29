/*
 * Converts between JSON objects and FileInfo in both directions. fromJson reads each known key
 * into a local and records in a bit mask which optional properties were present. When all of them
 * were seen it calls the FileInfo constructor directly; otherwise it uses the reflective defaults
 * constructor, so Kotlin default values fill the gaps. toJson writes all fifteen keys in a fixed
 * order. The only state kept between calls is the cached reflective constructor.
 */
package com.netease.libclouddisk.request.m123

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class FileInfoJsonAdapter(moshi: Moshi) : JsonAdapter<FileInfo>() {
  /**
   * selectName returns the index of the matched key in this list, and that index is also the bit
   * cleared in mask0, so this order must match the when branches and the constructor arguments.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("fileId", "filename", "parentFileId", "type", "etag",
      "size", "category", "status", "punishFlag", "s3KeyFlag", "storageNode", "trashed", "createAt",
      "updateAt", "url")

  /**
   * Each adapter is shared by every property of the same type, and the trailing name is only the
   * first property that uses it; for example, nullableLongAdapter also reads category.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "fileId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "parentFileId")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "etag")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "size")

  @Volatile
  private var constructorRef: Constructor<FileInfo>? = null

  override fun fromJson(reader: JsonReader): FileInfo {
    var fileId: String? = null
    var filename: String? = null
    // Starts at 0L rather than null because the defaults constructor takes a primitive long here
    // and needs a non-null argument even when parentFileId is absent.
    var parentFileId_: Long? = 0L
    var type: Int? = null
    var etag: String? = null
    var size: Long? = null
    var category: Long? = null
    var status: Int? = null
    var punishFlag: Int? = null
    var s3KeyFlag: String? = null
    var storageNode: String? = null
    var trashed: Int? = null
    var createAt: String? = null
    var updateAt: String? = null
    var url: String? = null
    // -1 has every bit set, and reading key i clears bit i for i from 1 to 14. fileId has no
    // default, so bit 0 is never cleared and that key is checked separately.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for fileId, filename or parentFileId throws at once, while the other keys
        // accept null.
        0 -> fileId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileId",
            "fileId", reader)
        1 -> {
          filename = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("filename",
              "filename", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          parentFileId_ = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("parentFileId",
              "parentFileId", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          type = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          etag = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          size = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          category = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          status = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          punishFlag = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          s3KeyFlag = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          storageNode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          trashed = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          createAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          updateAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        -1 -> {
          // Unknown keys are consumed and ignored, so extra fields do not fail the parse.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffff8001 is -1 with bits 1 to 14 cleared, meaning all fourteen optional keys were read.
    // For example, a body with only fileId and filename leaves mask0 = 0xfffffffd, so the else
    // branch runs.
    if (mask0 == 0xffff8001.toInt()) {
      return FileInfo(
          fileId = fileId ?: throw Util.missingProperty("fileId", "fileId", reader),
          filename = filename as String,
          parentFileId = parentFileId_ as Long,
          type = type,
          etag = etag,
          size = size,
          category = category,
          status = status,
          punishFlag = punishFlag,
          s3KeyFlag = s3KeyFlag,
          storageNode = storageNode,
          trashed = trashed,
          createAt = createAt,
          updateAt = updateAt,
          url = url
      )
    } else {
      // The parameter types mirror FileInfo's properties, followed by the Int mask and the marker
      // type of Kotlin's defaults constructor, so any change to FileInfo's property list or types
      // needs the same change here.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          FileInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Long::class.javaPrimitiveType, Int::class.javaObjectType, String::class.java,
          Long::class.javaObjectType, Long::class.javaObjectType, Int::class.javaObjectType,
          Int::class.javaObjectType, String::class.java, String::class.java,
          Int::class.javaObjectType, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
      // Set bits in mask0 tell the constructor which arguments to replace with their declared
      // defaults, and the final null fills the marker slot.
      return localConstructor.newInstance(
          fileId ?: throw Util.missingProperty("fileId", "fileId", reader),
          filename,
          parentFileId_,
          type,
          etag,
          size,
          category,
          status,
          punishFlag,
          s3KeyFlag,
          storageNode,
          trashed,
          createAt,
          updateAt,
          url,
          mask0,
          null
      )
    }
  }

  /**
   * Rejects a null value instead of writing JSON null; whether null properties appear in the
   * output follows the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: FileInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("fileId")
    stringAdapter.toJson(writer, value_.fileId)
    writer.name("filename")
    stringAdapter.toJson(writer, value_.filename)
    writer.name("parentFileId")
    longAdapter.toJson(writer, value_.parentFileId)
    writer.name("type")
    nullableIntAdapter.toJson(writer, value_.type)
    writer.name("etag")
    nullableStringAdapter.toJson(writer, value_.etag)
    writer.name("size")
    nullableLongAdapter.toJson(writer, value_.size)
    writer.name("category")
    nullableLongAdapter.toJson(writer, value_.category)
    writer.name("status")
    nullableIntAdapter.toJson(writer, value_.status)
    writer.name("punishFlag")
    nullableIntAdapter.toJson(writer, value_.punishFlag)
    writer.name("s3KeyFlag")
    nullableStringAdapter.toJson(writer, value_.s3KeyFlag)
    writer.name("storageNode")
    nullableStringAdapter.toJson(writer, value_.storageNode)
    writer.name("trashed")
    nullableIntAdapter.toJson(writer, value_.trashed)
    writer.name("createAt")
    nullableStringAdapter.toJson(writer, value_.createAt)
    writer.name("updateAt")
    nullableStringAdapter.toJson(writer, value_.updateAt)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }

  /**
   * 30 is the exact length of the result: a 21-character prefix, 8 characters of name and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("FileInfo").append(')') }
}
