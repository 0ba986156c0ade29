/*
 * Converts AliDiskSource objects to and from JSON objects with fourteen snake_case keys, using
 * Moshi. The lookup table of key names, the three shared value adapters and a cached reflective
 * constructor are all set up once per adapter instance. Reading fills one local per key, records
 * in a bit mask which keys were seen, and then picks a constructor path from that mask. Writing
 * emits the same fourteen keys in the same order and nothing else. Keys that are not in the table
 * are skipped.
 */
package com.netease.briritec

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * Holds no per-call state except the constructor cache, so one instance can serve repeated reads
 * and writes.
 */
class AliDiskSourceJsonAdapter(moshi: Moshi) : JsonAdapter<AliDiskSource>() {
    /**
     * The position of each name here is the index that selectName returns, and the when branches
     * in fromJson match on those indexes, so the list and the branches must be reordered together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "user_id",
        "username",
        "avatar",
        "phone",
        "backup_drive_id",
        "resource_drive_id",
        "token",
        "token_type",
        "refresh_token",
        "expires_time",
        "update_time",
        "code",
        "create_time"
    )
    /**
     * Reads and writes the two required strings, type and user_id, which fromJson rejects when
     * they are null.
     */
    private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")
    /**
     * Shared by every optional string field, whose locals stay nullable and are passed on as read.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "userName")
    /**
     * Uses the primitive long type, and the three time fields are null-checked after each read.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "expiresTime")

    @Volatile
    private var constructor: Constructor<AliDiskSource>? = null

    override fun fromJson(reader: JsonReader): AliDiskSource {
        // Start value for the three time locals, passed to the constructor when their key is
        // absent; the mask bit still set then makes the default win.
        var typeFilterType = 0L
        reader.beginObject()
        var userId: String? = null
        var type: String? = null
        var userName: String? = null
        var avatar: String? = null
        var phone: String? = null
        var backUpDrive: String? = null
        var resourceDriveId: String? = null
        var token: String? = null
        var tokenType: String? = null
        var refreshToken: String? = null
        var expiresTime: Long? = typeFilterType
        var updateTime: Long? = typeFilterType
        var code: String? = null
        var createTime: Long? = typeFilterType
        // each bit cleared marks a property that was read from the JSON
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a required field throws, naming both the Kotlin
                    // property and the JSON key.
                    type = typeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "type", reader)
                    // Case n clears bit n of the mask, so bits 0 to 13 track the fourteen keys in
                    // table order, e.g. 0xFFFFFFFE clears bit 0 for type.
                    mask = mask and 0xFF_FF_FF_FE.toInt()
                }
                1 -> {
                    userId = typeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("userId", "user_id", reader)
                    mask = mask and 0xFF_FF_FF_FD.toInt()
                }
                2 -> {
                    userName = stringAdapter.fromJson(reader)
                    mask = mask and 0xFF_FF_FF_FB.toInt()
                }
                3 -> {
                    avatar = stringAdapter.fromJson(reader)
                    mask = mask and 0xFF_FF_FF_F7.toInt()
                }
                4 -> {
                    phone = stringAdapter.fromJson(reader)
                    mask = mask and 0xFF_FF_FF_EF.toInt()
                }
                5 -> {
                    backUpDrive = stringAdapter.fromJson(reader)
                    mask = mask and 0xFF_FF_FF_DF.toInt()
                }
                6 -> {
                    resourceDriveId = stringAdapter.fromJson(reader)
                    mask = mask and 0xFF_FF_FF_BF.toInt()
                }
                7 -> {
                    token = stringAdapter.fromJson(reader)
                    mask = mask and 0xFF_FF_FF_7F.toInt()
                }
                8 -> {
                    tokenType = stringAdapter.fromJson(reader)
                    mask = mask and 0xFF_FF_FE_FF.toInt()
                }
                9 -> {
                    refreshToken = stringAdapter.fromJson(reader)
                    mask = mask and 0xFF_FF_FD_FF.toInt()
                }
                10 -> {
                    expiresTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("expiresTime", "expires_time", reader)
                    mask = mask and 0xFF_FF_FB_FF.toInt()
                }
                11 -> {
                    updateTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("updateTime", "update_time", reader)
                    mask = mask and 0xFF_FF_F7_FF.toInt()
                }
                12 -> {
                    code = stringAdapter.fromJson(reader)
                    mask = mask and 0xFF_FF_EF_FF.toInt()
                }
                13 -> {
                    createTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("createTime", "create_time", reader)
                    mask = mask and 0xFF_FF_DF_FF.toInt()
                }
            }
        }
        reader.endObject()
        // all properties present: use the primary constructor, otherwise the synthetic defaults constructor
        return if (mask == 0xFF_FF_C0_00.toInt()) {
            // Reached only when all fourteen bits were cleared (-1 becomes 0xFFFFC000), which
            // means every local was assigned; the required ones also passed non-null checks, so
            // the !! assertions cannot fail here. If avatar was missing, bit 3 stays set, the mask
            // is 0xFFFFC008 and the else path runs instead.
            AliDiskSource(
                type!!,
                userId!!,
                userName,
                avatar,
                phone,
                backUpDrive,
                resourceDriveId,
                token,
                tokenType,
                refreshToken,
                expiresTime!!,
                updateTime!!,
                code,
                createTime!!
            )
        } else {
            (constructor ?: AliDiskSource::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java,
                String::class.java, Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType, String::class.java,
                Long::class.javaPrimitiveType, String::class.java,
                String::class.java, String::class.java,
                Boolean::class.javaObjectType, Long::class.javaObjectType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).apply {
                // Caches the constructor for later reads. The call that follows passes the
                // fourteen read values, five nulls for properties this adapter never reads, then
                // the mask and a null marker. Every set bit, which always includes bits 14 to 18,
                // makes Kotlin's default-argument constructor use that parameter's default instead
                // of the value passed.
                this@AliDiskSourceJsonAdapter.constructor = this
            }).newInstance(
                type,
                userId,
                userName,
                avatar,
                phone,
                backUpDrive,
                resourceDriveId,
                token,
                tokenType,
                refreshToken,
                expiresTime,
                updateTime,
                code,
                createTime,
                null, null, null, null, null,
                mask, null
            )
        }
    }

    /**
     * A null value throws rather than writing JSON null. Properties beyond the fourteen keys are
     * not written, so after a round trip they come back with their constructor defaults.
     */
    override fun toJson(writer: JsonWriter, value: AliDiskSource?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("user_id")
        typeAdapter.toJson(writer, value.userId)
        writer.name("username")
        stringAdapter.toJson(writer, value.username)
        writer.name("avatar")
        stringAdapter.toJson(writer, value.avatar)
        writer.name("phone")
        stringAdapter.toJson(writer, value.phone)
        writer.name("backup_drive_id")
        stringAdapter.toJson(writer, value.backupDriveId)
        writer.name("resource_drive_id")
        stringAdapter.toJson(writer, value.resourceDriveId)
        writer.name("token")
        stringAdapter.toJson(writer, value.token)
        writer.name("token_type")
        stringAdapter.toJson(writer, value.tokenType)
        writer.name("refresh_token")
        stringAdapter.toJson(writer, value.refreshToken)
        writer.name("expires_time")
        longAdapter.toJson(writer, value.expiresTime)
        writer.name("update_time")
        longAdapter.toJson(writer, value.updateTime)
        writer.name("code")
        stringAdapter.toJson(writer, value.code)
        writer.name("create_time")
        longAdapter.toJson(writer, value.createTime)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AliDiskSource)"
    }
}
