/*
 * Converts GuangyaDiskSource to and from a JSON object with ten snake_case keys, using Moshi.
 * fromJson reads the keys in any order into local variables and clears one bit of a mask for each
 * key it finds. If all ten keys were present, it calls the plain constructor. Otherwise it calls
 * the synthetic default constructor, found by reflection and cached, and passes the mask so that
 * missing properties get their declared defaults. toJson writes all ten keys in a fixed order
 * through the same three shared delegate adapters.
 */
package com.netease.briritec.source

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GuangyaDiskSourceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GuangyaDiskSource>() {
    /**
     * The position of each name here is the index that selectName returns, so it must match the
     * when branches 0 to 9 below and the bit each branch clears.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "type",
            "user_id",
            "username",
            "token",
            "token_type",
            "device_id",
            "refresh_token",
            "expires_time",
            "update_time",
            "create_time"
        )

    /**
     * Non-null String adapter, shared by "type" and "user_id".
     */
    private val typeAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    /**
     * Shared by the five nullable string keys, "username" to "refresh_token".
     */
    private val userNameAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "userName")

    /**
     * Primitive long adapter shared by the three timestamp keys.
     */
    private val expiresTimeAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "expiresTime")

    /**
     * Holds the reflective default constructor after the first lookup, so later calls that hit a
     * partial object skip getDeclaredConstructor.
     */
    @Volatile
    private var constructorRef: Constructor<GuangyaDiskSource>? = null

    override fun fromJson(
        reader: JsonReader
    ): GuangyaDiskSource {
        var type: String? = null
        var userId: String? = null
        var userName: String? = null
        var accessToken: String? = null
        var tokenType: String? = null
        var deviceId: String? = null
        var refreshToken: String? = null
        // These 0L values are only placeholders: when a key is absent its mask bit stays set and
        // the default constructor uses the declared default instead.
        var expiresTime: Long? = 0L
        var updateTime: Long? = 0L
        var createTime: Long? = 0L
        // One bit per property; a cleared bit marks a property read from the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a non-null property fails at once, and the error names both
                    // the Kotlin property and the JSON key.
                    type = typeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "type", reader)
                    mask0 = mask0 and 0x1.inv()
                }

                1 -> {
                    userId = typeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("userId", "user_id", reader)
                    mask0 = mask0 and 0x2.inv()
                }

                2 -> {
                    // A JSON null here is kept as null and still counts as present, so its bit is
                    // cleared.
                    userName = userNameAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }

                3 -> {
                    accessToken = userNameAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }

                4 -> {
                    tokenType = userNameAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }

                5 -> {
                    deviceId = userNameAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }

                6 -> {
                    refreshToken = userNameAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }

                7 -> {
                    // Timestamps are primitive longs, so a JSON null is rejected.
                    expiresTime = expiresTimeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("expiresTime", "expires_time", reader)
                    mask0 = mask0 and 0x80.inv()
                }

                8 -> {
                    updateTime = expiresTimeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("updateTime", "update_time", reader)
                    mask0 = mask0 and 0x100.inv()
                }

                9 -> {
                    createTime = expiresTimeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("createTime", "create_time", reader)
                    mask0 = mask0 and 0x200.inv()
                }

                -1 -> {
                    // An unknown key is skipped together with its value and leaves the mask
                    // untouched, so extra fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1024 is -1 with the low ten bits cleared, which happens only when all ten keys were
        // read.
        if (mask0 == -1024) {
            // The casts cannot fail here because every required key was read and checked for null.
            return GuangyaDiskSource(
                type = type as String,
                userId = userId as String,
                username = userName,
                accessToken = accessToken,
                tokenType = tokenType,
                deviceId = deviceId,
                refreshToken = refreshToken,
                expiresTime = expiresTime as Long,
                updateTime = updateTime as Long,
                createTime = createTime as Long
            )
        }
        // Missing properties take their defaults through the synthetic default constructor
        val localConstructor: Constructor<GuangyaDiskSource> = this.constructorRef
            ?: GuangyaDiskSource::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Bits still set in mask0 tell the synthetic constructor which arguments to replace with
        // defaults, and the trailing null fills the marker parameter. For example, with only
        // "type" and "user_id" present, mask0 is -1 & ~0x1 & ~0x2 = -4, so the other eight
        // properties are defaulted.
        return localConstructor.newInstance(
            type,
            userId,
            userName,
            accessToken,
            tokenType,
            deviceId,
            refreshToken,
            expiresTime,
            updateTime,
            createTime,
            mask0,
            null
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: GuangyaDiskSource?
    ) {
        // The adapter is not null-safe by itself, so a nullable value must be wrapped with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // The keys are written in the same order as options, which keeps the round trip symmetric
        // with fromJson.
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("user_id")
        typeAdapter.toJson(writer, value_.userId)
        writer.name("username")
        userNameAdapter.toJson(writer, value_.username)
        writer.name("token")
        userNameAdapter.toJson(writer, value_.accessToken)
        writer.name("token_type")
        userNameAdapter.toJson(writer, value_.tokenType)
        writer.name("device_id")
        userNameAdapter.toJson(writer, value_.deviceId)
        writer.name("refresh_token")
        userNameAdapter.toJson(writer, value_.refreshToken)
        writer.name("expires_time")
        expiresTimeAdapter.toJson(writer, value_.expiresTime)
        writer.name("update_time")
        expiresTimeAdapter.toJson(writer, value_.updateTime)
        writer.name("create_time")
        expiresTimeAdapter.toJson(writer, value_.createTime)
        writer.endObject()
    }

    /**
     * 39 is only the initial StringBuilder capacity, and the text stays correct at any length.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(")
        append("GuangyaDiskSource")
        append(')')
    }
}
