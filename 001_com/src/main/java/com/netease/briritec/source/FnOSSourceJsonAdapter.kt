/*
 * Converts FnOSSource to and from JSON objects with Moshi, using one name table and a delegate
 * adapter for each value type. fromJson reads keys in any order into nullable locals and tracks in
 * a bit mask which defaulted fields arrived. It then calls either the public constructor or a
 * cached reflective constructor that fills in the defaults. toJson writes every property back
 * under the same key names.
 */
package com.netease.briritec.source

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for [FnOSSource].
 */
class FnOSSourceJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FnOSSource>() {
    /**
     * Key order here fixes the indices that selectName returns in fromJson, so inserting or
     * reordering a name shifts every when branch below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type", "user_id", "nick_name", "username",
        "password", "scheme", "server", "port", "fnos_user_id",
        "fnos_session_id", "token", "verify_tls_cert",
        "update_time", "create_time"
    )

    /**
     * Shared by every required string key, and each call site turns a null result into
     * unexpectedNull.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "type"
    )

    /**
     * Only password goes through this delegate, so a JSON null for that key is kept instead of
     * rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "password"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType, emptySet(), "port"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType, emptySet(), "verifyTlsCert"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType, emptySet(), "updateTime"
    )

    @Volatile
    private var constructorRef: Constructor<FnOSSource>? = null

    override fun fromJson(reader: JsonReader): FnOSSource {
        var type: String? = null
        var userId: String? = null
        var nickName: String? = null
        var userName: String? = null
        var password: String? = null
        var scheme: String? = null
        var server: String? = null
        var port: Int? = null
        var fnosUserId: String? = null
        var fnosSessionId: String? = null
        var accessToken: String? = null

        // These three values are passed on only while their mask bit is still set, and in that
        // case the constructor applies the declared defaults (true, 0, 0) instead.
        var verifyTlsCert = false
        var updateTime: Long = 0
        var createTime: Long = 0

        // A cleared bit marks a parameter with a default value that was read
        var intBitSet: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the index of the matched key in options, or -1 for a key that is
            // not in the table.
            when (reader.selectName(options)) {
                0 -> {
                    type = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "type", reader)
                    // Bit 0 matches constructor parameter 0, and clearing it records that type was
                    // read so its default is not used.
                    intBitSet = intBitSet and (1.inv())
                }

                // A key that is present with a JSON null fails here, while a key that never
                // appears is caught only after the loop, by missingProperty.
                1 -> userId =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "user_id", reader)

                2 -> nickName =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nickName", "nick_name", reader)

                3 -> userName =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userName", "username", reader)

                // No bit is tracked for password because it has no default, so an absent key and a
                // JSON null both end as null without error.
                4 -> {
                    password = nullableStringAdapter.fromJson(reader)
                }

                5 -> scheme =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheme", "scheme", reader)

                6 -> server =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("server", "server", reader)

                7 -> port = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("port", "port", reader)

                8 -> fnosUserId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("fnosUserId", "fnos_user_id", reader)

                9 -> fnosSessionId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("fnosSessionId", "fnos_session_id", reader)

                10 -> accessToken =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accessToken", "token", reader)

                11 -> {
                    verifyTlsCert = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("verifyTlsCert", "verify_tls_cert", reader)
                    // Bits 11, 12 and 13 follow the constructor positions of verifyTlsCert,
                    // updateTime and createTime.
                    intBitSet = intBitSet and (0x800.inv())
                }

                12 -> {
                    updateTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("updateTime", "update_time", reader)
                    intBitSet = intBitSet and (0x1000.inv())
                }

                13 -> {
                    createTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("createTime", "create_time", reader)
                    intBitSet = intBitSet and (0x2000.inv())
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -14338 is -1 with bits 0, 11, 12 and 13 cleared (-1 - 1 - 2048 - 4096 - 8192), so it
        // means every defaulted key was present and the plain constructor can run without
        // reflection. The cast on type holds because bit 0 is cleared only after a non-null read.
        if (intBitSet == -14338) {
            // All parameters set
            return FnOSSource(
                type as String,
                userId ?: throw Util.missingProperty("userId", "user_id", reader),
                nickName ?: throw Util.missingProperty("nickName", "nick_name", reader),
                userName ?: throw Util.missingProperty("userName", "username", reader),
                password,
                scheme ?: throw Util.missingProperty("scheme", "scheme", reader),
                server ?: throw Util.missingProperty("server", "server", reader),
                port ?: throw Util.missingProperty("port", "port", reader),
                fnosUserId ?: throw Util.missingProperty("fnosUserId", "fnos_user_id", reader),
                fnosSessionId ?: throw Util.missingProperty("fnosSessionId", "fnos_session_id", reader),
                accessToken ?: throw Util.missingProperty("accessToken", "token", reader),
                verifyTlsCert,
                updateTime,
                createTime
            )
        }
        // Otherwise the Kotlin defaults constructor is used, taking the fourteen property types in
        // FnOSSource's parameter order, then an Int mask and the DefaultConstructorMarker.
        val localConstructorRef = this.constructorRef
            ?: FnOSSource::class.java.getDeclaredConstructor(
                String::class.java,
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
                Boolean::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
                .also { this.constructorRef = it }

        // Each set mask bit makes the constructor use that declared default. For example, JSON
        // missing only verify_tls_cert leaves intBitSet at -12290 with bit 11 set, so
        // verifyTlsCert becomes true even though false is passed. The trailing null fills the
        // marker parameter.
        return localConstructorRef.newInstance(
            type,
            userId ?: throw Util.missingProperty("userId", "user_id", reader),
            nickName ?: throw Util.missingProperty("nickName", "nick_name", reader),
            userName ?: throw Util.missingProperty("userName", "username", reader),
            password,
            scheme ?: throw Util.missingProperty("scheme", "scheme", reader),
            server ?: throw Util.missingProperty("server", "server", reader),
            port ?: throw Util.missingProperty("port", "port", reader),
            fnosUserId ?: throw Util.missingProperty("fnosUserId", "fnos_user_id", reader),
            fnosSessionId ?: throw Util.missingProperty("fnosSessionId", "fnos_session_id", reader),
            accessToken ?: throw Util.missingProperty("accessToken", "token", reader),
            verifyTlsCert,
            updateTime,
            createTime,
            intBitSet,
            null
        )
    }

    /**
     * Rejects a null value instead of writing it, and callers that need nullable output wrap the
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: FnOSSource?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        // Keys are written in the same spelling as options, so fromJson can read this output back
        // under the same names.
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
        writer.name("fnos_user_id")
        stringAdapter.toJson(writer, value.fnosUserId)
        writer.name("fnos_session_id")
        stringAdapter.toJson(writer, value.fnosSessionId)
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
     * Names the target class so the adapter can be identified in debug output.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("FnOSSource").append(')')
    }
}
