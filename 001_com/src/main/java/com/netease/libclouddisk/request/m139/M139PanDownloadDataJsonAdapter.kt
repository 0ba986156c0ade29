/*
 * Converts M139PanDownloadData to and from a JSON object whose only recognised key is "result",
 * and hands the nested value to Moshi's adapter for M139PanDownloadResult. fromJson records in a
 * bit mask whether the key appeared. It then builds the object through the primary constructor or
 * through the synthetic defaults constructor, which is looked up once by reflection and held in a
 * volatile cache. toJson always writes the "result" key, even when its value is null.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M139PanDownloadDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<M139PanDownloadData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("result")

    private val resultAdapter = moshi.adapter<M139PanDownloadResult>(M139PanDownloadResult::class.java, emptySet(), "result")

    @Volatile
    private var constructorCache: Constructor<M139PanDownloadData>? = null

    override fun fromJson(reader: JsonReader): M139PanDownloadData {
        var result: M139PanDownloadResult? = null

        // Bit 0 stays set while "result" is missing, and the defaults constructor treats a set bit
        // as "use the declared default".
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    result = resultAdapter.fromJson(reader)
                    // Clearing bit 0 turns -1 into -2, which is the value the check after the loop
                    // compares against.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // input do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only when "result" was present can the plain constructor run; otherwise the mask lets
        // the defaults constructor set result to null.
        if (mask0 == 0xfffffffe.toInt()) {
            return M139PanDownloadData(result)
        } else {
            val localConstructor = constructorCache ?: M139PanDownloadData::class.java.getDeclaredConstructor(
                M139PanDownloadResult::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorCache = it }
            // The trailing null fills the marker parameter that distinguishes the synthetic
            // constructor from the primary one.
            return localConstructor.newInstance(result, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: M139PanDownloadData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        resultAdapter.toJson(writer, value.result)
        writer.endObject()
    }

    /**
     * 41 fits the 41 chars: 21 + the 19-char class name + 1.
     */
    override fun toString(): String = buildString(41) { append("GeneratedJsonAdapter(").append("M139PanDownloadData").append(')') }
}
