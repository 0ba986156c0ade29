/*
 * Converts EmbyCrewData to and from JSON with the keys avatar, name, role and play_as. fromJson
 * collects values by key index and tracks in a bit mask which defaulted fields were seen. It then
 * requires name and role to be present before building the object, either directly or through a
 * cached defaults constructor. toJson always writes the four keys in that order.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EmbyCrewDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EmbyCrewData>() {

    private val options: JsonReader.Options = JsonReader.Options.of("avatar", "name", "role",
            "play_as")

    private val avatarAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "avatar")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val roleAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "role")

    @Volatile
    private var constructor: Constructor<EmbyCrewData>? = null

    override fun fromJson(reader: JsonReader): EmbyCrewData {
        reader.beginObject()
        var avatar: String? = null
        var name: String? = null
        var role: Int? = null
        var playAs: String? = null
        // Only avatar (0x1) and play_as (0x8) have defaults, so only they clear bits; the presence
        // of name and role is tracked by their staying null until read.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    avatar = avatarAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    name = nameAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }

                }
                2 -> {
                    role = roleAdapter.fromJson(reader)
                    if (role == null) {
                        throw Util.unexpectedNull("role", "role", reader)
                    }

                }
                3 -> {
                    // play_as is read, and later written, with the same nullable String adapter as
                    // avatar. An explicit null here stays null instead of becoming the
                    // empty-string default, because its bit gets cleared.
                    playAs = avatarAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
            }
        }
        reader.endObject()
        // Clearing bits 0x1 and 0x8 from -1 gives 0xfffffff6, which means both optional keys
        // appeared.
        if (mask == 0xfffffff6.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            if (name == null) {
                // missingProperty covers an absent key, whereas unexpectedNull above covers a key
                // given as null.
                throw Util.missingProperty("name", "name", reader)
            }

            if (role == null) {
                throw Util.missingProperty("role", "role", reader)
            }

            return EmbyCrewData(
                avatar,
                name,
                role,
                playAs
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<EmbyCrewData> = this.constructor ?: EmbyCrewData::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructor = it }
            // These are the same required-field checks as on the direct path, made after the
            // constructor lookup. For example, {"name":"A","role":1} leaves the mask at -1, so
            // avatar becomes null and playAs the default empty string.
            if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            }

            if (role == null) {
                throw Util.missingProperty("role", "role", reader)
            }

            // Passing the mask lets the synthetic constructor substitute defaults for avatar or
            // playAs whenever their bits are still set.
            return localConstructor.newInstance(avatar, name, role, playAs, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: EmbyCrewData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("avatar")
        avatarAdapter.toJson(writer, value_.avatar)
        writer.name("name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("role")
        roleAdapter.toJson(writer, value_.role)
        writer.name("play_as")
        avatarAdapter.toJson(writer, value_.playAs)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(EmbyCrewData)"
}
