package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M139PanDownloadResponseWrap1JsonAdapter(
    moshi: Moshi
) : JsonAdapter<M139PanDownloadResponseWrap1>() {
    private val options: JsonReader.Options = JsonReader.Options.of("result")

    private val resultAdapter = moshi.adapter<M139PanDownloadResponseWrap2>(M139PanDownloadResponseWrap2::class.java, emptySet(), "wrap2")

    /**
     * Filled on first need; threads racing here each store an equivalent constructor.
     */
    @Volatile
    private var constructorCache: Constructor<M139PanDownloadResponseWrap1>? = null

    override fun fromJson(reader: JsonReader): M139PanDownloadResponseWrap1 {
        var result: M139PanDownloadResponseWrap2? = null

        // Bit 0 stands for result; it is cleared whenever the key appears, even with a JSON null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    result = resultAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only when "result" was present can the plain constructor run; otherwise the mask lets
        // the defaults constructor set wrap2 to null.
        if (mask0 == 0xfffffffe.toInt()) {
            return M139PanDownloadResponseWrap1(result)
        } else {
            val localConstructor = constructorCache ?: M139PanDownloadResponseWrap1::class.java.getDeclaredConstructor(
                M139PanDownloadResponseWrap2::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorCache = it }
            val instance = localConstructor.newInstance(result, mask0, null)
            return instance
        }
    }

    override fun toJson(writer: JsonWriter, value: M139PanDownloadResponseWrap1?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        resultAdapter.toJson(writer, value.wrap2)
        writer.endObject()
    }

    /**
     * 50 leaves room for 49 chars: 21 + the 27-char class name + 1.
     */
    override fun toString(): String = buildString(50) { append("GeneratedJsonAdapter(").append("M139PanDownloadResponseWrap1").append(')') }
}
