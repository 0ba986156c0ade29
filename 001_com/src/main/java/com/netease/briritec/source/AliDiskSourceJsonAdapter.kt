/*
 * Converts AliDiskSource objects to and from JSON with Moshi, mapping fourteen snake_case property
 * names onto constructor arguments. toJson writes every property in a fixed order through shared
 * String and Long adapters. fromJson reads properties in any order into local variables and clears
 * one mask bit per property seen. It then picks a constructor: the direct one when all fourteen
 * were present, otherwise a defaults constructor found by reflection, which is cached in a
 * volatile field and reused on later calls.
 */
package com.netease.briritec.source

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AliDiskSourceJsonAdapter(moshi: Moshi) : JsonAdapter<AliDiskSource>() {
    /**
     * selectName returns a name's index in this list, so this order must match branches 0 to 13 in
     * fromJson and the bit each branch clears; a name not in the list gives -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("type", "user_id", "username", "avatar", "phone", "backup_drive_id", "resource_drive_id", "token", "token_type", "refresh_token", "expires_time", "update_time", "code", "create_time")
    private val stringAdapter: JsonAdapter<String>
    private val nullableStringAdapter: JsonAdapter<String?>
    private val longAdapter: JsonAdapter<Long>
    /**
     * Holds the constructor found by reflection on the first call that needs it. It is volatile so
     * other threads see it once set, and a race between two first calls only repeats the same
     * lookup.
     */
    @Volatile
    private var constructorCache: Constructor<AliDiskSource>? = null

    init {
        // Both String adapters come from the same Moshi lookup, so the non-null rule for type and
        // user_id is enforced in fromJson, not by the adapter.
        stringAdapter = moshi.adapter(String::class.java, emptySet(), "type")
        nullableStringAdapter = moshi.adapter(String::class.java, emptySet(), "userName")
        longAdapter = moshi.adapter(Long::class.java, emptySet(), "expiresTime")
    }

    override fun toJson(writer: JsonWriter, `value_`: AliDiskSource?) {
        // A null AliDiskSource is rejected here, so callers that need JSON null must wrap this
        // adapter with nullSafe().
        var `value_` = `value_` ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, `value_`.type)
        writer.name("user_id")
        stringAdapter.toJson(writer, `value_`.userId)
        writer.name("username")
        nullableStringAdapter.toJson(writer, `value_`.username)
        writer.name("avatar")
        nullableStringAdapter.toJson(writer, `value_`.avatar)
        writer.name("phone")
        nullableStringAdapter.toJson(writer, `value_`.phone)
        writer.name("backup_drive_id")
        nullableStringAdapter.toJson(writer, `value_`.backupDriveId)
        writer.name("resource_drive_id")
        nullableStringAdapter.toJson(writer, `value_`.resourceDriveId)
        writer.name("token")
        nullableStringAdapter.toJson(writer, `value_`.token)
        writer.name("token_type")
        nullableStringAdapter.toJson(writer, `value_`.tokenType)
        writer.name("refresh_token")
        nullableStringAdapter.toJson(writer, `value_`.refreshToken)
        writer.name("expires_time")
        longAdapter.toJson(writer, `value_`.expiresTime)
        writer.name("update_time")
        longAdapter.toJson(writer, `value_`.updateTime)
        writer.name("code")
        nullableStringAdapter.toJson(writer, `value_`.code)
        writer.name("create_time")
        longAdapter.toJson(writer, `value_`.createTime)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): AliDiskSource {
        reader.beginObject()
        // The 0L starting values are only placeholders: when a time is missing from the JSON, its
        // mask bit stays set and the defaults constructor ignores the value passed for it.
        var expiresTime: Long? = 0L
        var updateTime: Long? = 0L
        var createTime: Long? = 0L
        // Each set bit marks a constructor parameter that keeps its default value.
        var mask = -1
        var type: String? = null
        var userId: String? = null
        var userName: String? = null
        var avatar: String? = null
        var phone: String? = null
        var backupDriveId: String? = null
        var resourceDriveId: String? = null
        var token: String? = null
        var tokenType: String? = null
        var refreshToken: String? = null
        var code: String? = null

        while (true) {
            if (!reader.hasNext()) {
                break
            }
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown properties are consumed whole, name and value, so the reader stays
                    // aligned on the next property.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        // type, user_id and the three times reject an explicit JSON null with a
                        // JsonDataException that names both the Kotlin and the JSON property; an
                        // absent property only leaves its bit set.
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                    mask = mask and 1.inv()
                }
                1 -> {
                    userId = stringAdapter.fromJson(reader)
                    if (userId == null) {
                        throw Util.unexpectedNull("userId", "user_id", reader)
                    }
                    mask = mask and 2.inv()
                }
                2 -> {
                    // Nullable properties accept JSON null and still clear their bit, so an
                    // explicit null replaces the constructor default instead of keeping it.
                    userName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    avatar = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    phone = nullableStringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    backupDriveId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    resourceDriveId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }
                7 -> {
                    token = nullableStringAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }
                8 -> {
                    tokenType = nullableStringAdapter.fromJson(reader)
                    mask = mask and 256.inv()
                }
                9 -> {
                    refreshToken = nullableStringAdapter.fromJson(reader)
                    mask = mask and 512.inv()
                }
                10 -> {
                    expiresTime = longAdapter.fromJson(reader)
                    if (expiresTime == null) {
                        throw Util.unexpectedNull("expiresTime", "expires_time", reader)
                    }
                    mask = mask and 1024.inv()
                }
                11 -> {
                    updateTime = longAdapter.fromJson(reader)
                    if (updateTime == null) {
                        throw Util.unexpectedNull("updateTime", "update_time", reader)
                    }
                    mask = mask and 2048.inv()
                }
                12 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4096.inv()
                }
                13 -> {
                    createTime = longAdapter.fromJson(reader)
                    if (createTime == null) {
                        throw Util.unexpectedNull("createTime", "create_time", reader)
                    }
                    mask = mask and 8192.inv()
                }
            }
        }
        reader.endObject()

        // All fourteen JSON properties were read: the remaining parameters use their defaults.
        if (mask == -16384) {
            return AliDiskSource(
                type as String,
                userId as String,
                userName,
                avatar,
                phone,
                backupDriveId,
                resourceDriveId,
                token,
                tokenType,
                refreshToken,
                expiresTime as Long,
                updateTime as Long,
                code,
                createTime as Long
            )
        }

        // Example: JSON without avatar (bit 8) and code (bit 4096) leaves mask at -16384 + 8 +
        // 4096 = -12280, so the fast path is skipped and those two parameters get their defaults
        // here.
        var constructor = constructorCache
        if (constructor == null) {
            // This list must match AliDiskSource's defaults constructor exactly: the fourteen
            // JSON-backed parameters, five more (three String, a boxed Boolean, a boxed Long), the
            // Int mask and the marker type. If the list and the constructor differ,
            // getDeclaredConstructor throws NoSuchMethodException.
            constructor = AliDiskSource::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Long::class.java,
                Long::class.java,
                String::class.java,
                Long::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                Long::class.javaObjectType,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            constructorCache = constructor
        }
        // The five nulls fill the extra parameters. Their mask bits, 14 to 18, are never cleared,
        // so their defaults are used instead; the final null is the marker argument.
        val newInstance = constructor.newInstance(
            type,
            userId,
            userName,
            avatar,
            phone,
            backupDriveId,
            resourceDriveId,
            token,
            tokenType,
            refreshToken,
            expiresTime,
            updateTime,
            code,
            createTime,
            null,
            null,
            null,
            null,
            null,
            mask,
            null
        )
        return newInstance
    }

    /**
     * The 35 passed to buildString is only the initial capacity, equal to the label's length.
     */
    override fun toString(): String = buildString(35) { append("GeneratedJsonAdapter(AliDiskSource)") }
}
