/*
 * Reads and writes AliPanFileListResponse as a JSON object with items and next_marker. fromJson
 * clears one mask bit for each key it reads. When both keys appeared, it calls the primary
 * constructor. Otherwise it passes the mask to Kotlin's defaults constructor, which is looked up
 * by reflection once and cached in constructorRef, so any missing key takes its declared default.
 * toJson writes both keys on every call.
 */
package com.netease.libclouddisk.request.ali

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AliPanFileListResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AliPanFileListResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items", "next_marker")

    private val itemsAdapter: JsonAdapter<List<FileInfo>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, FileInfo::class.java),
        emptySet(), "items"
    )
    private val nextMarkerAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "nextMarker"
    )

    @Volatile
    private var constructorRef: Constructor<AliPanFileListResponse>? = null

    override fun fromJson(reader: JsonReader): AliPanFileListResponse {
        var items: List<FileInfo>? = null
        var nextMarker: String? = null
        // Bit 0 stands for items and bit 1 for next_marker; a bit that is still set means that key
        // was not read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { items = itemsAdapter.fromJson(reader); mask0 = mask0 and 1.inv() }
                1 -> { nextMarker = nextMarkerAdapter.fromJson(reader); mask0 = mask0 and 2.inv() }
            }
        }
        reader.endObject()
        // 0xFFFFFFFC is -4, with both low bits cleared. For {"items":[]} the mask is -2 and bit 1
        // is still set, so the defaults constructor supplies null for nextMarker.
        if (mask0 == 0xFFFFFFFC.toInt()) return AliPanFileListResponse(items, nextMarker)

        var constructor = constructorRef
        if (constructor == null) {
            // Parameter types must match the declared properties in order, followed by the int
            // mask and the marker.
            constructor = AliPanFileListResponse::class.java.getDeclaredConstructor(
                List::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            constructorRef = constructor
        }
        return constructor.newInstance(items, nextMarker, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: AliPanFileListResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        itemsAdapter.toJson(writer, value.items)
        writer.name("next_marker")
        nextMarkerAdapter.toJson(writer, value.nextMarker)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AliPanFileListResponse)"
}
