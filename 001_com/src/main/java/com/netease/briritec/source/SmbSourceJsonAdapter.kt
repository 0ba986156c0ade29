/*
 * Converts SmbSource to and from JSON with Moshi, mapping snake_case keys such as user_id and
 * create_time onto its properties. fromJson reads each key by its index in options and uses a bit
 * mask to record which properties that have defaults were seen. It then builds the object through
 * the primary constructor when all of those were present. When any were absent, it uses a
 * constructor found by reflection that takes the mask and fills in the defaults; that constructor
 * is looked up once and kept in constructorCache. toJson writes all ten keys in a fixed order.
 */
package com.netease.briritec.source

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SmbSourceJsonAdapter(moshi: Moshi) : JsonAdapter<SmbSource>() {
  /**
   * The index of each name here is the case number selectName returns in fromJson, so this order
   * must match the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type",
      "user_id", "nick_name", "username", "token", "server", "port", "path", "create_time",
      "update_time")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  /**
   * This nullable String adapter serves both username and token, so either may be JSON null
   * without throwing.
   */
  private val userNameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "userName")

  private val portAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "port")

  private val createTimeAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "createTime")

  @Volatile
  private var constructorCache: Constructor<SmbSource>? = null

  override fun fromJson(reader: JsonReader): SmbSource {
    reader.beginObject()

    // All bits start set, and a bit is cleared when its key is read: 0x1 type, 0x8 username, 0x10
    // token, 0x80 path. Only these four are tracked.
    var mask = -1
    var type: String? = null
    var userId: String? = null
    var nickName: String? = null
    var username: String? = null
    var token: String? = null
    var server: String? = null
    var port: Int? = null
    var path: String? = null
    var createTime: Long? = null
    var updateTime: Long? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Keys not listed in options are skipped together with their values.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A repeated key overwrites the earlier value, and an explicit JSON null for this
          // non-null field throws.
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
          mask = mask and 0x1.inv()
        }
        // Required keys clear no mask bit; if one is absent, missingProperty reports it when the
        // object is built below.
        1 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "user_id", reader)
        2 -> nickName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nickName", "nick_name",
            reader)
        3 -> {
          username = userNameAdapter.fromJson(reader)
          mask = mask and 0x8.inv()
        }
        4 -> {
          token = userNameAdapter.fromJson(reader)
          mask = mask and 0x10.inv()
        }
        5 -> server = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("server", "server", reader)
        6 -> port = portAdapter.fromJson(reader) ?: throw Util.unexpectedNull("port", "port", reader)
        7 -> {
          path = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("path", "path", reader)
          mask = mask and 0x80.inv()
        }
        8 -> createTime = createTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createTime",
            "create_time", reader)
        9 -> updateTime = createTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updateTime",
            "update_time", reader)
      }
    }
    reader.endObject()
    // Every property that has a default value was present, so the primary constructor is enough
    if (mask == 0x99.inv()) {
      val companion = SmbSource.Companion
      return SmbSource(
          type as String,
          userId ?: throw Util.missingProperty("userId", "user_id", reader),
          nickName ?: throw Util.missingProperty("nickName", "nick_name", reader),
          username, token,
          server ?: throw Util.missingProperty("server", "server", reader),
          port ?: throw Util.missingProperty("port", "port", reader),
          path as String,
          createTime ?: throw Util.missingProperty("createTime", "create_time", reader),
          updateTime ?: throw Util.missingProperty("updateTime", "update_time", reader)
      )
    }
    // The parameters are the ten properties, an Int mask and the marker. For example, if only
    // token is absent, the mask keeps bit 0x10 set and this constructor supplies token's default.
    val constructorCache = this.constructorCache ?:
    (SmbSource::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        Int::class.javaPrimitiveType, String::class.java, Long::class.javaPrimitiveType,
        Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).apply {
      this@SmbSourceJsonAdapter.constructorCache = this
    })
    // type or path may still be null here; their set mask bits make the constructor use defaults
    // instead of the nulls passed in.
    val localInstance = constructorCache.newInstance(
        type,
        userId ?: throw Util.missingProperty("userId", "user_id", reader),
        nickName ?: throw Util.missingProperty("nickName", "nick_name", reader),
        username,
        token,
        server ?: throw Util.missingProperty("server", "server", reader),
        port ?: throw Util.missingProperty("port", "port", reader),
        path,
        createTime ?: throw Util.missingProperty("createTime", "create_time", reader),
        updateTime ?: throw Util.missingProperty("updateTime", "update_time", reader),
        mask,
        null
    )
    return localInstance
  }

  override fun toJson(writer: JsonWriter, value_: SmbSource?) {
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
    userNameAdapter.toJson(writer, value_.username)
    writer.name("token")
    userNameAdapter.toJson(writer, value_.token)
    writer.name("server")
    stringAdapter.toJson(writer, value_.server)
    writer.name("port")
    portAdapter.toJson(writer, value_.port)
    writer.name("path")
    stringAdapter.toJson(writer, value_.path)
    writer.name("create_time")
    createTimeAdapter.toJson(writer, value_.createTime)
    writer.name("update_time")
    createTimeAdapter.toJson(writer, value_.updateTime)
    writer.endObject()
  }

  /**
   * The capacity of 31 is the exact length of the returned text.
   */
  override fun toString(): String = buildString(31) { append("GeneratedJsonAdapter(SmbSource)") }
}
