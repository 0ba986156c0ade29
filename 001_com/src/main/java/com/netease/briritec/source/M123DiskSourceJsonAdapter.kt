/*
 * Reads and writes M123DiskSource objects as JSON through Moshi, mapping the twelve snake_case
 * keys in options to constructor arguments. fromJson walks the object once and stores each known
 * key through the matching type adapter. For every key it sees, it clears one bit of a mask. If
 * all twelve keys were present it builds the object directly; otherwise it goes through a cached
 * reflective constructor that receives the mask. toJson writes the same keys in the same order,
 * and the constructor cache is filled lazily the first time an object arrives with keys missing.
 */
package com.netease.briritec.source

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M123DiskSourceJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<M123DiskSource>() {
    /**
     * selectName returns a key's index in this list, so each index is both the branch number in
     * fromJson and the bit position in the mask; reordering or inserting a key means renumbering
     * both.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "type",
            "user_id",
            "username",
            "avatar",
            "phone",
            "token",
            "token_type",
            "refresh_token",
            "expires_time",
            "update_time",
            "create_time",
            "vip",
        )

    /**
     * Both string adapters come from the same Moshi lookup; they differ only in how fromJson
     * treats a null result, which throws for required keys and is kept as null for the others.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "userName")

    /**
     * Requested for the primitive types; the branches in fromJson still turn a null result into an
     * error, so these fields never hold null once read.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "expiresTime")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "vip")

    @Volatile
    private var constructorCache: Constructor<M123DiskSource>? = null

    override fun toString(): String = "GeneratedJsonAdapter(M123DiskSource)"

    /**
     * Unknown keys are skipped together with their values, and a repeated key keeps its last
     * value. An explicit JSON null for type, user_id, token_type, the three times or vip fails
     * through Util.unexpectedNull.
     */
    override fun fromJson(reader: JsonReader): M123DiskSource {
        reader.beginObject()
        var type: String? = null
        var userId: String? = null
        var userName: String? = null
        var avatar: String? = null
        var phone: String? = null
        var accessToken: String? = null
        var tokenType: String? = null
        var refreshToken: String? = null
        // These start at 0 and false, not null, because the reflective call passes them to
        // primitive long and boolean parameters, where null would fail even when the key was
        // absent.
        var expiresTime: Long? = 0L
        var updateTime: Long? = 0L
        var createTime: Long? = 0L
        var vip: Boolean? = false
        // All bits start set, and each key read clears its own bit (type bit 0, user_id bit 1, up
        // to vip bit 11), so a bit still set marks a key that never appeared.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                    // 0xFFFFFFFE clears bit 0, and each later branch clears the next bit in the
                    // same way.
                    mask = mask and 0xFFFFFFFe.toInt()
                }
                1 -> {
                    userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "user_id", reader)
                    mask = mask and 0xFFFFFFFd.toInt()
                }
                2 -> {
                    userName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFb.toInt()
                }
                3 -> {
                    avatar = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    phone = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    accessToken = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    tokenType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tokenType", "token_type", reader)
                    mask = mask and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    refreshToken = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    expiresTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expiresTime", "expires_time", reader)
                    mask = mask and 0xFFFFFEFF.toInt()
                }
                9 -> {
                    updateTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updateTime", "update_time", reader)
                    mask = mask and 0xFFFFFDFF.toInt()
                }
                10 -> {
                    createTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createTime", "create_time", reader)
                    mask = mask and 0xFFFFFBFF.toInt()
                }
                11 -> {
                    vip = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vip", "vip", reader)
                    mask = mask and 0xFFFFF7FF.toInt()
                }
            }
        }
        reader.endObject()
        // Every key was present only when all twelve low bits are clear, which gives exactly
        // 0xFFFFF000. A payload without vip leaves bit 11 set, giving 0xFFFFF800 and the
        // reflective branch.
        if (mask == 0xFFFFF000.toInt()) {
            return M123DiskSource(
                type = type as String,
                userId = userId as String,
                userName = userName,
                avatar = avatar,
                phone = phone,
                accessToken = accessToken,
                tokenType = tokenType as String,
                refreshToken = refreshToken,
                expiresTime = expiresTime!!,
                updateTime = updateTime!!,
                createTime = createTime!!,
                vip = vip!!,
            )
        } else {
            // Looks up the constructor that takes the twelve fields plus an int mask and the
            // default-constructor marker. By the Kotlin convention, a set mask bit makes that
            // constructor use the parameter's default. The listed types must match the field order
            // exactly, or getDeclaredConstructor throws.
            val constructor = constructorCache ?: M123DiskSource::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Boolean.TYPE,
                Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorCache = it }
            // Absent keys are passed as their initial null, zero or false locals, and mask tells
            // the constructor which of them to replace; the trailing null fills the marker
            // parameter.
            return constructor.newInstance(
                type, userId, userName, avatar, phone, accessToken, tokenType, refreshToken,
                expiresTime, updateTime, createTime, vip, mask, null,
            )
        }
    }

    /**
     * Writes the twelve keys in the same order as options, using the same adapters as fromJson. A
     * null object is refused, as the message says, unless the adapter is wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: M123DiskSource?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("user_id")
        stringAdapter.toJson(writer, value.userId)
        writer.name("username")
        nullableStringAdapter.toJson(writer, value.userName)
        writer.name("avatar")
        nullableStringAdapter.toJson(writer, value.avatar)
        writer.name("phone")
        nullableStringAdapter.toJson(writer, value.phone)
        writer.name("token")
        nullableStringAdapter.toJson(writer, value.accessToken)
        writer.name("token_type")
        stringAdapter.toJson(writer, value.tokenType)
        writer.name("refresh_token")
        nullableStringAdapter.toJson(writer, value.refreshToken)
        writer.name("expires_time")
        longAdapter.toJson(writer, value.expiresTime)
        writer.name("update_time")
        longAdapter.toJson(writer, value.updateTime)
        writer.name("create_time")
        longAdapter.toJson(writer, value.createTime)
        writer.name("vip")
        booleanAdapter.toJson(writer, value.vip)
        writer.endObject()
    }
}
