/*
 * Reads and writes BaiduDiskSource as a JSON object with fourteen snake_case keys through Moshi.
 * fromJson matches each key to an index in a fixed options table and decodes its value with one of
 * four shared child adapters. For each key it reads, it clears one bit of a local mask. If every
 * key was seen it calls the primary constructor directly; otherwise it uses reflection to call a
 * constructor that takes the mask and fills in defaults for the keys still flagged.
 */
package com.netease.briritec.source

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BaiduDiskSourceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BaiduDiskSource>() {
    /**
     * selectName returns the position of a name in this list, so the when branches in fromJson and
     * the bits 0x0001 through 0x2000 all depend on this order; inserting a key shifts every later
     * branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type", "user_id", "username", "avatar", "vip_level",
        "net_disk_name", "token", "token_type", "refresh_token",
        "expires_time", "update_time", "code", "create_time", "scope"
    )
    /**
     * This non-null String adapter is shared by type and user_id, so a JSON null for either key
     * throws instead of being stored.
     */
    private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "userName")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "vipType")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "expiresTime")

    @Volatile private var cachedConstructor: Constructor<BaiduDiskSource>? = null

    override fun fromJson(reader: JsonReader): BaiduDiskSource {
        // -1 has every bit set, and each key read clears its own bit, so afterwards any set bit
        // among the low fourteen marks a key absent from the input.
        var mask = -1
        var type: String? = null
        var userId: String? = null
        var username: String? = null
        var avatar: String? = null
        var vipLevel = 0
        var netDiskName: String? = null
        var token: String? = null
        var tokenType: String? = null
        var refreshToken: String? = null
        var expiresTime = 0L
        var updateTime = 0L
        var code: String? = null
        var createTime = 0L
        var scope: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // -1 means the name is not in options; both the name and its value are skipped, so
            // unknown keys do not stop the read.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader); mask = mask and 0x0001.inv() }
                1 -> { userId = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "user_id", reader); mask = mask and 0x0002.inv() }
                // Nullable keys accept a JSON null and still clear their bit, so an explicit null
                // counts as present and is passed through as null.
                2 -> { username = stringAdapter.fromJson(reader); mask = mask and 0x0004.inv() }
                3 -> { avatar = stringAdapter.fromJson(reader); mask = mask and 0x0008.inv() }
                4 -> { vipLevel = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vipType", "vip_level", reader); mask = mask and 0x0010.inv() }
                5 -> { netDiskName = stringAdapter.fromJson(reader); mask = mask and 0x0020.inv() }
                6 -> { token = stringAdapter.fromJson(reader); mask = mask and 0x0040.inv() }
                7 -> { tokenType = stringAdapter.fromJson(reader); mask = mask and 0x0080.inv() }
                8 -> { refreshToken = stringAdapter.fromJson(reader); mask = mask and 0x0100.inv() }
                9 -> { expiresTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expiresTime", "expires_time", reader); mask = mask and 0x0200.inv() }
                10 -> { updateTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updateTime", "update_time", reader); mask = mask and 0x0400.inv() }
                11 -> { code = stringAdapter.fromJson(reader); mask = mask and 0x0800.inv() }
                12 -> { createTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createTime", "create_time", reader); mask = mask and 0x1000.inv() }
                13 -> { scope = stringAdapter.fromJson(reader); mask = mask and 0x2000.inv() }
            }
        }
        reader.endObject()
        // 0xffffc000 is -1 with bits 0 to 13 cleared, which happens only when all fourteen keys
        // were read.
        if (mask == 0xffffc000.toInt()) {
            // These casts cannot fail: bits 0 and 1 are cleared only after type and userId
            // received non-null values.
            return BaiduDiskSource(type as String, userId as String, username, avatar, vipLevel, netDiskName, token, tokenType, refreshToken, expiresTime, updateTime, code, createTime, scope)
        } else {
            // Example: an input without scope leaves 0x2000 set, so mask is 0xffffe000 and this
            // branch is taken.
            var localConstructor = cachedConstructor
            if (localConstructor == null) {
                // The parameters are the fourteen property types, then an Int for the mask, then
                // the marker type, which is the parameter list Kotlin gives a constructor that has
                // default values.
                localConstructor = BaiduDiskSource::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
                    String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                    String::class.java, Long::class.javaPrimitiveType, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                cachedConstructor = localConstructor
            }
            // Absent keys still pass their placeholder null or zero; the mask tells the
            // constructor which ones to replace, and the trailing null fills the marker slot.
            return localConstructor.newInstance(
                type, userId, username, avatar, vipLevel, netDiskName, token, tokenType,
                refreshToken, expiresTime, updateTime, code, createTime, scope, mask, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: BaiduDiskSource?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // The fourteen keys are written in options order, and each value goes through the same
        // adapter fromJson uses for it.
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("user_id")
        typeAdapter.toJson(writer, value_.userId)
        writer.name("username")
        stringAdapter.toJson(writer, value_.username)
        writer.name("avatar")
        stringAdapter.toJson(writer, value_.avatar)
        writer.name("vip_level")
        intAdapter.toJson(writer, value_.vipLevel)
        writer.name("net_disk_name")
        stringAdapter.toJson(writer, value_.netDiskName)
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("token_type")
        stringAdapter.toJson(writer, value_.tokenType)
        writer.name("refresh_token")
        stringAdapter.toJson(writer, value_.refreshToken)
        writer.name("expires_time")
        longAdapter.toJson(writer, value_.expiresTime)
        writer.name("update_time")
        longAdapter.toJson(writer, value_.updateTime)
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("create_time")
        longAdapter.toJson(writer, value_.createTime)
        writer.name("scope")
        stringAdapter.toJson(writer, value_.scope)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BaiduDiskSource)"
}
