/*
 * Converts M139DiskSource objects to and from JSON objects with Moshi. fromJson matches each key
 * by its position in options and stores the parsed value in a local variable. It also clears one
 * bit of mask0 for each key it sees, then builds the object through either the plain constructor
 * or a cached reflective constructor that fills in defaults. toJson always writes all nine keys in
 * a fixed order, including null values. The only shared state is constructorRef, which is looked
 * up once and then reused.
 */
package com.netease.briritec.source

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M139DiskSourceJsonAdapter(moshi: Moshi) : JsonAdapter<M139DiskSource>() {

    /**
     * The position of each name here is the case number that selectName returns in fromJson, so
     * the two must stay in the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type", "user_id", "username", "avatar", "token",
        "expires_time", "create_time", "update_time", "m139_device_id"
    )

    /**
     * Used for type and user_id, which are non-null; fromJson throws when either of them reads as
     * JSON null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "userName")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "expiresTime")

    /**
     * Volatile makes the cached constructor, once assigned, visible to other threads calling
     * fromJson.
     */
    @Volatile
    private var constructorRef: Constructor<M139DiskSource>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("M139DiskSource").append(')')
    }

    override fun fromJson(reader: JsonReader): M139DiskSource {
        // These 0L values are placeholders: if a key never appears, its bit stays set and the
        // constructor replaces the value with its default.
        var expiresTime: Long? = 0L
        var createTime: Long? = 0L
        var updateTime: Long? = 0L
        // All bits start set, and reading key n clears bit n (1 shl n). When all nine keys are
        // read, the low nine bits are zero and the value is -512.
        var mask0 = -1
        var type: String? = null
        var userId: String? = null
        var userName: String? = null
        var avatar: String? = null
        var token: String? = null
        var m139DeviceId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here raises an exception naming both the property and the JSON
                    // key instead of storing null.
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "user_id", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    // An explicit JSON null is accepted and still clears the bit, so null counts
                    // as a value that was present.
                    userName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    avatar = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    token = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    expiresTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("expiresTime", "expires_time", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    createTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("createTime", "create_time", reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    updateTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("updateTime", "update_time", reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    m139DeviceId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // input do not cause a failure.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, if only avatar is absent, bit 3 stays set and mask0 is -504, so the
        // synthetic constructor handles it.
        if (mask0 == -512) {
            // All parameters were read, call the constructor directly
            return M139DiskSource(
                type as String,
                userId as String,
                userName,
                avatar,
                token,
                expiresTime!!,
                createTime!!,
                updateTime!!,
                m139DeviceId
            )
        }
        // Some parameters are missing, use the synthetic constructor with defaults
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<M139DiskSource> = this.constructorRef
            ?: M139DiskSource::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The mask tells the synthetic constructor which arguments to replace with defaults, and
        // the final null fills the marker parameter.
        return localConstructor.newInstance(
            type,
            userId,
            userName,
            avatar,
            token,
            expiresTime,
            createTime,
            updateTime,
            m139DeviceId,
            mask0,
            null
        )
    }

    /**
     * Null is rejected here; nullable values must go through nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: M139DiskSource?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("user_id")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("username")
        // The username property is written under the same key that fromJson reads into userName.
        nullableStringAdapter.toJson(writer, value_.username)
        writer.name("avatar")
        nullableStringAdapter.toJson(writer, value_.avatar)
        writer.name("token")
        // The accessToken property is stored under the "token" key, which fromJson reads back into
        // the token argument.
        nullableStringAdapter.toJson(writer, value_.accessToken)
        writer.name("expires_time")
        longAdapter.toJson(writer, value_.expiresTime)
        writer.name("create_time")
        longAdapter.toJson(writer, value_.createTime)
        writer.name("update_time")
        longAdapter.toJson(writer, value_.updateTime)
        writer.name("m139_device_id")
        nullableStringAdapter.toJson(writer, value_.m139DeviceId)
        writer.endObject()
    }
}
