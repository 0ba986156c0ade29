/*
 * Reads and writes M139PanAccessTokenData for Moshi. fromJson records the two known keys in locals
 * and clears one mask bit for each key it sees. If both keys were present it uses the primary
 * constructor. Otherwise it uses the reflective defaults constructor, cached in constructorRef, so
 * that absent keys take their declared defaults.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M139PanAccessTokenDataJsonAdapter(moshi: Moshi) : JsonAdapter<M139PanAccessTokenData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("accessToken", "expiresIn")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "accessToken")
    /**
     * The boxed Integer type lets a JSON null for expiresIn be read as null instead of failing.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "expiresIn")

    /**
     * Filled by the first fromJson call that needs defaults and reused by later calls.
     */
    @Volatile
    private var constructorRef: Constructor<M139PanAccessTokenData>? = null

    override fun fromJson(reader: JsonReader): M139PanAccessTokenData {
        // Bits still set mark fields that were absent and take their defaults.
        var mask = -1
        // A JSON null for either key keeps the value null even though its bit is cleared.
        var accessToken: String? = null
        var expiresIn: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    accessToken = stringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    expiresIn = integerAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                -1 -> {
                    // Unknown keys and their values are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 means bits 1 and 2 are both cleared. If only accessToken arrives, the mask is -1 & ~1
        // = -2, so expiresIn falls back to 0.
        return if (mask == -4) {
            M139PanAccessTokenData(accessToken = accessToken, expiresIn = expiresIn)
        } else {
            // The constructor takes String, boxed Integer, the int mask and a marker, in the same
            // order as the newInstance arguments.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<M139PanAccessTokenData> = constructorRef ?: M139PanAccessTokenData::class.java.getDeclaredConstructor(
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

            // The mask selects which arguments are replaced by defaults; the trailing null fills
            // the marker slot.
            localConstructor.newInstance(accessToken, expiresIn, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: M139PanAccessTokenData?) {
        // Null values are rejected; writing them needs nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("accessToken")
        stringAdapter.toJson(writer, value.accessToken)
        writer.name("expiresIn")
        integerAdapter.toJson(writer, value.expiresIn)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(M139PanAccessTokenData)"
}
