/*
 * Converts SubtitlePathEntry to and from a JSON object with the keys file_path and download_url.
 * file_path is required and must not be null, while download_url is optional. When download_url is
 * present, the data class constructor is called directly. Otherwise the Kotlin synthetic defaults
 * constructor supplies its default; that constructor is looked up once by reflection and then
 * cached in constructorRef.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubtitlePathEntryJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SubtitlePathEntry>() {
  private val options: JsonReader.Options = JsonReader.Options.of("file_path", "download_url")

  private val filePathAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "filePath")

  private val nullableDownloadUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "downloadUrl")

  @Volatile
  private var constructorRef: Constructor<SubtitlePathEntry>? = null

  override fun fromJson(reader: JsonReader): SubtitlePathEntry {
    // -1 marks both parameters as defaulted. Only bit 2, which belongs to download_url at
    // parameter index 1, is ever cleared.
    var mask0 = -1
    reader.beginObject()
    var filePath: String? = null
    var downloadUrl: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          filePath = filePathAdapter.fromJson(reader) ?: throw Util.unexpectedNull("filePath", "file_path",
              reader)
        }
        1 -> {
          downloadUrl = nullableDownloadUrlAdapter.fromJson(reader)
          // -3 is 2.inv(), so this clears the bit for parameter index 1.
          mask0 = mask0 and -3
        }
      }
    }
    reader.endObject()
    // mask0 equals -3 only when download_url was read. Example: {"file_path":"a"} leaves mask0 =
    // -1, so the reflective path passes -1 and download_url takes its default of null.
    if (mask0 == -3) {
      // All parameters with defaults are set, invoke the constructor directly
      return SubtitlePathEntry(
        filePath = filePath ?: throw Util.missingProperty("filePath", "file_path", reader),
        downloadUrl = downloadUrl
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<SubtitlePathEntry> = this.constructorRef ?:
          SubtitlePathEntry::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
          it }
      // Arguments follow the looked-up signature: the two fields, then the int mask, then null in
      // the marker slot.
      return localConstructor.newInstance(
          filePath ?: throw Util.missingProperty("filePath", "file_path", reader),
          downloadUrl,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SubtitlePathEntry?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("file_path")
    filePathAdapter.toJson(writer, value_.filePath)
    writer.name("download_url")
    nullableDownloadUrlAdapter.toJson(writer, value_.downloadUrl)
    writer.endObject()
  }

  /**
   * 39 characters: 21 of prefix, 17 of class name and 1 closing parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SubtitlePathEntry").append(')') }
}
