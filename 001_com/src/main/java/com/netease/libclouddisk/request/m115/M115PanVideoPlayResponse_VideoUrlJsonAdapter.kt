/*
 * Converts M115PanVideoPlayResponse.VideoUrl to and from a JSON object with two string keys, url
 * and title, and four int keys, height, width, definition and definition_n. fromJson clears one
 * bit of mask0 for each key it reads. When all six are present it calls the constructor directly;
 * otherwise it calls a reflected default-argument constructor cached in constructorRef. toJson
 * writes the six keys in options order.
 */
package com.netease.libclouddisk.request.m115

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M115PanVideoPlayResponse_VideoUrlJsonAdapter(
    moshi: Moshi
) : JsonAdapter<M115PanVideoPlayResponse.VideoUrl>() {
    /**
     * Index i in this list clears bit 1 shl i. For example, definition_n is index 5 and clears
     * 0x20.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "height", "width",
        "definition", "title", "definition_n")

    /**
     * This adapter is shared by url and title.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
        "url")

    /**
     * This adapter is shared by height, width, definition and definition_n.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.java, emptySet(), "height")

    /**
     * This holds the reflected constructor after its first lookup. A race on that lookup only
     * stores an equivalent Constructor twice.
     */
    @Volatile
    private var constructorRef: Constructor<M115PanVideoPlayResponse.VideoUrl>? = null

    override fun fromJson(reader: JsonReader): M115PanVideoPlayResponse.VideoUrl {
        var url: String? = null
        // The 0 values are placeholders for missing keys. The still-set mask bit tells the
        // default-argument constructor to use the declared default where one exists.
        var height = 0
        var width = 0
        var definition = 0
        var title: String? = null
        var definitionN = 0
        // All bits start set, and bits 0 to 5 are cleared as their keys are read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognised keys and their values are skipped in full.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    url = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("url", "url", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    // A JSON null for any of the int keys throws through Util.unexpectedNull;
                    // there is no fallback to 0.
                    height = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("height", "height", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    width = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("width", "width", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    definition = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("definition", "definition", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    definitionN = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("definitionN", "definition_n", reader)
                    mask0 = mask0 and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // -64: every one of the six properties was present in the JSON
        return if (mask0 == -64)  {
            // Every key was read, so url and title are non-null and the casts cannot throw.
            M115PanVideoPlayResponse.VideoUrl(url as String, height, width, definition, title as String,
                definitionN)
        } else {
            // Worked case: JSON that lacks only definition_n gives mask0 = -1 & ~0x1F = -32. Bit 5
            // stays set, so definitionN is treated as not given.
            val constructorRef = this.constructorRef
                ?: M115PanVideoPlayResponse.VideoUrl::class.java.getDeclaredConstructor(
                    String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, String::class.java,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                .also { this.constructorRef = it }
            // The arguments follow the reflected parameter list: six properties, then mask0, then
            // null for the marker.
            constructorRef.newInstance(url, height, width, definition, title, definitionN, mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, data: M115PanVideoPlayResponse.VideoUrl?) {
        // A null value is rejected; wrap the adapter with nullSafe() to write null.
        if (data == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, data.url)
        writer.name("height")
        intAdapter.toJson(writer, data.height)
        writer.name("width")
        intAdapter.toJson(writer, data.width)
        writer.name("definition")
        intAdapter.toJson(writer, data.definition)
        writer.name("title")
        stringAdapter.toJson(writer, data.title)
        writer.name("definition_n")
        intAdapter.toJson(writer, data.definitionN)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(" + "M115PanVideoPlayResponse.VideoUrl" + ")"
}
