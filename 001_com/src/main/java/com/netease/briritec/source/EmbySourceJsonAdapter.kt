/*
 * Turns a JSON object into an EmbySource and back, using the snake_case keys listed in options.
 * fromJson reads each key into a local and clears a bit in mask0 for each defaulted field it
 * meets. After the object closes it either calls the plain constructor, when all four defaulted
 * fields were present, or calls the constructor that takes the mask and fills in the missing
 * defaults itself. That constructor is looked up once and cached in constructorRef. toJson writes
 * all fourteen fields in the same order as options.
 */
package com.netease.briritec.source

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EmbySourceJsonAdapter(moshi: Moshi) : JsonAdapter<EmbySource>() {
  /**
   * The index of each name here matches the EmbySource parameter position, so selectName result n
   * also picks mask bit n. Reordering this list without the constructor breaks that mapping.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "user_id", "nick_name",
      "username", "password", "scheme", "server", "port", "emby_user_id", "emby_session_id",
      "token", "verify_tls_cert", "update_time", "create_time")

  /**
   * One String adapter serves every non-null string field, and the last argument only labels it in
   * Moshi error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

  /**
   * Used only for password, the one field allowed to be null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "password")

  private val portAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "port")

  private val verifyTlsCertAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "verifyTlsCert")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "updateTime")

  /**
   * Volatile so that a constructor stored by one thread is seen by the others. Two threads racing
   * here can both look it up, and each stores an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<EmbySource>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("EmbySource").append(')') }

  override fun fromJson(reader: JsonReader): EmbySource {
    var type: String? = null
    var userId: String? = null
    var nickName: String? = null
    var userName: String? = null
    var password: String? = null
    var scheme: String? = null
    var server: String? = null
    var port: Int? = null
    var embyUserId: String? = null
    var embySessionId: String? = null
    var accessToken: String? = null
    // These starting values are placeholders. If the key is absent, its mask bit stays set and the
    // constructor applies the declared default, so a missing verify_tls_cert becomes true, not
    // false.
    var verifyTlsCert: Boolean = false
    var updateTime: Long = 0L
    var createTime: Long = 0L
    // All 32 bits start set. A set bit n tells the defaults constructor to ignore argument n and
    // use that parameter's declared default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns a key's index in options, or -1 for a name not listed. A repeated key
      // simply overwrites the earlier value.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped together with their values, so extra fields in stored JSON do
          // not make parsing fail.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          type = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("type", "type", reader)
          // Bit 0 is the type parameter, and clearing it records that the JSON supplied a value.
          mask0 = mask0 and 0x01.inv()
        }
        // An explicit null for a required field throws here at once. An absent key is only caught
        // after endObject, by missingProperty.
        1 -> userId = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("userId", "user_id", reader)
        2 -> nickName = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("nickName", "nick_name", reader)
        3 -> userName = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("userName", "username", reader)
        // Password has no default and no null check, so an absent key and a JSON null both give
        // null.
        4 -> password = nullableStringAdapter.fromJson(reader)
        5 -> scheme = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("scheme", "scheme", reader)
        6 -> server = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("server", "server", reader)
        7 -> port = portAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("port", "port", reader)
        8 -> embyUserId = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("embyUserId", "emby_user_id", reader)
        9 -> embySessionId = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("embySessionId", "emby_session_id", reader)
        10 -> accessToken = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("accessToken", "token", reader)
        11 -> {
          verifyTlsCert = verifyTlsCertAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("verifyTlsCert", "verify_tls_cert", reader)
          // 0x800 is bit 11, the position of verifyTlsCert, just as 0x1000 and 0x2000 below are
          // bits 12 and 13.
          mask0 = mask0 and 0x800.inv()
        }
        12 -> {
          updateTime = longAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("updateTime", "update_time", reader)
          mask0 = mask0 and 0x1000.inv()
        }
        13 -> {
          createTime = longAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("createTime", "create_time", reader)
          mask0 = mask0 and 0x2000.inv()
        }
        else -> { }
      }
    }
    reader.endObject()
    // 0xFFFFC7FE is -1 with 0x3801 (bits 0, 11, 12 and 13) cleared, which happens only when type,
    // verify_tls_cert, update_time and create_time all appeared. For example, JSON without
    // update_time leaves bit 12 set, so mask0 is 0xFFFFD7FE and parsing takes the path below.
    if (mask0 == 0xFFFFC7FE.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return EmbySource(
          type = type as String,
          userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
          nickName = nickName ?: throw Util.missingProperty("nickName", "nick_name", reader),
          userName = userName ?: throw Util.missingProperty("userName", "username", reader),
          password = password,
          scheme = scheme ?: throw Util.missingProperty("scheme", "scheme", reader),
          server = server ?: throw Util.missingProperty("server", "server", reader),
          port = port ?: throw Util.missingProperty("port", "port", reader),
          embyUserId = embyUserId ?: throw Util.missingProperty("embyUserId", "emby_user_id",
          reader),
          embySessionId = embySessionId ?: throw Util.missingProperty("embySessionId", "emby_session_id", reader),
          accessToken = accessToken ?: throw Util.missingProperty("accessToken", "token",
          reader),
          verifyTlsCert = verifyTlsCert,
          updateTime = updateTime,
          createTime = createTime
      )
    }
    // Some defaulted values are missing: go through the synthetic defaults constructor
    val constructor = this.constructorRef ?:
        EmbySource::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, Int::class.javaPrimitiveType, String::class.java, String::class.java,
        String::class.java, Boolean::class.javaPrimitiveType, Long::class.javaPrimitiveType,
        Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Cached after the first lookup, so reflection runs once per adapter instance.
        this.constructorRef = it
    }
    // The mask follows createTime, then a null marker. Type can be null here only while its bit is
    // still set, in which case the constructor uses "emby". Required fields are checked in
    // argument order, so the first missing one is reported.
    return constructor.newInstance(
        type,
        userId ?: throw Util.missingProperty("userId", "user_id", reader),
        nickName ?: throw Util.missingProperty("nickName", "nick_name", reader),
        userName ?: throw Util.missingProperty("userName", "username", reader),
        password,
        scheme ?: throw Util.missingProperty("scheme", "scheme", reader),
        server ?: throw Util.missingProperty("server", "server", reader),
        port ?: throw Util.missingProperty("port", "port", reader),
        embyUserId ?: throw Util.missingProperty("embyUserId", "emby_user_id", reader),
        embySessionId ?: throw Util.missingProperty("embySessionId", "emby_session_id", reader),
        accessToken ?: throw Util.missingProperty("accessToken", "token", reader),
        verifyTlsCert,
        updateTime,
        createTime,
        mask0,
        null
    )
  }

  /**
   * Writes every field on each call, defaults included. Output from here therefore clears all four
   * mask bits when read back, and fromJson takes the direct constructor path.
   */
  override fun toJson(writer: JsonWriter, value_: EmbySource?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("user_id")
    stringAdapter.toJson(writer, value_.userId)
    writer.name("nick_name")
    stringAdapter.toJson(writer, value_.nickName)
    writer.name("username")
    stringAdapter.toJson(writer, value_.userName)
    writer.name("password")
    nullableStringAdapter.toJson(writer, value_.password)
    writer.name("scheme")
    stringAdapter.toJson(writer, value_.scheme)
    writer.name("server")
    stringAdapter.toJson(writer, value_.server)
    writer.name("port")
    portAdapter.toJson(writer, value_.port)
    writer.name("emby_user_id")
    stringAdapter.toJson(writer, value_.embyUserId)
    writer.name("emby_session_id")
    stringAdapter.toJson(writer, value_.embySessionId)
    writer.name("token")
    stringAdapter.toJson(writer, value_.accessToken)
    writer.name("verify_tls_cert")
    verifyTlsCertAdapter.toJson(writer, value_.verifyTlsCert)
    writer.name("update_time")
    longAdapter.toJson(writer, value_.updateTime)
    writer.name("create_time")
    longAdapter.toJson(writer, value_.createTime)
    writer.endObject()
  }
}
