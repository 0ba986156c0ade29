/*
 * Converts M115PanVideoPlayResponse.MultiTrack to and from a JSON object with the string keys
 * title and is_selected. fromJson clears one mask bit for each key it sees, then uses either the
 * direct constructor or a cached, reflected default-argument constructor. toJson writes both keys.
 */
package com.netease.libclouddisk.request.m115

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M115PanVideoPlayResponse_MultiTrackJsonAdapter(
    moshi: Moshi
) : JsonAdapter<M115PanVideoPlayResponse.MultiTrack>() {
    /**
     * title is index 0 and clears bit 1; is_selected is index 1 and clears bit 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "is_selected")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
        "title")

    @Volatile
    private var constructorRef: Constructor<M115PanVideoPlayResponse.MultiTrack>? = null

    override fun fromJson(reader: JsonReader): M115PanVideoPlayResponse.MultiTrack {
        var title: String? = null
        var isSelected: String? = null
        reader.beginObject()
        // Only bits 0 and 1 are used. Creating the mask after beginObject has no effect on the
        // result.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for either key throws through Util.unexpectedNull instead of
                    // being stored.
                    title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    isSelected = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isSelected", "is_selected", reader)
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        // -4: both properties were present in the JSON
        return if (mask0 == -4)  {
            // Both keys were read with non-null values, so the casts cannot throw.
            M115PanVideoPlayResponse.MultiTrack(title as String, isSelected as String)
        } else {
            // Worked case: JSON with only title gives mask0 = -1 & ~1 = -2. Bit 1 stays set, so
            // isSelected is treated as not given by the default-argument constructor.
            val constructorRef = this.constructorRef
                ?: M115PanVideoPlayResponse.MultiTrack::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                .also { this.constructorRef = it }
            constructorRef.newInstance(title, isSelected, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, data: M115PanVideoPlayResponse.MultiTrack?) {
        // A null value is rejected; wrap the adapter with nullSafe() to write null.
        if (data == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, data.title)
        writer.name("is_selected")
        stringAdapter.toJson(writer, data.isSelected)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(" + "M115PanVideoPlayResponse.MultiTrack"+")"
}
