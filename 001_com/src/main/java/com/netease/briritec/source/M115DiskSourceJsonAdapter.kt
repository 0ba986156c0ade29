/*
 * Reads and writes M115DiskSource objects as JSON objects with nine snake_case keys. fromJson
 * reads each key once, matches it against options by index, and clears one bit of mask for each
 * field it reads. The mask then decides between calling the primary constructor directly and
 * calling a reflected constructor that fills in the fields that were not read. That reflected
 * constructor is looked up the first time it is needed and cached in constructorRef. toJson writes
 * all nine keys in one fixed order and rejects a null value.
 */
package com.netease.briritec.source

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class M115DiskSourceJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<M115DiskSource>() {
    /**
     * The position of each name here is the index that selectName returns, so this order must
     * match the branches of the when in fromJson; a key not in the list yields -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "type",
            "user_id",
            "username",
            "token",
            "refresh_token",
            "expires_time",
            "update_time",
            "create_time",
            "vip_expire",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "type",
        )

    /**
     * Used for username, token and refresh_token, which may be JSON null; stringAdapter is used
     * for type and user_id, which may not.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "userName",
        )

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.javaPrimitiveType!!,
            emptySet(),
            "expiresTime",
        )

    /**
     * Concurrent first calls may each look the constructor up, but every lookup finds the same
     * constructor, so whichever write lands is usable.
     */
    @Volatile
    private var constructorRef: Constructor<M115DiskSource>? = null

    override fun toString(): String = "GeneratedJsonAdapter(M115DiskSource)"

    override fun fromJson(reader: JsonReader): M115DiskSource? {
        reader.beginObject()
        var type: String? = null
        var userId: String? = null
        var userName: String? = null
        var token: String? = null
        var refreshToken: String? = null
        var expiresTime = 0L
        var updateTime = 0L
        var createTime = 0L
        var vipExpire = 0L
        // Starts with every bit set; the branch for index i clears bit i, so any of the low nine
        // bits still set after the loop marks a key that never appeared.
        var mask = 0xFFFFFFFF.toInt()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    type = stringAdapter.fromJson(reader)
                    // A JSON null for a required string fails at once, naming both the property
                    // and its JSON key.
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                    mask = mask and 0xFFFFFFFE.toInt()
                }

                1 -> {
                    userId = stringAdapter.fromJson(reader)
                    if (userId == null) {
                        throw Util.unexpectedNull("userId", "user_id", reader)
                    }
                    mask = mask and 0xFFFFFFFD.toInt()
                }

                2 -> {
                    userName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }

                3 -> {
                    token = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }

                4 -> {
                    refreshToken = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFEF.toInt()
                }

                5 -> {
                    // The long fields reject JSON null in the same way; an absent key leaves 0L
                    // and its mask bit set.
                    expiresTime =
                        longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "expiresTime",
                            "expires_time",
                            reader,
                        )
                    mask = mask and 0xFFFFFFDF.toInt()
                }

                6 -> {
                    updateTime =
                        longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "updateTime",
                            "update_time",
                            reader,
                        )
                    mask = mask and 0xFFFFFFBF.toInt()
                }

                7 -> {
                    createTime =
                        longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "createTime",
                            "create_time",
                            reader,
                        )
                    mask = mask and 0xFFFFFF7F.toInt()
                }

                8 -> {
                    vipExpire =
                        longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "vipExpire",
                            "vip_expire",
                            reader,
                        )
                    mask = mask and 0xFFFFFEFF.toInt()
                }
            }
        }
        reader.endObject()
        // This is the starting mask with its low nine bits cleared, so this path runs only when
        // every key was present. For example, a body with only type and user_id leaves 0xFFFFFFFC
        // and falls through to the reflected constructor.
        if (mask == 0xFFFFFE00.toInt()) {
            return M115DiskSource(
                type = type as String,
                userId = userId as String,
                username = userName,
                token = token,
                refreshToken = refreshToken,
                expiresTime = expiresTime,
                updateTime = updateTime,
                createTime = createTime,
                vipExpire = vipExpire,
            )
        }
        // The Kotlin synthetic constructor takes the nine values, then the mask, then a marker.
        // For each set mask bit whose parameter declares a default, it uses that default instead
        // of the null or zero passed here.
        val localConstructor = constructorRef
        val constructor: Constructor<M115DiskSource> =
            localConstructor ?: M115DiskSource::class.java
                .getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    java.lang.Long.TYPE,
                    java.lang.Long.TYPE,
                    java.lang.Long.TYPE,
                    java.lang.Long.TYPE,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
        return constructor.newInstance(
            type,
            userId,
            userName,
            token,
            refreshToken,
            expiresTime,
            updateTime,
            createTime,
            vipExpire,
            mask,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: M115DiskSource?,
    ) {
        // A nullable result has to come from wrapping this adapter with nullSafe(); this method
        // never writes a JSON null for the whole object.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the order of options; nullable strings go through
        // nullableStringAdapter, so a null property reaches the writer as null instead of failing.
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("user_id")
        stringAdapter.toJson(writer, value.userId)
        writer.name("username")
        nullableStringAdapter.toJson(writer, value.username)
        writer.name("token")
        nullableStringAdapter.toJson(writer, value.token)
        writer.name("refresh_token")
        nullableStringAdapter.toJson(writer, value.refreshToken)
        writer.name("expires_time")
        longAdapter.toJson(writer, value.expiresTime)
        writer.name("update_time")
        longAdapter.toJson(writer, value.updateTime)
        writer.name("create_time")
        longAdapter.toJson(writer, value.createTime)
        writer.name("vip_expire")
        longAdapter.toJson(writer, value.vipExpire)
        writer.endObject()
    }
}
