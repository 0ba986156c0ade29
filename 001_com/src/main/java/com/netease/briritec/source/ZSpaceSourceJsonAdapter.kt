/*
 * Reads and writes ZSpaceSource as a JSON object keyed by the names in options. fromJson collects
 * each key into a nullable local and throws on an explicit null for any non-null property. After
 * the object closes, it checks that every required property was present. Only the four parameters
 * that have defaults are tracked in the mask. If all four arrived, the constructor is called
 * directly; otherwise the Kotlin defaults constructor fills in the missing ones. That constructor
 * is looked up by reflection once and cached in constructorRef. toJson writes all fourteen keys in
 * the order of options.
 */
package com.netease.briritec.source

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ZSpaceSourceJsonAdapter(moshi: Moshi) : JsonAdapter<ZSpaceSource>() {
  /**
   * selectName returns the position of a key in this list, and that position is the branch number
   * in fromJson; the key "token" fills accessToken.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "type",
      "user_id",
      "nick_name",
      "username",
      "password",
      "scheme",
      "server",
      "port",
      "zspace_user_id",
      "zspace_session_id",
      "token",
      "verify_tls_cert",
      "update_time",
      "create_time")

  /**
   * This adapter is shared by every non-null string property. The third argument is a field name
   * that Moshi uses in its messages, not a JSON key.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "password")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "port")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,
      emptySet(), "verifyTlsCert")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(),
      "updateTime")

  /**
   * Volatile, so a constructor cached on one thread is visible to others; a race at most repeats
   * the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ZSpaceSource>? = null

  /**
   * The capacity 34 is the exact length of the result: 21 characters for the prefix, 12 for
   * "ZSpaceSource" and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ZSpaceSource").append(')') }

  override fun fromJson(reader: JsonReader): ZSpaceSource {
    var type: String? = null
    var userId: String? = null
    var nickName: String? = null
    var userName: String? = null
    var password: String? = null
    var scheme: String? = null
    var server: String? = null
    // port has no default, so it starts null and is checked as missing after the loop. The
    // defaulted holders below start with placeholder values because they may be passed into
    // primitive parameters of the defaults constructor, where null could not be unboxed.
    var port: Int? = null
    var zspaceUserId: String? = null
    var zspaceSessionId: String? = null
    var accessToken: String? = null
    var verifyTlsCert: Boolean? = false
    var updateTime: Long? = 0L
    var createTime: Long? = 0L
    // Bits are indexed by constructor parameter position. Only bits 0 (type), 11 (verifyTlsCert),
    // 12 (updateTime) and 13 (createTime) are ever cleared, because only those parameters have
    // defaults.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // The key is not in options, so it is skipped together with its value and extra keys are
          // tolerated.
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
        // Required properties clear no bit. Their presence is checked instead by the null tests
        // after the loop.
        1 -> {
          userId = stringAdapter.fromJson(reader)
          if (userId == null) {
            throw Util.unexpectedNull("userId", "user_id", reader)
          }
        }
        2 -> {
          nickName = stringAdapter.fromJson(reader)
          if (nickName == null) {
            throw Util.unexpectedNull("nickName", "nick_name", reader)
          }
        }
        3 -> {
          userName = stringAdapter.fromJson(reader)
          if (userName == null) {
            throw Util.unexpectedNull("userName", "username", reader)
          }
        }
        // password is nullable and has no default, so both an explicit null and an absent key
        // leave it null.
        4 -> password = nullableStringAdapter.fromJson(reader)
        5 -> {
          scheme = stringAdapter.fromJson(reader)
          if (scheme == null) {
            throw Util.unexpectedNull("scheme", "scheme", reader)
          }
        }
        6 -> {
          server = stringAdapter.fromJson(reader)
          if (server == null) {
            throw Util.unexpectedNull("server", "server", reader)
          }
        }
        7 -> {
          port = intAdapter.fromJson(reader)
          if (port == null) {
            throw Util.unexpectedNull("port", "port", reader)
          }
        }
        8 -> {
          zspaceUserId = stringAdapter.fromJson(reader)
          if (zspaceUserId == null) {
            throw Util.unexpectedNull("zspaceUserId", "zspace_user_id", reader)
          }
        }
        9 -> {
          zspaceSessionId = stringAdapter.fromJson(reader)
          if (zspaceSessionId == null) {
            throw Util.unexpectedNull("zspaceSessionId", "zspace_session_id", reader)
          }
        }
        10 -> {
          accessToken = stringAdapter.fromJson(reader)
          if (accessToken == null) {
            throw Util.unexpectedNull("accessToken", "token", reader)
          }
        }
        // An explicit null throws here instead of falling back to the default true; only a missing
        // key yields the default.
        11 -> {
          verifyTlsCert = booleanAdapter.fromJson(reader)
          if (verifyTlsCert == null) {
            throw Util.unexpectedNull("verifyTlsCert", "verify_tls_cert", reader)
          }
          mask = mask and 0xfffff7ff.toInt()
        }
        12 -> {
          updateTime = longAdapter.fromJson(reader)
          if (updateTime == null) {
            throw Util.unexpectedNull("updateTime", "update_time", reader)
          }
          mask = mask and 0xffffefff.toInt()
        }
        13 -> {
          createTime = longAdapter.fromJson(reader)
          if (createTime == null) {
            throw Util.unexpectedNull("createTime", "create_time", reader)
          }
          mask = mask and 0xffffdfff.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffc7fe is all ones with bits 0, 11, 12 and 13 clear, meaning every defaulted key
    // arrived. For example, input lacking verify_tls_cert leaves bit 11 set, giving 0xffffcffe.
    // The reflective constructor then runs and uses the default true instead of the placeholder
    // false. On both paths, a required key that was never seen throws missingProperty. The checks
    // run in argument order, so the first absent key in declaration order is the one reported. The
    // reflective call appends the mask and a null DefaultConstructorMarker after the fourteen
    // properties.
    return if (mask == 0xffffc7fe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            ZSpaceSource(
                type = type as String,
                userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
                nickName = nickName ?: throw Util.missingProperty("nickName", "nick_name", reader),
                userName = userName ?: throw Util.missingProperty("userName", "username", reader),
                password = password,
                scheme = scheme ?: throw Util.missingProperty("scheme", "scheme", reader),
                server = server ?: throw Util.missingProperty("server", "server", reader),
                port = port ?: throw Util.missingProperty("port", "port", reader),
                zspaceUserId = zspaceUserId ?: throw Util.missingProperty("zspaceUserId", "zspace_user_id", reader),
                zspaceSessionId = zspaceSessionId ?: throw Util.missingProperty("zspaceSessionId", "zspace_session_id", reader),
                accessToken = accessToken ?: throw Util.missingProperty("accessToken", "token", reader),
                verifyTlsCert = verifyTlsCert!!,
                updateTime = updateTime!!,
                createTime = createTime!!)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            (this.constructorRef ?:
                    ZSpaceSource::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType, String::class.java,
                    String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }).newInstance(
                type,
                userId ?: throw Util.missingProperty("userId", "user_id", reader),
                nickName ?: throw Util.missingProperty("nickName", "nick_name", reader),
                userName ?: throw Util.missingProperty("userName", "username", reader),
                password,
                scheme ?: throw Util.missingProperty("scheme", "scheme", reader),
                server ?: throw Util.missingProperty("server", "server", reader),
                port ?: throw Util.missingProperty("port", "port", reader),
                zspaceUserId ?: throw Util.missingProperty("zspaceUserId", "zspace_user_id", reader),
                zspaceSessionId ?: throw Util.missingProperty("zspaceSessionId", "zspace_session_id", reader),
                accessToken ?: throw Util.missingProperty("accessToken", "token", reader),
                verifyTlsCert,
                updateTime,
                createTime,
                mask,
                null)
        }
  }

  /**
   * Writes all fourteen keys in options order: password goes through the nullable adapter and
   * every other property through the adapter for its type. A null ZSpaceSource is refused.
   */
  override fun toJson(writer: JsonWriter, value: ZSpaceSource?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("user_id")
    stringAdapter.toJson(writer, value.userId)
    writer.name("nick_name")
    stringAdapter.toJson(writer, value.nickName)
    writer.name("username")
    stringAdapter.toJson(writer, value.userName)
    writer.name("password")
    nullableStringAdapter.toJson(writer, value.password)
    writer.name("scheme")
    stringAdapter.toJson(writer, value.scheme)
    writer.name("server")
    stringAdapter.toJson(writer, value.server)
    writer.name("port")
    intAdapter.toJson(writer, value.port)
    writer.name("zspace_user_id")
    stringAdapter.toJson(writer, value.zspaceUserId)
    writer.name("zspace_session_id")
    stringAdapter.toJson(writer, value.zspaceSessionId)
    writer.name("token")
    stringAdapter.toJson(writer, value.accessToken)
    writer.name("verify_tls_cert")
    booleanAdapter.toJson(writer, value.verifyTlsCert)
    writer.name("update_time")
    longAdapter.toJson(writer, value.updateTime)
    writer.name("create_time")
    longAdapter.toJson(writer, value.createTime)
    writer.endObject()
  }
}
