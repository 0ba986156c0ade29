/*
 * Converts M115AuthDeviceCodeResponse to and from JSON with Moshi. fromJson reads the six known
 * keys by index, skips any other keys, and records in a bit mask which keys appeared. When every
 * key was present it calls the primary constructor directly. Otherwise it looks up the defaults
 * constructor once by reflection, caches it, and passes it the mask so that missing fields take
 * their declared defaults. toJson writes the six keys in a fixed order.
 */
package com.netease.libclouddisk.request.m115

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M115AuthDeviceCodeResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<M115AuthDeviceCodeResponse>() {
  /**
   * The position of each name in this list is the case number matched in fromJson, so a reordering
   * must be mirrored in the when branches and the mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("state", "code", "message",
      "data", "error", "errno")

  /**
   * One Int adapter serves state, code and errno; the last argument only names the field for error
   * messages.
   */
  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "state")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val nullableDataAdapter: JsonAdapter<M115AuthDeviceCodeResponse.Data?> =
      moshi.adapter(M115AuthDeviceCodeResponse.Data::class.java, emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<M115AuthDeviceCodeResponse>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("M115AuthDeviceCodeResponse").append(')') }

  override fun fromJson(reader: JsonReader): M115AuthDeviceCodeResponse {
    var state: Int? = null
    var code: Int? = null
    var message: String? = null
    var data: M115AuthDeviceCodeResponse.Data? = null
    var error: String? = null
    var errno: Int? = null
    // The mask starts with all bits set, and each key read clears its own bit, from state at bit 0
    // to errno at bit 5. A bit still set afterwards marks a parameter whose default should apply.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          state = intAdapter.fromJson(reader)
          mask = mask and 0x0000001.inv()
        }
        1 -> {
          code = intAdapter.fromJson(reader)
          mask = mask and 0x0000002.inv()
        }
        2 -> {
          message = stringAdapter.fromJson(reader)
          mask = mask and 0x0000004.inv()
        }
        3 -> {
          data = nullableDataAdapter.fromJson(reader)
          mask = mask and 0x0000008.inv()
        }
        4 -> {
          error = stringAdapter.fromJson(reader)
          mask = mask and 0x0000010.inv()
        }
        5 -> {
          errno = intAdapter.fromJson(reader)
          mask = mask and 0x0000020.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 is -1 with the low six bits cleared, meaning all six keys were seen. For example,
    // a reply with only code and data leaves 0xfffffff5 and takes the reflective path below.
    if (mask == 0xffffffc0.toInt()) {
      return M115AuthDeviceCodeResponse(
        state = state,
        code = code,
        message = message,
        data = data,
        error = error,
        errno = errno
      )
    }
    // The parameter list is the six field types, an int for the mask and the marker type. The
    // result is stored in the volatile field, so later partial replies skip the lookup.
    val localConstructor = this.constructorRef ?: M115AuthDeviceCodeResponse::class.java.getDeclaredConstructor(Int::class.javaObjectType,
        Int::class.javaObjectType, String::class.java,
        M115AuthDeviceCodeResponse.Data::class.java, String::class.java,
        Int::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The mask tells the constructor which arguments to replace with defaults, and the trailing
    // null fills the marker parameter.
    return localConstructor.newInstance(
      state,
      code,
      message,
      data,
      error,
      errno,
      mask,
      null
    )
  }

  /**
   * Null input throws rather than writing JSON null, so callers that need null must wrap this
   * adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value: M115AuthDeviceCodeResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("state")
    intAdapter.toJson(writer, value.state)
    writer.name("code")
    intAdapter.toJson(writer, value.code)
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.name("data")
    nullableDataAdapter.toJson(writer, value.data)
    writer.name("error")
    stringAdapter.toJson(writer, value.error)
    writer.name("errno")
    intAdapter.toJson(writer, value.errno)
    writer.endObject()
  }
}
