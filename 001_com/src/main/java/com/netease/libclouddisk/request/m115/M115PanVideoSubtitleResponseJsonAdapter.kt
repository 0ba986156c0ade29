/*
 * Reads and writes M115PanVideoSubtitleResponse as a JSON object with keys code, message, state
 * and data. fromJson fills local variables and records in a bit mask which keys appeared. It calls
 * the plain constructor when all four were seen, or the defaults-aware constructor otherwise.
 * toJson always writes the four keys in a fixed order, handing data to an adapter obtained from
 * Moshi.
 */
package com.netease.libclouddisk.request.m115

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M115PanVideoSubtitleResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<M115PanVideoSubtitleResponse>() {
  /**
   * The order here fixes the indexes that selectName returns: 0 code, 1 message, 2 state, 3 data.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "state",
      "data")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "state")

  private val nullableDataAdapter: JsonAdapter<M115PanVideoSubtitleResponse.Data?> =
      moshi.adapter(M115PanVideoSubtitleResponse.Data::class.java, emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<M115PanVideoSubtitleResponse>? = null

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("M115PanVideoSubtitleResponse").append(')') }

  override fun fromJson(reader: JsonReader): M115PanVideoSubtitleResponse = reader.run {
    var code = 0
    var message: String? = null
    var state = false
    var data: M115PanVideoSubtitleResponse.Data? = null
    // With all bits set, every field still uses its default; each key read clears its bit, so
    // reading only code and state gives 0xfffffffa.
    var mask0 = -1

    beginObject()
    while (hasNext()) {
      when (selectName(options)) {
        0 -> {
          code = intAdapter.fromJson(this) ?: run {
            throw Util.unexpectedNull("code", "code", this)
          }
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          message = stringAdapter.fromJson(this) ?: run {
            throw Util.unexpectedNull("message", "message", this)
          }
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          state = booleanAdapter.fromJson(this) ?: run {
            throw Util.unexpectedNull("state", "state", this)
          }
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          // Unlike the other three fields, a JSON null here is accepted and stored.
          data = nullableDataAdapter.fromJson(this)

          mask0 = mask0 and 0x00000008.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          skipName()
          skipValue()
        }
      }
    }
    endObject()

    when (mask0) {
      // This branch is reached only when bits 0-3 are all cleared, so message was assigned a
      // non-null value and the cast holds.
      0xfffffff0.toInt() -> M115PanVideoSubtitleResponse(
          code, message as String, state, data
      )
      else -> {
        val constructorRef = this@M115PanVideoSubtitleResponseJsonAdapter.constructorRef
            ?: M115PanVideoSubtitleResponse::class.java.getDeclaredConstructor(
            Int::class.java, String::class.java, Boolean::class.java,
            M115PanVideoSubtitleResponse.Data::class.java, Int::class.java,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this@M115PanVideoSubtitleResponseJsonAdapter.constructorRef = it
                    }
        // Set mask bits tell the constructor which parameters to replace with defaults, so a
        // missing message becomes ""; the trailing null fills the marker parameter.
        constructorRef.newInstance(
            code, message, state, data, mask0, null
        )
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: M115PanVideoSubtitleResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.run {
      beginObject()
      name("code")
      intAdapter.toJson(this, value_.code)
      name("message")
      stringAdapter.toJson(this, value_.message)
      name("state")
      booleanAdapter.toJson(this, value_.state)
      name("data")
      nullableDataAdapter.toJson(this, value_.data)
      endObject()
    }
  }
}
