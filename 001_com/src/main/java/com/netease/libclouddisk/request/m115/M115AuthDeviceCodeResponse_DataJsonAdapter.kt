/*
 * Converts M115AuthDeviceCodeResponse.Data to and from JSON with Moshi in the same way as the
 * outer adapter, over four keys: uid, time, qrcode and sign. fromJson clears one mask bit per key
 * read and skips unknown keys. If all four keys were present it calls the constructor directly;
 * otherwise it calls a cached defaults constructor with the mask.
 */
package com.netease.libclouddisk.request.m115

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M115AuthDeviceCodeResponse_DataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<M115AuthDeviceCodeResponse.Data>() {
  /**
   * Positions 0 to 3 here match the when cases and the mask bits 0x1 to 0x8.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uid", "time", "qrcode", "sign")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "uid")

  /**
   * time uses the boxed Long type so that a JSON null can be held.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "time")

  @Volatile
  private var constructorRef: Constructor<M115AuthDeviceCodeResponse.Data>? = null

  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("M115AuthDeviceCodeResponse.Data").append(')')
      }

  override fun fromJson(reader: JsonReader): M115AuthDeviceCodeResponse.Data {
    var uid: String? = null
    var time: Long? = null
    var qrcode: String? = null
    var sign: String? = null
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          uid = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x0000001.inv()
        }
        1 -> {
          time = nullableLongAdapter.fromJson(reader)
          mask = mask and 0x0000002.inv()
        }
        2 -> {
          qrcode = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x0000004.inv()
        }
        3 -> {
          sign = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x0000008.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 means all four low bits were cleared. A payload with just qrcode and sign leaves
    // 0xfffffff3, so uid and time keep their null defaults.
    if (mask == 0xfffffff0.toInt()) {
      return M115AuthDeviceCodeResponse.Data(
        uid = uid,
        time = time,
        qrcode = qrcode,
        sign = sign
      )
    }
    // This is looked up on the first partial payload and kept for later calls; its parameters are
    // the four fields, the int mask and the marker.
    val localConstructor = this.constructorRef ?: M115AuthDeviceCodeResponse.Data::class.java.getDeclaredConstructor(String::class.java,
        Long::class.javaObjectType, String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(uid, time, qrcode, sign, mask, null)
  }

  /**
   * Only a null value throws; null fields inside a non-null value are handed to the delegate
   * adapters.
   */
  override fun toJson(writer: JsonWriter, value: M115AuthDeviceCodeResponse.Data?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uid")
    nullableStringAdapter.toJson(writer, value.uid)
    writer.name("time")
    nullableLongAdapter.toJson(writer, value.time)
    writer.name("qrcode")
    nullableStringAdapter.toJson(writer, value.qrcode)
    writer.name("sign")
    nullableStringAdapter.toJson(writer, value.sign)
    writer.endObject()
  }
}
