/*
 * Converts WebDAVSource objects to and from JSON objects with snake_case keys through Moshi.
 * fromJson reads keys in any order and throws on explicit nulls for non-null properties and on
 * absent required keys. It tracks in a bitmask which of six properties with defaults were read.
 * When all six were read it calls the primary constructor; otherwise it calls Kotlin's synthetic
 * default-argument constructor by reflection and caches that Constructor in a field shared across
 * calls. toJson writes all thirteen keys in a fixed order.
 */
package com.netease.briritec.source

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WebDAVSourceJsonAdapter(moshi: Moshi) : JsonAdapter<WebDAVSource>() {

    /**
     * selectName returns a name's index in this list, so the order must match the when cases in
     * fromJson. Each index also equals the constructor parameter position that the mask bits use.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "user_id",
        "nick_name",
        "username",
        "scheme",
        "server",
        "port",
        "token",
        "path",
        "public_service",
        "verify_tls_cert",
        "create_time",
        "update_time",
    )

    /**
     * Used for every non-null String property, not only type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "type",
    )

    /**
     * Nullable view of the String adapter, used for username, token and public_service so that a
     * JSON null is accepted for them.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "userName",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "port",
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "verifyTlsCert",
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(),
        "createTime",
    )

    @Volatile
    private var constructor: Constructor<WebDAVSource>? = null

    override fun fromJson(reader: JsonReader): WebDAVSource? {
        // type and path have defaults (mask bits 0 and 8). userId, nickName, scheme, server, port,
        // createTime and updateTime have no bit and must be present in the input.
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
        // false is only a placeholder: if verify_tls_cert is absent, bit 10 stays set and the
        // constructor's default is used instead.
        var verifyTlsCert: Boolean? = false
        var createTime: Long? = null
        var updateTime: Long? = null
        // Bit n tracks constructor parameter n. Bits 0, 3, 7, 8, 9 and 10 are cleared as type,
        // username, token, path, public_service and verify_tls_cert are read, and the other bits
        // are never cleared.
        var mask = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    type = stringAdapter.fromJson(reader)
                    // An explicit null for a non-null property fails at once; a later duplicate
                    // key overwrites the earlier value.
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                    mask = mask and 0xfffffffe.toInt()
                }

                1 -> {
                    userId = stringAdapter.fromJson(reader)
                    // A required key with no mask bit: its absence is detected only after
                    // endObject, through missingProperty.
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
                    // A null username is accepted and still clears bit 3, so an explicit null
                    // replaces the default.
                    userName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }

                4 -> {
                    scheme = stringAdapter.fromJson(reader)
                    if (scheme == null) {
                        throw Util.unexpectedNull("scheme", "scheme", reader)
                    }
                }

                5 -> {
                    server = stringAdapter.fromJson(reader)
                    if (server == null) {
                        throw Util.unexpectedNull("server", "server", reader)
                    }
                }

                6 -> {
                    port = intAdapter.fromJson(reader)
                    if (port == null) {
                        throw Util.unexpectedNull("port", "port", reader)
                    }
                }

                7 -> {
                    // token, like username, may be null; reading it clears bit 7 whether or not
                    // the value is null.
                    token = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }

                8 -> {
                    path = stringAdapter.fromJson(reader)
                    if (path == null) {
                        throw Util.unexpectedNull("path", "path", reader)
                    }
                    mask = mask and 0xfffffeff.toInt()
                }

                9 -> {
                    publicService = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffdff.toInt()
                }

                10 -> {
                    // Reading the key replaces the false placeholder and clears bit 10, so an
                    // explicit false is kept rather than defaulted.
                    verifyTlsCert = booleanAdapter.fromJson(reader)
                    if (verifyTlsCert == null) {
                        throw Util.unexpectedNull("verifyTlsCert", "verify_tls_cert", reader)
                    }
                    mask = mask and 0xfffffbff.toInt()
                }

                11 -> {
                    createTime = longAdapter.fromJson(reader)
                    if (createTime == null) {
                        throw Util.unexpectedNull("createTime", "create_time", reader)
                    }
                }

                12 -> {
                    updateTime = longAdapter.fromJson(reader)
                    if (updateTime == null) {
                        throw Util.unexpectedNull("updateTime", "update_time", reader)
                    }
                }

            }
        }
        reader.endObject()
        // 0xfffff876 is 0xffffffff minus 0x789, the six bits 0, 3, 7, 8, 9 and 10, so the direct
        // call runs only when all six defaulted keys were present. For example, the required keys
        // plus only type and path leave 0xfffffefe, which takes the reflective branch.
        if (mask == 0xfffff876.toInt()) {
            // The casts and !! hold because every defaulted key was read and null-checked on this
            // path. Required keys are checked in parameter order, so the first missing one in that
            // order is the one reported.
            return WebDAVSource(
                type = type as String,
                userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
                nickName = nickName ?: throw Util.missingProperty(
                    "nickName",
                    "nick_name",
                    reader,
                ),
                username = userName,
                scheme = scheme
                    ?: throw Util.missingProperty("scheme", "scheme", reader),
                server = server
                    ?: throw Util.missingProperty("server", "server", reader),
                port = port ?: throw Util.missingProperty("port", "port", reader),
                token = token,
                path = path as String,
                publicService = publicService,
                verifyTlsCert = verifyTlsCert!!,
                createTime = createTime ?: throw Util.missingProperty(
                    "createTime",
                    "create_time",
                    reader,
                ),
                updateTime = updateTime ?: throw Util.missingProperty(
                    "updateTime",
                    "update_time",
                    reader,
                ),
            )
        } else {
            // Looks up the thirteen property types plus the Int mask and the marker. Integer.TYPE,
            // Boolean.TYPE and Long.TYPE select primitive parameters, so boxed types would not
            // match.
            val localConstructor: Constructor<WebDAVSource> = this.constructor
                ?: WebDAVSource::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Integer.TYPE,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    java.lang.Boolean.TYPE,
                    java.lang.Long.TYPE,
                    java.lang.Long.TYPE,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructor = it }
            // Required values are still checked here. type and path may be null, and verifyTlsCert
            // may be the false placeholder; the set mask bits make the constructor substitute
            // defaults for them, and the trailing null fills the marker.
            return localConstructor.newInstance(
                type,
                userId ?: throw Util.missingProperty("userId", "user_id", reader),
                nickName ?: throw Util.missingProperty(
                    "nickName",
                    "nick_name",
                    reader,
                ),
                userName,
                scheme ?: throw Util.missingProperty("scheme", "scheme", reader),
                server ?: throw Util.missingProperty("server", "server", reader),
                port ?: throw Util.missingProperty("port", "port", reader),
                token,
                path,
                publicService,
                verifyTlsCert,
                createTime ?: throw Util.missingProperty(
                    "createTime",
                    "create_time",
                    reader,
                ),
                updateTime ?: throw Util.missingProperty(
                    "updateTime",
                    "update_time",
                    reader,
                ),
                mask,
                null,
            )
        }
    }

    /**
     * Writes all thirteen keys in options order, passing username, token and public_service
     * through the nullable adapter. A null value_ throws rather than being written.
     */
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
        writer.name("verify_tls_cert")
        booleanAdapter.toJson(writer, value_.verifyTlsCert)
        writer.name("create_time")
        longAdapter.toJson(writer, value_.createTime)
        writer.name("update_time")
        longAdapter.toJson(writer, value_.updateTime)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 34 is the exact length of GeneratedJsonAdapter(WebDAVSource).
        return buildString(34) {
            append("GeneratedJsonAdapter(")
            append("WebDAVSource")
            append(')')
        }
    }
}
