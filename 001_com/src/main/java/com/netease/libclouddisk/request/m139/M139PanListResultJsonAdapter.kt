/*
 * Maps a JSON object with "@resultCode", "@desc" and "getDiskResult" keys to M139PanListResult and
 * back. One nullable-string adapter serves both string fields, and Moshi's GetDiskResult adapter
 * handles the nested object. Each key read clears its own bit in a mask. With all three keys
 * present the primary constructor runs; otherwise the cached default-argument constructor fills in
 * the missing ones from their declared defaults.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class M139PanListResultJsonAdapter(moshi: Moshi) : JsonAdapter<M139PanListResult>() {
    /**
     * The indexes 0 to 2 returned by selectName follow this order and match the branches below;
     * unknown keys give -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("@resultCode", "@desc", "getDiskResult")
    private val resultCodeAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "resultCode")
    private val diskResultAdapter: JsonAdapter<GetDiskResult?> = moshi.adapter(GetDiskResult::class.java, emptySet(), "getDiskResult")
    @Volatile
    private var cachedConstructor: Constructor<M139PanListResult>? = null

    override fun fromJson(reader: JsonReader): M139PanListResult {
        reader.beginObject()

        var resultCode: String? = null
        var desc: String? = null
        var getDiskResult: GetDiskResult? = null
        // Each bit cleared marks a defaulted property that was present in the JSON.
        var mask: Int = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    resultCode = resultCodeAdapter.fromJson(reader)
                    mask = mask and -2
                    continue
                }
                1 -> {
                    // desc shares the String? adapter with resultCode, since both are nullable
                    // strings.
                    desc = resultCodeAdapter.fromJson(reader)
                    mask = mask and -3
                    continue
                }
                2 -> {
                    getDiskResult = diskResultAdapter.fromJson(reader)
                    mask = mask and -5
                    continue
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with bits 0, 1 and 2 all cleared, so only an object with all three keys takes
        // this path. For example, an object with only "@resultCode" ends at -2 and uses the
        // reflective constructor.
        if (mask == -8) {
            return M139PanListResult(resultCode, desc, getDiskResult)
        }
        var constructor: Constructor<M139PanListResult>? = cachedConstructor
        if (constructor == null) {
            constructor = M139PanListResult::class.java.getDeclaredConstructor(String::class.java, String::class.java, GetDiskResult::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            cachedConstructor = constructor
        }

        return constructor.newInstance(resultCode, desc, getDiskResult, mask, null) as M139PanListResult
    }

    public override fun toJson(writer: JsonWriter, value: M139PanListResult?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        // The "@" prefixes are written back, so the output reads back in through the same options.
        writer.name("@resultCode")
        resultCodeAdapter.toJson(writer, value.resultCode)
        writer.name("@desc")
        resultCodeAdapter.toJson(writer, value.desc)
        writer.name("getDiskResult")
        diskResultAdapter.toJson(writer, value.getDiskResult)
        writer.endObject()
    }

    public override fun toString(): String {
        return "GeneratedJsonAdapter(M139PanListResult)"
    }
}
