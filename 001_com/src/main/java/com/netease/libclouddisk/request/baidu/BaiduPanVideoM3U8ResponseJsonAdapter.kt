/*
 * Converts BaiduPanVideoM3U8Response to and from JSON with Moshi. fromJson reads the object key by
 * key and uses a bit mask to record which constructor parameters arrived. If all five JSON fields
 * are present, it calls the constructor directly. Otherwise it reflectively calls the defaults
 * constructor, so missing fields keep their declared defaults. toJson writes the same five keys
 * back.
 */
package com.netease.libclouddisk.request.baidu

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
class BaiduPanVideoM3U8ResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BaiduPanVideoM3U8Response>() {
  /**
   * selectName returns a key's index in this list, so this order must match the when branches in
   * fromJson; any other key yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("errno", "request_id", "adTime",
      "adToken", "ltime")

  /**
   * One Int adapter serves errno, adTime and ltime, and the String adapter below serves both
   * request_id and adToken.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "errno")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "requestId")

  @Volatile
  private var cachedConstructor: Constructor<BaiduPanVideoM3U8Response>? = null

  override fun fromJson(reader: JsonReader): BaiduPanVideoM3U8Response {
    var errno: Int? = 0
    // Bit i stands for constructor parameter i, and a set bit means use the default; bit 0 is raw,
    // which no key clears, and bits 1 to 5 are errno through ltime.
    var mask: Int = -1
    var requestId: String? = null
    var adTime: Int? = 0
    var adToken: String? = null
    var ltime: Int? = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null throws rather than falling back to the default, and a repeated key
          // overwrites the earlier value.
          errno = intAdapter.fromJson(reader)
          if (errno == null) {
            throw Util.unexpectedNull("errno", "errno", reader)
          }

          // Clear the default bit for this parameter
          mask = mask and 0x00000002.inv()
        }
        1 -> {
          requestId = stringAdapter.fromJson(reader)
          if (requestId == null) {
            throw Util.unexpectedNull("requestId", "request_id", reader)
          }

          // Clear the default bit for this parameter
          mask = mask and 0x00000004.inv()
        }
        2 -> {
          adTime = intAdapter.fromJson(reader)
          if (adTime == null) {
            throw Util.unexpectedNull("adTime", "adTime", reader)
          }

          // Clear the default bit for this parameter
          mask = mask and 0x00000008.inv()
        }
        3 -> {
          adToken = stringAdapter.fromJson(reader)
          if (adToken == null) {
            throw Util.unexpectedNull("adToken", "adToken", reader)
          }

          // Clear the default bit for this parameter
          mask = mask and 0x00000010.inv()
        }
        4 -> {
          ltime = intAdapter.fromJson(reader)
          if (ltime == null) {
            throw Util.unexpectedNull("ltime", "ltime", reader)
          }

          // Clear the default bit for this parameter
          mask = mask and 0x00000020.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing exactly bits 1 to 5 from -1 gives 0xFFFFFFC1; raw still gets its empty default from
    // the plain constructor.
    if (mask == 0xFFFFFFC1.toInt()) {
      // All JSON fields are present, invoke the constructor directly
      return BaiduPanVideoM3U8Response(errno = errno!!, requestId = requestId!!, adTime = adTime!!,
          adToken = adToken!!, ltime = ltime!!)
    }

    // Reflectively invoke the synthetic defaults constructor (local variable inlined for smart cast)
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<BaiduPanVideoM3U8Response> = this.cachedConstructor ?:
        BaiduPanVideoM3U8Response::class.java.getDeclaredConstructor(String::class.java,
        Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
        String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
    // Example: with only errno and ltime present, mask is 0xFFFFFFDD, so requestId, adTime and
    // adToken take their defaults and the nulls and zeros passed for them are ignored.
    return localConstructor.newInstance(
        null, // raw takes its default through the mask
        errno,
        requestId,
        adTime,
        adToken,
        ltime,
        mask, // $mask comes after all parameters that can default
        null // DefaultConstructorMarker
    )
  }

  /**
   * Writes all five keys in a fixed order even when they hold defaults; raw is never written, so a
   * round trip drops it.
   */
  override fun toJson(writer: JsonWriter, value: BaiduPanVideoM3U8Response?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("errno")
    intAdapter.toJson(writer, value.errno)
    writer.name("request_id")
    stringAdapter.toJson(writer, value.requestId)
    writer.name("adTime")
    intAdapter.toJson(writer, value.adTime)
    writer.name("adToken")
    stringAdapter.toJson(writer, value.adToken)
    writer.name("ltime")
    intAdapter.toJson(writer, value.ltime)
    writer.endObject()
  }

  /**
   * 47 is the exact result length: 21 for the prefix, 25 for the class name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("BaiduPanVideoM3U8Response").append(')') }
}
