/*
 * Converts between JSON and M123PanDownloadInfoResponse, mapping the key downloadUrl to url.
 * fromJson uses a bit mask: a present key clears bit 0 and selects the direct constructor. An
 * absent key leaves mask0 at -1 and goes through a cached reflective defaults constructor.
 */
package com.netease.libclouddisk.request.m123

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class M123PanDownloadInfoResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<M123PanDownloadInfoResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("downloadUrl")

  /**
   * Typed as nullable, so a JSON null for downloadUrl gives a null url instead of an error.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "url")

  @Volatile
  private var constructorRef: Constructor<M123PanDownloadInfoResponse>? = null

  override fun fromJson(reader: JsonReader): M123PanDownloadInfoResponse {
    var url: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          url = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffe.toInt()) {
      return M123PanDownloadInfoResponse(
          url = url
      )
    } else {
      // Reached only when downloadUrl is missing. The url argument is then null and is ignored,
      // because bit 0 tells the constructor to use the default.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          M123PanDownloadInfoResponse::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
      return localConstructor.newInstance(
          url,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: M123PanDownloadInfoResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("downloadUrl")
    stringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }

  /**
   * 49 is the exact length of the result: 21 + 27 + 1.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("M123PanDownloadInfoResponse").append(')') }
}
