/*
 * Converts JellyfinSource values to and from JSON objects with snake_case keys, delegating each
 * field to a Moshi adapter for its type. Reading walks the object once and matches each key to its
 * position in a fixed option list. It stores values in nullable locals and clears one bit of an
 * int mask for each of five properties that may take a default. If all five were seen, it calls
 * the primary constructor directly; otherwise it calls a reflective constructor that also takes
 * the mask, cached in a volatile field. Writing emits all fifteen keys in a fixed order.
 */
package com.netease.briritec.source

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class JellyfinSourceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<JellyfinSource>() {
    /**
     * Order matters: selectName returns a key's position in this list, and fromJson's when
     * branches and mask bits are keyed by those positions, so reordering or inserting names must
     * be mirrored there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "user_id", "nick_name", "username", "password", "scheme", "server", "port", "base_url", "jellyfin_user_id", "jellyfin_session_id", "token", "verify_tls_cert", "update_time", "create_time")

    /**
     * Shared by every non-null string property; when it returns null, fromJson turns that into
     * unexpectedNull for the specific key.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "type")

    /**
     * Used only for password and base_url, the two string properties that accept JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "password")

    /**
     * Primitive-typed adapters, like the ones below; a null read through them is rejected in
     * fromJson with unexpectedNull.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "port")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(kotlin.Boolean::class.javaPrimitiveType, emptySet(), "verifyTlsCert")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(kotlin.Long::class.javaPrimitiveType, emptySet(), "updateTime")

    /**
     * Looked up on the first read that lacks a defaulted key. Volatile so other threads see the
     * stored reference. Concurrent first calls may each look it up, and either result works.
     */
    @Volatile
    private var cachedConstructor: Constructor<JellyfinSource>? = null

    /**
     * Throws through Util when a required key is absent (missingProperty) or holds JSON null
     * (unexpectedNull). Unknown keys are ignored, and a repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): JellyfinSource? {
        var localConstructor: Constructor<JellyfinSource>?
        var type: String? = null
        var userId: String? = null
        var nickName: String? = null
        var userName: String? = null
        var password: String? = null
        var scheme: String? = null
        var server: String? = null
        var port: Int? = null
        var baseUrl: String? = null
        var jellyfinUserId: String? = null
        var jellyfinSessionId: String? = null
        var accessToken: String? = null
        // These three start at false and 0 so the !! on the direct path cannot fail. When their
        // keys are absent, the set mask bits make the defaulting constructor use the declared
        // defaults instead of these values.
        var verifyTlsCert: Boolean? = false
        var updateTime: Long? = 0L
        var createTime: Long? = 0L
        // All 32 bits start set. Reading type, base_url, verify_tls_cert, update_time or
        // create_time clears bit 0, 8, 12, 13 or 14, matching that key's option index.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // -1 means the name is not in options; skipName before skipValue consumes the whole
            // unknown pair so the reader stays aligned.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "user_id", reader)
                }

                2 -> {
                    nickName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nickName", "nick_name", reader)
                }

                3 -> {
                    userName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userName", "username", reader)
                }

                4 -> {
                    // Accepts JSON null and clears no mask bit, so an absent key simply leaves the
                    // local at null.
                    password = nullableStringAdapter.fromJson(reader)
                }

                5 -> {
                    scheme = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheme", "scheme", reader)
                }

                6 -> {
                    server = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("server", "server", reader)
                }

                7 -> {
                    port = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("port", "port", reader)
                }

                8 -> {
                    baseUrl = nullableStringAdapter.fromJson(reader)
                    // An explicit JSON null still clears bit 8, so a supplied null counts as
                    // present and is not replaced by a default.
                    mask = mask and 0x100.inv()
                }

                9 -> {
                    jellyfinUserId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("jellyfinUserId", "jellyfin_user_id", reader)
                }

                10 -> {
                    jellyfinSessionId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("jellyfinSessionId", "jellyfin_session_id", reader)
                }

                11 -> {
                    accessToken = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("accessToken", "token", reader)
                }

                12 -> {
                    verifyTlsCert = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("verifyTlsCert", "verify_tls_cert", reader)
                    mask = mask and 0x1000.inv()
                }

                13 -> {
                    updateTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updateTime", "update_time", reader)
                    mask = mask and 0x2000.inv()
                }

                14 -> {
                    createTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createTime", "create_time", reader)
                    mask = mask and 0x4000.inv()
                }
            }
        }
        // Worked value for the check below: clearing bits 0, 8, 12, 13 and 14 removes 1 + 256 +
        // 4096 + 8192 + 16384 = 28929 from -1, giving -28930. Any absent defaulted key leaves its
        // bit set, so the mask differs.
        reader.endObject()
        // Every property that has a default value was read, so the primary constructor can be used directly
        if (mask == -28930) {
            if (userId == null) {
                throw Util.missingProperty("userId", "user_id", reader)
            }
            if (nickName == null) {
                throw Util.missingProperty("nickName", "nick_name", reader)
            }
            if (userName == null) {
                throw Util.missingProperty("userName", "username", reader)
            }
            if (scheme == null) {
                throw Util.missingProperty("scheme", "scheme", reader)
            }
            if (server == null) {
                throw Util.missingProperty("server", "server", reader)
            }
            if (port == null) {
                throw Util.missingProperty("port", "port", reader)
            }
            // Unboxes the checked port for the Int constructor parameter.
            val portInt: Int = port
            if (jellyfinUserId == null) {
                throw Util.missingProperty("jellyfinUserId", "jellyfin_user_id", reader)
            }
            if (jellyfinSessionId == null) {
                throw Util.missingProperty("jellyfinSessionId", "jellyfin_session_id", reader)
            }
            if (accessToken == null) {
                throw Util.missingProperty("accessToken", "token", reader)
            }
            // The type cast and the !! operators hold because bits 0, 12, 13 and 14 are cleared
            // only after a non-null value was stored.
            return JellyfinSource(
                type as String,
                userId,
                nickName,
                userName,
                password,
                scheme,
                server,
                portInt,
                baseUrl,
                jellyfinUserId,
                jellyfinSessionId,
                accessToken,
                verifyTlsCert!!,
                updateTime!!,
                createTime!!,
            )
        }
        // Synthetic constructor that fills in defaults for the properties whose mask bits are still set
        localConstructor = this.cachedConstructor
        // The parameter list is the fifteen property types, then an Int for the mask, then the
        // marker class. It must match JellyfinSource's constructor exactly, or
        // getDeclaredConstructor throws NoSuchMethodException.
        if (localConstructor == null) {
            localConstructor = JellyfinSource::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Integer.TYPE, String::class.java, String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.cachedConstructor = localConstructor
        }
        // Required properties have no mask bit cleared for them, so on this path too their absence
        // must be caught before the reflective call.
        if (userId == null) {
            throw Util.missingProperty("userId", "user_id", reader)
        }
        if (nickName == null) {
            throw Util.missingProperty("nickName", "nick_name", reader)
        }
        if (userName == null) {
            throw Util.missingProperty("userName", "username", reader)
        }
        if (scheme == null) {
            throw Util.missingProperty("scheme", "scheme", reader)
        }
        if (server == null) {
            throw Util.missingProperty("server", "server", reader)
        }
        if (port == null) {
            throw Util.missingProperty("port", "port", reader)
        }
        if (jellyfinUserId == null) {
            throw Util.missingProperty("jellyfinUserId", "jellyfin_user_id", reader)
        }
        if (jellyfinSessionId == null) {
            throw Util.missingProperty("jellyfinSessionId", "jellyfin_session_id", reader)
        }
        if (accessToken == null) {
            throw Util.missingProperty("accessToken", "token", reader)
        }
        // Arguments are boxed for reflection, and the trailing null fills the marker parameter.
        // Exceptions thrown inside the constructor arrive wrapped in InvocationTargetException.
        val local = localConstructor!!.newInstance(
            type,
            userId,
            nickName,
            userName,
            password,
            scheme,
            server,
            port,
            baseUrl,
            jellyfinUserId,
            jellyfinSessionId,
            accessToken,
            verifyTlsCert,
            updateTime,
            createTime,
            mask,
            null
        )
        return local
    }

    override fun toJson(writer: JsonWriter, value: JellyfinSource?) {
        // Null is rejected rather than written; the message points to nullSafe() as the way to
        // allow it.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options. Password and base_url go through the
        // nullable adapter, so a null value becomes a JSON null or is omitted, depending on the
        // writer's serializeNulls setting.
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
        writer.name("base_url")
        nullableStringAdapter.toJson(writer, value.baseUrl)
        writer.name("jellyfin_user_id")
        stringAdapter.toJson(writer, value.jellyfinUserId)
        writer.name("jellyfin_session_id")
        stringAdapter.toJson(writer, value.jellyfinSessionId)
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

    /**
     * Fixed label used when the adapter is printed, for example in logs or error messages.
     */
    override fun toString(): String = "GeneratedJsonAdapter(JellyfinSource)"
}
