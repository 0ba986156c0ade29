package com.netease.briritec.source

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Only type, verifyTlsCert, updateTime and createTime have defaults. Those are the only fields
 * that clear mask bits (0, 11, 12, 13).
 */
class ZSpaceSourceJsonAdapter(moshi: Moshi) : JsonAdapter<ZSpaceSource>() {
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

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "password")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "port")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,
      emptySet(), "verifyTlsCert")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(),
      "updateTime")

  @Volatile
  private var constructorRef: Constructor<ZSpaceSource>? = null

  /**
   * 34 = 21 for "GeneratedJsonAdapter(" + 12 for "ZSpaceSource" + 1 for ')'.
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
    var port: Int? = null
    var zspaceUserId: String? = null
    var zspaceSessionId: String? = null
    var accessToken: String? = null
    // This false is only a placeholder. If "verify_tls_cert" is absent, bit 11 stays set and the
    // constructor default of true is used.
    var verifyTlsCert: Boolean? = false
    var updateTime: Long? = 0L
    var createTime: Long? = 0L
    // Bit positions equal constructor parameter indexes, so reordering ZSpaceSource's parameters
    // breaks the mask.
    var mask = -1
    reader.l()
    while (reader.n()) {
      when (reader.R(options)) {
        -1 -> {
          reader.g0()
          reader.z()
        }
        0 -> {
          type = stringAdapter.fromJson(reader)
          if (type == null) {
            throw Util.l("type", "type", reader)
          }
          mask = mask and 0xfffffffe.toInt()
        }
        // userId has no default, so no bit is cleared. A missing key is reported only after the
        // whole object is read.
        1 -> {
          userId = stringAdapter.fromJson(reader)
          if (userId == null) {
            throw Util.l("userId", "user_id", reader)
          }
        }
        2 -> {
          nickName = stringAdapter.fromJson(reader)
          if (nickName == null) {
            throw Util.l("nickName", "nick_name", reader)
          }
        }
        3 -> {
          userName = stringAdapter.fromJson(reader)
          if (userName == null) {
            throw Util.l("userName", "username", reader)
          }
        }
        // password has no default and is nullable. Both an absent key and an explicit null leave
        // it null.
        4 -> password = nullableStringAdapter.fromJson(reader)
        5 -> {
          scheme = stringAdapter.fromJson(reader)
          if (scheme == null) {
            throw Util.l("scheme", "scheme", reader)
          }
        }
        6 -> {
          server = stringAdapter.fromJson(reader)
          if (server == null) {
            throw Util.l("server", "server", reader)
          }
        }
        7 -> {
          port = intAdapter.fromJson(reader)
          if (port == null) {
            throw Util.l("port", "port", reader)
          }
        }
        8 -> {
          zspaceUserId = stringAdapter.fromJson(reader)
          if (zspaceUserId == null) {
            throw Util.l("zspaceUserId", "zspace_user_id", reader)
          }
        }
        9 -> {
          zspaceSessionId = stringAdapter.fromJson(reader)
          if (zspaceSessionId == null) {
            throw Util.l("zspaceSessionId", "zspace_session_id", reader)
          }
        }
        10 -> {
          accessToken = stringAdapter.fromJson(reader)
          if (accessToken == null) {
            throw Util.l("accessToken", "token", reader)
          }
        }
        11 -> {
          verifyTlsCert = booleanAdapter.fromJson(reader)
          if (verifyTlsCert == null) {
            throw Util.l("verifyTlsCert", "verify_tls_cert", reader)
          }
          mask = mask and 0xfffff7ff.toInt()
        }
        12 -> {
          updateTime = longAdapter.fromJson(reader)
          if (updateTime == null) {
            throw Util.l("updateTime", "update_time", reader)
          }
          mask = mask and 0xffffefff.toInt()
        }
        13 -> {
          createTime = longAdapter.fromJson(reader)
          if (createTime == null) {
            throw Util.l("createTime", "create_time", reader)
          }
          mask = mask and 0xffffdfff.toInt()
        }
      }
    }
    reader.q()
    // 0xffffc7fe = ~(0x1 | 0x800 | 0x1000 | 0x2000). It matches only when all four defaulted
    // fields were present.
    return if (mask == 0xffffc7fe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            ZSpaceSource(
                type = type as String,
                userId = userId ?: throw Util.f("userId", "user_id", reader),
                nickName = nickName ?: throw Util.f("nickName", "nick_name", reader),
                userName = userName ?: throw Util.f("userName", "username", reader),
                password = password,
                scheme = scheme ?: throw Util.f("scheme", "scheme", reader),
                server = server ?: throw Util.f("server", "server", reader),
                port = port ?: throw Util.f("port", "port", reader),
                zspaceUserId = zspaceUserId ?: throw Util.f("zspaceUserId", "zspace_user_id", reader),
                zspaceSessionId = zspaceSessionId ?: throw Util.f("zspaceSessionId", "zspace_session_id", reader),
                accessToken = accessToken ?: throw Util.f("accessToken", "token", reader),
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
                    Util.c).also { this.constructorRef = it }).newInstance(
                type,
                userId ?: throw Util.f("userId", "user_id", reader),
                nickName ?: throw Util.f("nickName", "nick_name", reader),
                userName ?: throw Util.f("userName", "username", reader),
                password,
                scheme ?: throw Util.f("scheme", "scheme", reader),
                server ?: throw Util.f("server", "server", reader),
                port ?: throw Util.f("port", "port", reader),
                zspaceUserId ?: throw Util.f("zspaceUserId", "zspace_user_id", reader),
                zspaceSessionId ?: throw Util.f("zspaceSessionId", "zspace_session_id", reader),
                accessToken ?: throw Util.f("accessToken", "token", reader),
                verifyTlsCert,
                updateTime,
                createTime,
                mask,
                null)
        }
  }

  /**
   * Writes all fields under the same names fromJson accepts. A null value is rejected rather than
   * written.
   */
  override fun toJson(writer: JsonWriter, value: ZSpaceSource?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.i()
    writer.H("type")
    stringAdapter.toJson(writer, value.type)
    writer.H("user_id")
    stringAdapter.toJson(writer, value.userId)
    writer.H("nick_name")
    stringAdapter.toJson(writer, value.nickName)
    writer.H("username")
    stringAdapter.toJson(writer, value.userName)
    writer.H("password")
    nullableStringAdapter.toJson(writer, value.password)
    writer.H("scheme")
    stringAdapter.toJson(writer, value.scheme)
    writer.H("server")
    stringAdapter.toJson(writer, value.server)
    writer.H("port")
    intAdapter.toJson(writer, value.port)
    writer.H("zspace_user_id")
    stringAdapter.toJson(writer, value.zspaceUserId)
    writer.H("zspace_session_id")
    stringAdapter.toJson(writer, value.zspaceSessionId)
    writer.H("token")
    stringAdapter.toJson(writer, value.accessToken)
    writer.H("verify_tls_cert")
    booleanAdapter.toJson(writer, value.verifyTlsCert)
    writer.H("update_time")
    longAdapter.toJson(writer, value.updateTime)
    writer.H("create_time")
    longAdapter.toJson(writer, value.createTime)
    writer.x()
  }
}
