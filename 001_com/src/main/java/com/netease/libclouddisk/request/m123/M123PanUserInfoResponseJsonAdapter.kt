/*
 * Converts the user-info JSON object to M123PanUserInfoResponse and back with Moshi. fromJson
 * matches each key by its position in options and decodes the value with one of four delegate
 * adapters. It clears that key's bit in a mask, and the mask then picks either the plain
 * constructor or a defaults constructor found by reflection and cached in cachedConstructor.
 * toJson writes the same six keys in the same order. uid, nickname, headImage and vip reject JSON
 * null; passport and mail accept it.
 */
package com.netease.libclouddisk.request.m123

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M123PanUserInfoResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<M123PanUserInfoResponse>() {
    /**
     * Each key's position here is its case label in fromJson, from uid at 0 to vip at 5, so
     * reordering this list changes which property each key fills.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "uid",
        "nickname",
        "headImage",
        "passport",
        "mail",
        "vip",
    )

    private val idAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!,
        emptySet(),
        "id"
    )

    /**
     * nameAdapter also reads headImage, and phoneAdapter below also reads mail, so one delegate
     * serves two keys.
     */
    private val nameAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name"
    )

    private val phoneAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "phone"
    )

    private val vipAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!,
        emptySet(),
        "vip",
    )

    @Volatile
    private var cachedConstructor: Constructor<M123PanUserInfoResponse>? = null

    override fun fromJson(reader: JsonReader): M123PanUserInfoResponse? {
        // userId and vip start as placeholders: if their key is absent, the mask bit stays set and
        // the defaults constructor uses the property's declared default instead of these values.
        var userId: Long? = 0L
        var nickname: String? = null
        var avatar: String? = null
        var passport: String? = null
        var mail: String? = null
        var vip: Boolean? = false
        // Starts with every bit set; each key read clears its own bit (uid 0x1, nickname 0x2, up
        // to vip 0x20), so a set bit among the low six marks an absent key.
        var mask = -1
        return run {
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    -1 -> {
                        // Unknown keys are skipped together with their whole value, so extra
                        // fields in the input do not fail parsing.
                        reader.skipName()
                        reader.skipValue()
                    }
                    0 -> {
                        // An explicit JSON null throws with both the Kotlin property name and the
                        // JSON key; only an absent key falls back to a default.
                        userId = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "id",
                            "uid",
                            reader
                        )

                        mask = mask and 0x1.inv()
                    }

                    1 -> {
                        nickname = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "name",
                            "nickname",
                            reader
                        )

                        mask = mask and 0x2.inv()
                    }

                    2 -> {
                        avatar = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "avatar",
                            "headImage",
                            reader
                        )

                        mask = mask and 0x4.inv()
                    }

                    3 -> {
                        // passport and mail keep a JSON null as null and still clear their bit, so
                        // a null here replaces any default.
                        passport = phoneAdapter.fromJson(reader)
                        mask = mask and 0x8.inv()
                    }

                    4 -> {
                        mail = phoneAdapter.fromJson(reader)
                        mask = mask and 0x10.inv()
                    }

                    5 -> {
                        vip = vipAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "vip",
                            "vip",
                            reader
                        )

                        mask = mask and 0x20.inv()
                    }
                }
            }

            reader.endObject()

            // Example: with all six keys the mask is -1 with bits 0x1 to 0x20 cleared, which is
            // 0xffffffc0; with only uid and nickname it is 0xfffffffc, so the defaults path runs.
            val localConstructor = cachedConstructor
            // Every field was present: use the primary constructor directly
            if (mask == 0xffffffc0.toInt()) {
                return M123PanUserInfoResponse(
                    id = userId as Long,
                    name = nickname as String,
                    avatar = avatar as String,
                    phone = passport,
                    mail = mail,
                    vip = vip as Boolean,
                )
            }

            // Missing fields: use the synthetic defaults constructor with the mask
            val constructor = localConstructor
                ?: M123PanUserInfoResponse::class.java.getDeclaredConstructor(
                    java.lang.Long::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    java.lang.Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { cachedConstructor = it }

            // The trailing null fills the marker parameter, and mask tells the constructor which
            // arguments to replace with defaults; reflection unboxes userId and vip into the
            // primitive parameters.
            return constructor.newInstance(
                userId,
                nickname,
                avatar,
                passport,
                mail,
                vip,
                mask,
                null
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: M123PanUserInfoResponse?,
    ) {
        // A null value is refused instead of being written as JSON null; callers that need nulls
        // must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        // Keys are written in the order of options, using the same delegate adapters as reading.
        writer.name("uid")
        var userId = value.id
        idAdapter.toJson(writer, userId)
        writer.name("nickname")
        var vipstring = value.name
        nameAdapter.toJson(writer, vipstring)
        writer.name("headImage")
        nameAdapter.toJson(writer, value.avatar)
        writer.name("passport")
        var passport = value.phone
        phoneAdapter.toJson(writer, passport)
        writer.name("mail")
        phoneAdapter.toJson(writer, value.mail)
        writer.name("vip")
        var vip = value.vip
        vipAdapter.toJson(writer, vip)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(M123PanUserInfoResponse)"
    }
}
