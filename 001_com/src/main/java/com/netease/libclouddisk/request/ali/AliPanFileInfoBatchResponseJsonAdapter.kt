/*
 * Reads and writes AliPanFileInfoBatchResponse as a JSON object with a single items key, and hands
 * the list itself to a FileInfo list adapter. fromJson uses a bit mask to record whether items
 * appeared. When it did, the plain constructor builds the object. When it did not, Kotlin's
 * defaults constructor is used instead; it is found once by reflection and then cached in
 * constructorRef.
 */
package com.netease.libclouddisk.request.ali

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AliPanFileInfoBatchResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AliPanFileInfoBatchResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    private val itemsAdapter: JsonAdapter<List<FileInfo>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, FileInfo::class.java),
        emptySet(), "items"
    )

    @Volatile
    private var constructorRef: Constructor<AliPanFileInfoBatchResponse>? = null

    override fun fromJson(reader: JsonReader): AliPanFileInfoBatchResponse {
        var items: List<FileInfo>? = null
        // All bits start set, and clearing bit 0 marks items as read from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { items = itemsAdapter.fromJson(reader); mask0 = mask0 and 1.inv() }
            }
        }
        reader.endObject()
        // A mask of -2 means items was present, even as an explicit null, so the plain constructor
        // fits. For {} the mask stays -1, and the set bit 0 tells the defaults constructor to use
        // the declared default for items.
        if (mask0 == 0xFFFFFFFE.toInt()) return AliPanFileInfoBatchResponse(items)

        var constructor = constructorRef
        if (constructor == null) {
            constructor = AliPanFileInfoBatchResponse::class.java.getDeclaredConstructor(
                List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            constructorRef = constructor
        }
        return constructor.newInstance(items, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: AliPanFileInfoBatchResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        itemsAdapter.toJson(writer, value.items)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AliPanFileInfoBatchResponse)"
}
