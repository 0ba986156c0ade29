/*
 * Reads and writes M115PanFileInfoResponse as JSON with Moshi, handing each field to an adapter
 * taken from the Moshi instance. While reading, a bit mask records which of code, message and data
 * were present. When all three are present the constructor is called directly; otherwise a
 * reflective constructor that takes the mask fills in defaults for the missing ones.
 */
package com.netease.libclouddisk.request.m115

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class M115PanFileInfoResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<M115PanFileInfoResponse>() {
  /**
   * The index order here matches the branch numbers in fromJson: 0 is code, 1 is message and 2 is
   * data.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "data")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "code")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val fileInfoAdapter: JsonAdapter<FileInfo?> = moshi.adapter(FileInfo::class.java, emptySet(),
      "data")

  /**
   * Caches the reflective constructor after its first lookup. It is volatile so other threads see
   * the stored reference.
   */
  @Volatile
  private var constructorRef: Constructor<M115PanFileInfoResponse>? = null

  override fun toString(): String = buildString(45) {
    append("GeneratedJsonAdapter(").append("M115PanFileInfoResponse").append(')')
  }

  @Suppress("NAME_SHADOWING")
  override fun fromJson(reader: JsonReader): M115PanFileInfoResponse {
    var code: Int? = 0
    var message: String? = null
    var data: FileInfo? = null
    // Starts with every bit set. Bits 0, 1 and 2 are cleared when code, message and data are read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped together with their values, so extra fields in the body are
          // ignored.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          code = intAdapter.fromJson(reader)
          if (code == null) {
            // An explicit null for code or message throws, while a null data is accepted.
            throw Util.unexpectedNull("code", "code", reader)
          }
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          message = stringAdapter.fromJson(reader)
          if (message == null) {
            throw Util.unexpectedNull("message", "message", reader)
          }
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          data = fileInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
      }
    }
    reader.endObject()
    // Only the three low bits being cleared means every field was read. For example, a body with
    // code and data but no message leaves mask0 at 0xfffffffa, so the reflective path runs and
    // message gets its empty-string default.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return M115PanFileInfoResponse(
          code = code!!,
          message = message!!,
          data = data)
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<M115PanFileInfoResponse> = this.constructorRef ?:
          M115PanFileInfoResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, FileInfo::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          code,
          message,
          data,
          mask0,
          null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: M115PanFileInfoResponse?) {
    if (value_ == null) {
      // A null value is rejected here rather than written as JSON null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    intAdapter.toJson(writer, value_.code)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("data")
    fileInfoAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
