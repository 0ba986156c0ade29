/*
 * Converts GuangyaUserInfoResponseData to and from JSON with Moshi. Reading matches keys against a
 * fixed option table and decodes each value through one shared string adapter. It records in a
 * bitmask which keys appeared. If every key was seen, the plain constructor is used; otherwise the
 * Kotlin default-argument constructor, found once by reflection and cached, supplies the missing
 * ones. Writing emits all three properties in a fixed order.
 */
package com.netease.libclouddisk.request.guangya

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class GuangyaUserInfoResponseDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GuangyaUserInfoResponseData>() {

    /**
     * Index order here must match the when branches in fromJson: userId is 0, nickName 1, avatar
     * 2.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("userId", "nickName", "avatar")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java, emptySet(),
            "userId"
        )

    /**
     * Cached default-argument constructor; two threads may both look it up on first use, which
     * only repeats the same reflection.
     */
    @Volatile
    private var constructorRef: Constructor<GuangyaUserInfoResponseData>? = null

    override fun fromJson(reader: JsonReader): GuangyaUserInfoResponseData? {
        reader.beginObject()
        var userId: String? = null
        var nickName: String? = null
        var avatar: String? = null
        // All bits start set, and each key read clears its bit, so a bit still set means the
        // property takes its default. A key present with a JSON null still clears its bit and
        // yields null.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    userId = stringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    nickName = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    avatar = stringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
            }
        }
        reader.endObject()
        // -1 with bits 0 to 2 cleared is -8, meaning all three keys were present. With only userId
        // and avatar, mask is -6 and nickName comes from its default.
        if (mask == -8) {
            return GuangyaUserInfoResponseData(
                userId = userId, nickName = nickName, avatar = avatar
            )
        } else {
            // Some properties were absent: let the defaults constructor fill them in from the mask
            val localConstructor = constructorRef
                ?: GuangyaUserInfoResponseData::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            return localConstructor.newInstance(userId, nickName, avatar, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: GuangyaUserInfoResponseData?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("userId")
        stringAdapter.toJson(writer, value.userId)
        writer.name("nickName")
        stringAdapter.toJson(writer, value.nickName)
        writer.name("avatar")
        stringAdapter.toJson(writer, value.avatar)
        writer.endObject()
    }

    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("GuangyaUserInfoResponseData").append(')')
    }
}
