/*
 * Converts the user reply JSON to AliPanUserInfoResponse and back with Moshi. id, name and avatar
 * go through a string adapter, and a JSON null for any of them throws. phone goes through its own
 * nullable adapter with no null check. mask0 records which of the three defaulted properties
 * appeared. After the object ends, the result comes from the plain constructor when all three did,
 * and otherwise from a cached reflective constructor that fills in defaults.
 */
package com.netease.libclouddisk.request.ali

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AliPanUserInfoResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AliPanUserInfoResponse>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "name", "avatar", "phone")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "id"
    )

    private val phoneAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "phone"
    )

    @Volatile
    private var constructorRef: Constructor<AliPanUserInfoResponse>? = null

    override fun fromJson(reader: JsonReader): AliPanUserInfoResponse {
        var id: String? = null
        var name: String? = null
        var avatar: String? = null
        var phone: String? = null
        // Bits 1, 2 and 3 track name, avatar and phone; id has no default, so bit 0 stays set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }

                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                    mask0 = mask0 and 0xFFFFFFFDu.toInt()
                }

                2 -> {
                    avatar = stringAdapter.fromJson(reader)
                    if (avatar == null) {
                        throw Util.unexpectedNull("avatar", "avatar", reader)
                    }
                    mask0 = mask0 and 0xFFFFFFFBu.toInt()
                }

                3 -> {
                    // Unlike the other fields, phone has no null check after reading, so a JSON
                    // null phone is kept as null.
                    phone = phoneAdapter.fromJson(reader)
                    // Bit 3 is cleared even for a JSON null, so the constructor gets null here
                    // rather than the "" default.
                    mask0 = mask0 and 0xFFFFFFF7u.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF1 means bits 1 to 3 were all cleared; name!! and avatar!! hold because those
        // bits are cleared only after null checks.
        return if (mask0 == 0xFFFFFFF1u.toInt()) {
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            }
            AliPanUserInfoResponse(
                id = id,
                name = name!!,
                avatar = avatar!!,
                phone = phone
            )
        } else {
            // Example: {"id":"7","phone":null} leaves mask0 at 0xFFFFFFF7, so name and avatar
            // default to "" while phone is null; the lookup is cached in the volatile field.
            val constructorRef = this.constructorRef
                ?: AliPanUserInfoResponse::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // This check runs after the constructor lookup, so a reply without id still caches the
            // constructor before failing.
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            }
            constructorRef.newInstance(id, name, avatar, phone, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: AliPanUserInfoResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("avatar")
        stringAdapter.toJson(writer, value.avatar)
        writer.name("phone")
        phoneAdapter.toJson(writer, value.phone)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(44) {
            append("GeneratedJsonAdapter(")
            append("AliPanUserInfoResponse")
            append(')')
        }
    }
}
