/*
 * Converts between a JSON object with userID, userImageURL and nickname keys and an
 * M139PanUserInfoList, using Moshi string adapters for each value. fromJson reads the keys in any
 * order and records in a bit mask which optional keys appeared. It then uses either the plain
 * constructor or a cached default-argument constructor found by reflection.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M139PanUserInfoListJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<M139PanUserInfoList>() {
    /**
     * Index order must match the when branches in fromJson: 0 is userID, 1 is userImageURL, 2 is
     * nickname.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("userID", "userImageURL", "nickname")

    private val userIdAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "userID")

    private val userImageUrlAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "userImageURL")

    /**
     * Set by the first parse that lacks an optional key and reused after that; Volatile makes the
     * stored constructor visible to other threads.
     */
    @Volatile
    private var constructorCache: Constructor<M139PanUserInfoList>? = null

    override fun fromJson(reader: JsonReader): M139PanUserInfoList {
        var userId: String? = null
        var userImageUrl: String? = null
        var nickname: String? = null
        // All bits start set. Bit 1 clears when userImageURL is read and bit 2 clears when
        // nickname is read, so a bit left set tells the default-argument constructor to use that
        // parameter's default.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null for userID fails here, while an absent userID fails
                    // after the loop with missingProperty.
                    userId = userIdAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("userID", "userID", reader)
                }

                1 -> {
                    userImageUrl = userImageUrlAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }

                2 -> {
                    nickname = userImageUrlAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // This is -1 with bits 1 and 2 cleared, meaning both optional keys were present and no
        // defaults are needed. Example: seeing only nickname leaves 0xfffffffb, which goes to the
        // else branch with bit 1 still set.
        return if (mask == 0xfffffff9.toInt()) {
            M139PanUserInfoList(
                userID = userId ?: throw Util.missingProperty("userID", "userID", reader),
                userImageURL = userImageUrl,
                nickname = nickname,
            )
        } else {
            val localConstructor = constructorCache ?:
                M139PanUserInfoList::class.java
                    .getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorCache = it }
            // The trailing null fills the marker parameter that only the synthetic
            // default-argument constructor declares.
            localConstructor.newInstance(
                userId ?: throw Util.missingProperty("userID", "userID", reader),
                userImageUrl,
                nickname,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: M139PanUserInfoList?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("userID")
        userIdAdapter.toJson(writer, value.userID)
        writer.name("userImageURL")
        userImageUrlAdapter.toJson(writer, value.userImageURL)
        writer.name("nickname")
        userImageUrlAdapter.toJson(writer, value.nickname)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(M139PanUserInfoList)"
}
