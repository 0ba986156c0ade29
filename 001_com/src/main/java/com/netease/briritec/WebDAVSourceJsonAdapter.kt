package com.netease.briritec

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class WebDAVSourceJsonAdapter(moshi: Moshi) : JsonAdapter<WebDAVSource>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "user_id", "nick_name", "username", "scheme", "server", "port", "token", "path", "public_service", "create_time", "update_time")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "userName")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Integer.TYPE, emptySet(), "port")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(java.lang.Long.TYPE, emptySet(), "createTime")

    @Volatile
    private var constructorRef: Constructor<WebDAVSource>? = null

    override fun fromJson(reader: JsonReader): WebDAVSource {
        reader.beginObject()
        // A cleared bit marks a parameter with a default value that was read from the JSON
        var mask0 = -1
        var type: String? = null
        var userId: String? = null
        var nickName: String? = null
        var userName: String? = null
        var scheme: String? = null
        var server: String? = null
        var port: Int? = null
        var token: String? = null
        var path: String? = null
        var publicService: String? = null
        var createTime: Long? = null
        var updateTime: Long? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "user_id", reader)
                2 -> nickName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nickName", "nick_name", reader)
                3 -> {
                    userName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> scheme = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheme", "scheme", reader)
                5 -> server = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("server", "server", reader)
                6 -> port = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("port", "port", reader)
                7 -> {
                    token = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    path = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("path", "path", reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    publicService = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> createTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createTime", "create_time", reader)
                11 -> updateTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updateTime", "update_time", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        if (mask0 == -906) {
            // Every parameter with a default value was present, so the constructor is called directly
            return WebDAVSource(
                type = type as String,
                userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
                nickName = nickName ?: throw Util.missingProperty("nickName", "nick_name", reader),
                username = userName,
                scheme = scheme ?: throw Util.missingProperty("scheme", "scheme", reader),
                server = server ?: throw Util.missingProperty("server", "server", reader),
                port = port ?: throw Util.missingProperty("port", "port", reader),
                token = token,
                path = path as String,
                publicService = publicService,
                createTime = createTime ?: throw Util.missingProperty("createTime", "create_time", reader),
                updateTime = updateTime ?: throw Util.missingProperty("updateTime", "update_time", reader)
            )
        } else {
            // Missing values fall back to their defaults through the synthetic constructor
            val localConstructor: Constructor<WebDAVSource> = this.constructorRef
                ?: WebDAVSource::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            return localConstructor.newInstance(
                type,
                userId ?: throw Util.missingProperty("userId", "user_id", reader),
                nickName ?: throw Util.missingProperty("nickName", "nick_name", reader),
                userName,
                scheme ?: throw Util.missingProperty("scheme", "scheme", reader),
                server ?: throw Util.missingProperty("server", "server", reader),
                port ?: throw Util.missingProperty("port", "port", reader),
                token,
                path,
                publicService,
                createTime ?: throw Util.missingProperty("createTime", "create_time", reader),
                updateTime ?: throw Util.missingProperty("updateTime", "update_time", reader),
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: WebDAVSource?) {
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
        nullableStringAdapter.toJson(writer, value_.username)
        writer.name("scheme")
        stringAdapter.toJson(writer, value_.scheme)
        writer.name("server")
        stringAdapter.toJson(writer, value_.server)
        writer.name("port")
        intAdapter.toJson(writer, value_.port)
        writer.name("token")
        nullableStringAdapter.toJson(writer, value_.token)
        writer.name("path")
        stringAdapter.toJson(writer, value_.path)
        writer.name("public_service")
        nullableStringAdapter.toJson(writer, value_.publicService)
        writer.name("create_time")
        longAdapter.toJson(writer, value_.createTime)
        writer.name("update_time")
        longAdapter.toJson(writer, value_.updateTime)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(WebDAVSource)"
}
