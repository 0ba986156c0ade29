/*
 * Reads and writes WoPanResponseMeta as a JSON object with code and message keys. fromJson records
 * in a bit mask which keys it saw. If both keys were read, it calls the plain constructor.
 * Otherwise it calls the Kotlin defaults constructor by reflection, so each absent property takes
 * its declared default. That reflected constructor is looked up on first need and kept for later
 * calls.
 */
package com.netease.libclouddisk.request.wopan

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class WoPanResponseMetaJsonAdapter(moshi: Moshi) :
    JsonAdapter<WoPanResponseMeta>() {

  private val options: JsonReader.Options = JsonReader.Options.of("code", "message")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "code")

  /**
   * Volatile, so a constructor stored by one thread is visible to other threads; two threads
   * racing on the first lookup may each find it, and the later store wins.
   */
  @Volatile
  private var constructorRef: Constructor<WoPanResponseMeta>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("WoPanResponseMeta").append(')') }

  override fun fromJson(reader: JsonReader): WoPanResponseMeta {
    var code: String? = null
    var message: String? = null

    // Starts with every bit set; reading code clears bit 0 and reading message clears bit 1.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          code = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          message = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both bits cleared gives 0xfffffffc (-4); if only code was read the mask is -2, so the
    // reflective branch runs.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return WoPanResponseMeta(
          code = code,
          message = message
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("DEPRECATION", "UNCHECKED_CAST")
      val localConstructor: Constructor<WoPanResponseMeta> = this.constructorRef ?:
          WoPanResponseMeta::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also {
        this.constructorRef = it
      }
      // Parameters whose bit is still set in the mask get their defaults; the marker argument is
      // passed as null.
      return localConstructor.newInstance(
          code,
          message,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: WoPanResponseMeta?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value.code)
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.endObject()
  }
}
