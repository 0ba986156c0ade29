/*
 * Reads and writes M139PanRefreshTokenData, using one shared non-null String adapter for both
 * keys. A JSON null under either key throws through Util.unexpectedNull instead of reaching the
 * non-null properties. The mask records which keys appeared. With both present, the primary
 * constructor is used; otherwise the cached reflective default-argument constructor supplies
 * defaults for the missing ones.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class M139PanRefreshTokenDataJsonAdapter(moshi: Moshi) : JsonAdapter<M139PanRefreshTokenData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("accessToken", "expiresIn")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "accessToken")
    @Volatile
    private var cachedConstructor: Constructor<M139PanRefreshTokenData>? = null

    override fun fromJson(reader: JsonReader): M139PanRefreshTokenData {
        reader.beginObject()

        // These locals are nullable so that an absent key can be told apart before construction. A
        // repeated key keeps the later value.
        var accessToken: String? = null
        var expiresIn: String? = null
        // Each bit cleared marks a defaulted property that was present in the JSON.
        var mask: Int = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    accessToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accessToken", "accessToken", reader)
                    mask = mask and -2
                    continue
                }
                1 -> {
                    expiresIn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expiresIn", "expiresIn", reader)
                    mask = mask and -3
                    continue
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 means bits 0 and 1 were both cleared, so both locals were set from non-null reads and
        // the casts succeed.
        if (mask == -4) {
            return M139PanRefreshTokenData(accessToken as String, expiresIn as String)
        }
        var constructor: Constructor<M139PanRefreshTokenData>? = cachedConstructor
        if (constructor == null) {
            constructor = M139PanRefreshTokenData::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            cachedConstructor = constructor
        }

        // Example: if only "accessToken" was read, the mask is -2 with bit 1 set, so expiresIn
        // takes its declared default and the null local is not used.
        return constructor.newInstance(accessToken, expiresIn, mask, null) as M139PanRefreshTokenData
    }

    public override fun toJson(writer: JsonWriter, m139PanRefreshTokenData: M139PanRefreshTokenData?) {
        if (m139PanRefreshTokenData == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("accessToken")
        // The properties are non-null, so both keys are always written with string values.
        stringAdapter.toJson(writer, m139PanRefreshTokenData.accessToken)
        writer.name("expiresIn")
        stringAdapter.toJson(writer, m139PanRefreshTokenData.expiresIn)
        writer.endObject()
    }

    public override fun toString(): String {
        return "GeneratedJsonAdapter(M139PanRefreshTokenData)"
    }
}
