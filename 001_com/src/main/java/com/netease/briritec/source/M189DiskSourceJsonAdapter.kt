/*
 * Converts M189DiskSource objects to and from JSON objects with snake_case keys, using Moshi.
 * fromJson matches each key against options by index, reads its value through one of four delegate
 * adapters, and clears one bit of a mask for each field it reads. When all fourteen fields were
 * seen, it calls the primary constructor directly. Otherwise it looks up the Kotlin
 * default-arguments constructor once by reflection, caches it in constructorRef, and passes the
 * mask so unread fields take their defaults. toJson writes the fields back through the same
 * delegates.
 */
package com.netease.briritec.source

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M189DiskSourceJsonAdapter(moshi: Moshi) : JsonAdapter<M189DiskSource>() {
    /**
     * Filled lazily on the first partial object in fromJson; volatile so other threads see the
     * cached constructor, though concurrent first calls may each look it up.
     */
    @Volatile
    private var constructorRef: Constructor<M189DiskSource>? = null

    /**
     * The position of each name is the index selectName returns, so reordering this list shifts
     * the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "user_id",
        "username",
        "avatar",
        "family_id",
        "phone",
        "token",
        "token_type",
        "refresh_token",
        "expires_time",
        "update_time",
        "create_time",
        "vip",
        "login_method"
    )

    /**
     * Non-null String delegate used for type, user_id and login_method; fromJson turns a JSON null
     * read through it into an error.
     */
    private val typeAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "type"
    )

    /**
     * Nullable String delegate shared by the seven optional string fields, so a JSON null is
     * stored as null without error.
     */
    private val userNameAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "userName"
    )

    /**
     * Long delegate for expires_time, update_time and create_time; a null result throws in
     * fromJson.
     */
    private val expiresTimeAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(),
        "expiresTime"
    )

    /**
     * Boolean delegate for vip; a null result throws, as for the long fields.
     */
    private val vipAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaPrimitiveType,
        emptySet(),
        "vip"
    )

    override fun toString() = buildString(36) {
        append("GeneratedJsonAdapter(").append("M189DiskSource").append(')')
    }

    /**
     * Locals start as null, zero or false and keep that value unless their key appears. A key
     * repeated in the input overwrites the earlier value, and clearing its bit a second time
     * changes nothing.
     */
    override fun fromJson(reader: JsonReader): M189DiskSource {
        var type: String? = null
        var userId: String? = null
        var username: String? = null
        var avatar: String? = null
        var familyId: String? = null
        var phone: String? = null
        var token: String? = null
        var tokenType: String? = null
        var refreshToken: String? = null
        var expiresTime = 0L
        var updateTime = 0L
        var createTime = 0L
        var vip = false
        var loginMethod: String? = null
        // All bits start set. Bit n (0x1 for type through 0x2000 for login_method) is cleared once
        // field n is read, so any low bit still set marks an absent field.
        var mask = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and the value of an unknown key are skipped, which keeps the
                    // reader aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    type = typeAdapter.fromJson(reader)
                    if (type == null) throw Util.unexpectedNull("type", "type", reader)
                    mask = mask and 0x1.inv()
                }

                1 -> {
                    userId = typeAdapter.fromJson(reader)
                    if (userId == null) throw Util.unexpectedNull("userId", "user_id", reader)
                    mask = mask and 0x2.inv()
                }

                2 -> {
                    username = userNameAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }

                3 -> {
                    avatar = userNameAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }

                4 -> {
                    familyId = userNameAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }

                5 -> {
                    phone = userNameAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }

                6 -> {
                    token = userNameAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }

                7 -> {
                    tokenType = userNameAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }

                8 -> {
                    refreshToken = userNameAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }

                9 -> {
                    expiresTime = expiresTimeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("expiresTime", "expires_time", reader)
                    mask = mask and 0x200.inv()
                }

                10 -> {
                    updateTime = expiresTimeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("updateTime", "update_time", reader)
                    mask = mask and 0x400.inv()
                }

                11 -> {
                    createTime = expiresTimeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("createTime", "create_time", reader)
                    mask = mask and 0x800.inv()
                }

                12 -> {
                    vip = vipAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("vip", "vip", reader)
                    mask = mask and 0x1000.inv()
                }

                13 -> {
                    loginMethod = typeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("loginMethod", "login_method", reader)
                    mask = mask and 0x2000.inv()
                }
            }
        }
        reader.endObject()
        // -1 with its low 14 bits cleared equals -0x4000, which means every field was read. For
        // example, if only type and user_id were read, mask is -1 and not 0x3, which is -4, so the
        // reflective path runs.
        if (mask == -0x4000) {
            return M189DiskSource(
                type as String,
                userId as String,
                username as String?,
                avatar,
                familyId,
                phone,
                token,
                tokenType,
                refreshToken as String?,
                expiresTime,
                updateTime,
                createTime,
                vip,
                loginMethod as String
            )
        } else {
            // The parameters are the fourteen field types plus an int mask and the marker type,
            // matching the constructor Kotlin generates for default arguments.
            @Suppress("UNCHECKED_CAST") val constructorRef: Constructor<M189DiskSource> =
                (this.constructorRef ?: M189DiskSource::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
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
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it })
            // The trailing null fills the marker parameter. Set bits in mask make the constructor
            // use defaults for those positions instead of the locals passed in.
            return constructorRef.newInstance(
                type,
                userId,
                username,
                avatar,
                familyId,
                phone,
                token,
                tokenType,
                refreshToken,
                expiresTime,
                updateTime,
                createTime,
                vip,
                loginMethod,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: M189DiskSource?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in options order. Optional strings go through the nullable delegate, so
        // a null value reaches the writer, which decides whether that key appears in the output.
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("user_id")
        typeAdapter.toJson(writer, value_.userId)
        writer.name("username")
        userNameAdapter.toJson(writer, value_.username)
        writer.name("avatar")
        userNameAdapter.toJson(writer, value_.avatar)
        writer.name("family_id")
        userNameAdapter.toJson(writer, value_.familyId)
        writer.name("phone")
        userNameAdapter.toJson(writer, value_.phone)
        writer.name("token")
        userNameAdapter.toJson(writer, value_.token)
        writer.name("token_type")
        userNameAdapter.toJson(writer, value_.tokenType)
        writer.name("refresh_token")
        userNameAdapter.toJson(writer, value_.refreshToken)
        writer.name("expires_time")
        expiresTimeAdapter.toJson(writer, value_.expiresTime)
        writer.name("update_time")
        expiresTimeAdapter.toJson(writer, value_.updateTime)
        writer.name("create_time")
        expiresTimeAdapter.toJson(writer, value_.createTime)
        writer.name("vip")
        vipAdapter.toJson(writer, value_.vip)
        writer.name("login_method")
        typeAdapter.toJson(writer, value_.loginMethod)
        writer.endObject()
    }
}
