/*
 * Converts WoPanSource to and from a JSON object with the snake_case keys listed in options.
 * fromJson reads the keys in any order into local holders and records in a bit mask which of the
 * nine parameters arrived. If every one arrived, it calls the constructor directly. Otherwise it
 * calls the Kotlin defaults constructor, found once by reflection and cached, so absent keys take
 * the class defaults. toJson writes all nine keys back in a fixed order through the same shared
 * adapters.
 */
package com.netease.briritec.source

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WoPanSourceJsonAdapter(moshi: Moshi) : JsonAdapter<WoPanSource>() {
  /**
   * selectName returns the position of a key in this list, and that position is the when branch in
   * fromJson, so reordering the list means renumbering the branches; "token" fills accessToken.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "type",
      "user_id",
      "username",
      "token",
      "refresh_token",
      "expires_time",
      "update_time",
      "create_time",
      "mobile")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "userName")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(),
      "expiresTime")

  @Volatile
  private var constructorRef: Constructor<WoPanSource>? = null

  /**
   * The capacity 33 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(",
   * 11 for "WoPanSource" and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("WoPanSource").append(')') }

  override fun fromJson(reader: JsonReader): WoPanSource {
    var type: String? = null
    var userId: String? = null
    var userName: String? = null
    var accessToken: String? = null
    var refreshToken: String? = null
    var mobile: String? = null
    // The Long holders start at 0L rather than null because, on the reflective path, they go into
    // primitive long parameters. When a key is absent, its mask bit makes the constructor ignore
    // the 0L.
    var expiresTime: Long? = 0L
    var updateTime: Long? = 0L
    var createTime: Long? = 0L
    // All bits start set, and each recognised key clears the bit at its parameter position (bit 0
    // for type through bit 8 for mobile). A bit still set at the end means that parameter takes
    // its default.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // A value of -1 means the key is not in options; both its name and its value are
          // skipped, so unknown keys do not fail the parse.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          type = stringAdapter.fromJson(reader)
          if (type == null) {
            throw Util.unexpectedNull("type", "type", reader)
          }
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          userId = stringAdapter.fromJson(reader)
          if (userId == null) {
            throw Util.unexpectedNull("userId", "user_id", reader)
          }
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          userName = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          accessToken = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          refreshToken = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          expiresTime = longAdapter.fromJson(reader)
          if (expiresTime == null) {
            throw Util.unexpectedNull("expiresTime", "expires_time", reader)
          }
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          updateTime = longAdapter.fromJson(reader)
          if (updateTime == null) {
            throw Util.unexpectedNull("updateTime", "update_time", reader)
          }
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          createTime = longAdapter.fromJson(reader)
          if (createTime == null) {
            throw Util.unexpectedNull("createTime", "create_time", reader)
          }
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          mobile = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffeff.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffe00 is all ones with the low nine bits clear, meaning every key was seen. For
    // example, input with only type and user_id gives 0xfffffffc, so the else branch runs. There,
    // bits 2 to 8 make userName through mobile use their defaults.
    return if (mask == 0xfffffe00.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            WoPanSource(
                type = type as String,
                userId = userId as String,
                userName = userName,
                accessToken = accessToken,
                refreshToken = refreshToken,
                expiresTime = expiresTime!!,
                updateTime = updateTime!!,
                createTime = createTime!!,
                mobile = mobile)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            (this.constructorRef ?:
                    WoPanSource::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // Arguments follow the constructor parameter order, then the mask and a null
                    // marker. A missing type or userId goes in as null and is replaced because its
                    // bit is still set.
                    this.constructorRef = it }).newInstance(
                type,
                userId,
                userName,
                accessToken,
                refreshToken,
                expiresTime,
                updateTime,
                createTime,
                mobile,
                mask,
                null)
        }
  }

  /**
   * Emits all nine keys in the same order as options, each through the adapter for its type; a
   * null WoPanSource is refused outright.
   */
  override fun toJson(writer: JsonWriter, value: WoPanSource?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("user_id")
    stringAdapter.toJson(writer, value.userId)
    writer.name("username")
    nullableStringAdapter.toJson(writer, value.userName)
    writer.name("token")
    nullableStringAdapter.toJson(writer, value.accessToken)
    writer.name("refresh_token")
    nullableStringAdapter.toJson(writer, value.refreshToken)
    writer.name("expires_time")
    longAdapter.toJson(writer, value.expiresTime)
    writer.name("update_time")
    longAdapter.toJson(writer, value.updateTime)
    writer.name("create_time")
    longAdapter.toJson(writer, value.createTime)
    writer.name("mobile")
    nullableStringAdapter.toJson(writer, value.mobile)
    writer.endObject()
  }
}
