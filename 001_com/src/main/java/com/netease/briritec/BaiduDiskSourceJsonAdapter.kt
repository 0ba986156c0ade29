/*
 * Converts between JSON objects and BaiduDiskSource values for Moshi, mapping keys such as
 * user_id, vip_level and expires_time to constructor arguments. fromJson collects values into
 * locals and clears one mask bit per key it sees. All fourteen arguments have a mask bit, so the
 * mask alone decides between the direct constructor call and the cached reflective defaults
 * constructor. toJson writes every property back under the same keys. Key order in options, the
 * branch numbers and the mask bits must correspond one to one.
 */
package com.netease.briritec

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.Volatile

class BaiduDiskSourceJsonAdapter(moshi: Moshi) : JsonAdapter<BaiduDiskSource>() {

    /**
     * Position in this list is the selectName result, from type at 0 to scope at 13, matching both
     * the when branches and mask bits 0 to 13.
     */
    private val options = JsonReader.Options.of(
        "type", "user_id", "username", "avatar", "vip_level", "net_disk_name", "token",
        "token_type", "refresh_token", "expires_time", "update_time", "code", "create_time",
        "scope"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    /**
     * Used for keys whose values may be JSON null; stringAdapter serves type and user_id, which
     * throw on null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "userName")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Integer.TYPE, emptySet(), "vipType")

    /**
     * Primitive long adapter shared by expires_time, update_time and create_time, each of which
     * throws on JSON null.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(java.lang.Long.TYPE, emptySet(), "expiresTime")

    @Volatile
    private var constructorRef: Constructor<BaiduDiskSource>? = null

    override fun fromJson(reader: JsonReader): BaiduDiskSource? {
        // Starts with every bit set. Bit n is cleared when options index n is read, so a bit still
        // set means that argument should take its constructor default.
        var mask = -1
        var expiresTime = 0L
        var updateTime = 0L
        var createTime = 0L
        var type: String? = null
        var userId: String? = null
        var userName: String? = null
        var avatar: String? = null
        var vipType = 0
        var netdiskName: String? = null
        var accessToken: String? = null
        var tokenType: String? = null
        var refreshToken: String? = null
        var code: String? = null
        var scope: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                    // 0xfffffffe.toInt() is -2, which clears bit 0. The branches below use -3, -5,
                    // -9 and so on, clearing bits 1, 2 and 3, up to -8193 for bit 13.
                    mask = mask and 0xfffffffe.toInt()
                }

                1 -> {
                    userId = stringAdapter.fromJson(reader)
                    if (userId == null) {
                        throw Util.unexpectedNull("userId", "user_id", reader)
                    }
                    mask = mask and -3
                }

                2 -> {
                    // An explicit JSON null still clears the bit, so the object gets null here
                    // instead of the constructor default. Only an absent key yields the default,
                    // and the same holds for every nullable string below.
                    userName = nullableStringAdapter.fromJson(reader)
                    mask = mask and -5
                }

                3 -> {
                    avatar = nullableStringAdapter.fromJson(reader)
                    mask = mask and -9
                }

                4 -> {
                    vipType = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("vipType", "vip_level", reader)
                    mask = mask and -17
                }

                5 -> {
                    netdiskName = nullableStringAdapter.fromJson(reader)
                    mask = mask and -33
                }

                6 -> {
                    accessToken = nullableStringAdapter.fromJson(reader)
                    mask = mask and -65
                }

                7 -> {
                    tokenType = nullableStringAdapter.fromJson(reader)
                    mask = mask and -129
                }

                8 -> {
                    refreshToken = nullableStringAdapter.fromJson(reader)
                    mask = mask and -257
                }

                9 -> {
                    expiresTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "expiresTime",
                        "expires_time", reader
                    )
                    mask = mask and -513
                }

                10 -> {
                    updateTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("updateTime", "update_time", reader)
                    mask = mask and -1025
                }

                11 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    mask = mask and -2049
                }

                12 -> {
                    createTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("createTime", "create_time", reader)
                    mask = mask and -4097
                }

                13 -> {
                    scope = nullableStringAdapter.fromJson(reader)
                    mask = mask and -8193
                }
            }
        }
        reader.endObject()
        // -16384 is -1 with bits 0 to 13 cleared (-1 minus 16383), meaning every key was present.
        // With only type and user_id present, the mask is -1 & -2 & -3 = -4, so the reflective
        // branch runs and the other twelve arguments take their defaults.
        return if (mask == -16384) {
            // All parameters with defaults are set, invoke the constructor directly
            BaiduDiskSource(
                type as String,
                userId as String,
                userName,
                avatar,
                vipType,
                netdiskName,
                accessToken,
                tokenType,
                refreshToken,
                expiresTime,
                updateTime,
                code,
                createTime,
                scope
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor, which fills in defaults
            // for the parameters flagged in the mask
            val localConstructor: Constructor<BaiduDiskSource> = this.constructorRef
                ?: BaiduDiskSource::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java,
                Integer.TYPE, String::class.java, String::class.java, String::class.java,
                String::class.java, java.lang.Long.TYPE, java.lang.Long.TYPE,
                String::class.java, java.lang.Long.TYPE, String::class.java, Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            }
            // Arguments are the fourteen values, then the mask and a null marker. Values for
            // flagged arguments, such as the zero placeholders for vipType or the times, are
            // ignored in favour of the defaults. type and userId can be null here only when their
            // keys were absent.
            localConstructor.newInstance(
                type,
                userId,
                userName,
                avatar,
                vipType,
                netdiskName,
                accessToken,
                tokenType,
                refreshToken,
                expiresTime,
                updateTime,
                code,
                createTime,
                scope,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: BaiduDiskSource?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The keys written here match the ones fromJson reads: username, vip_level, net_disk_name
        // and token come from value_.username, vipLevel, netDiskName and token, so output from
        // toJson parses back through fromJson.
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)

        writer.name("user_id")
        stringAdapter.toJson(writer, value_.userId)

        writer.name("username")
        nullableStringAdapter.toJson(writer, value_.username)

        writer.name("avatar")
        nullableStringAdapter.toJson(writer, value_.avatar)

        writer.name("vip_level")
        intAdapter.toJson(writer, value_.vipLevel)

        writer.name("net_disk_name")
        nullableStringAdapter.toJson(writer, value_.netDiskName)

        writer.name("token")
        nullableStringAdapter.toJson(writer, value_.token)

        writer.name("token_type")
        nullableStringAdapter.toJson(writer, value_.tokenType)

        writer.name("refresh_token")
        nullableStringAdapter.toJson(writer, value_.refreshToken)

        writer.name("expires_time")
        longAdapter.toJson(writer, value_.expiresTime)

        writer.name("update_time")
        longAdapter.toJson(writer, value_.updateTime)

        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)

        writer.name("create_time")
        longAdapter.toJson(writer, value_.createTime)

        writer.name("scope")
        nullableStringAdapter.toJson(writer, value_.scope)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "BaiduDiskSource" + ")"
}
