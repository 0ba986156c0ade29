/*
 * Converts M139PanLoginStatusData to and from JSON with Moshi, reading the accessToken,
 * refreshToken and expiresIn keys and skipping any other key. fromJson records in a bitmask which
 * keys it saw. When all three are present it calls the normal constructor; otherwise it calls the
 * reflected Kotlin default-argument constructor, so absent fields take their declared defaults.
 * toJson writes the three keys back in a fixed order.
 */
package com.netease.libclouddisk.request.m189

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M139PanLoginStatusDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<M139PanLoginStatusData>() {
    /**
     * Option indexes 0, 1 and 2 match the when branches in fromJson and the mask bits 1, 2 and 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("accessToken", "refreshToken", "expiresIn")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "accessToken")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "expiresIn")

    /**
     * Looked up on the first object with a missing key and then reused; volatile so that a lookup
     * made by one thread is seen by others.
     */
    @Volatile
    private var cachedConstructor: Constructor<M139PanLoginStatusData>? = null

    override fun fromJson(reader: JsonReader): M139PanLoginStatusData? {
        var accessToken: String? = null
        var refreshToken: String? = null
        var expiresIn: Long? = 0L
        reader.beginObject()
        // A set bit means use the default for that parameter, and a present key clears its bit.
        // With only accessToken and expiresIn, -1 & ~1 & ~4 gives -6, leaving bit 2 set, so
        // refreshToken falls back to its default.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    accessToken = stringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    refreshToken = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    expiresIn = longAdapter.fromJson(reader)
                    // A JSON null for expiresIn fails at once because the constructor takes a
                    // primitive long.
                    if (expiresIn == null) {
                        throw Util.unexpectedNull("expiresIn", "expiresIn", reader)
                    }
                    mask = mask and 4.inv()
                }
            }
        }
        reader.endObject()
        // -8 means bits 1, 2 and 4 are all cleared, so all three keys were present.
        return if (mask == -8) {
            M139PanLoginStatusData(
                accessToken = accessToken,
                refreshToken = refreshToken,
                expiresIn = expiresIn!!.toLong()
            )
        } else {
            val localConstructor = cachedConstructor ?: M139PanLoginStatusData::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                cachedConstructor = it
            }
            localConstructor.newInstance(
                accessToken,
                refreshToken,
                expiresIn,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: M139PanLoginStatusData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("accessToken")
        stringAdapter.toJson(writer, value.accessToken)
        writer.name("refreshToken")
        stringAdapter.toJson(writer, value.refreshToken)
        writer.name("expiresIn")
        longAdapter.toJson(writer, value.expiresIn)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(M139PanLoginStatusData)"
}
