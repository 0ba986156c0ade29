/*
 * Reads and writes EmbyGenresResponse. Its "Items" list is required, while "TotalRecordCount"
 * falls back to the class default of 0 when it is absent. When the count key was seen, fromJson
 * calls the constructor directly. Otherwise it calls the Kotlin default-arguments constructor,
 * which is looked up reflectively once and cached, passing a bitmask that says which parameters to
 * default.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class EmbyGenresResponseJsonAdapter(moshi: Moshi) : JsonAdapter<EmbyGenresResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "Items",
        "TotalRecordCount"
    )

    /**
     * The parameterized List<EmbyGenresItem> type makes Moshi hand each element to the item
     * adapter.
     */
    private val itemsAdapter: JsonAdapter<List<EmbyGenresItem>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            EmbyGenresItem::class.java
        ), emptySet(), "items"
    )

    private val countAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "count"
    )

    /**
     * Volatile so that a constructor cached by one thread is seen by the others; a race only
     * repeats the lookup.
     */
    @Volatile
    private var lastConstructor: Constructor<EmbyGenresResponse>? = null

    override fun fromJson(reader: JsonReader): EmbyGenresResponse {
        var items: List<EmbyGenresItem>? = null
        // Bit n set means parameter n takes its default, so -1 starts with every bit set.
        var mask = -1
        // This 0 is only passed alongside the mask, and the default-arguments constructor replaces
        // it while bit 1 is set.
        var count = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> items = itemsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "items",
                    "Items",
                    reader
                )

                1 -> {
                    count = countAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "count",
                        "TotalRecordCount",
                        reader
                    )
                    // -3 is ...11111101: it clears bit 1, the count parameter, so the value that
                    // was read is kept.
                    mask = -3
                }
            }
        }
        reader.endObject()
        // Count is the only parameter with a default, so -3 means none need defaulting and the
        // plain constructor is enough.
        if (mask == -3) {
            return EmbyGenresResponse(
                items = items ?: throw Util.missingProperty("items", "Items", reader),
                count = count
            )
        } else {
            // "TotalRecordCount" was absent: use the default-arguments constructor with the mask
            val localConstructor: Constructor<EmbyGenresResponse> =
                this.lastConstructor ?: EmbyGenresResponse::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.lastConstructor = it }
            // The trailing null fills the DefaultConstructorMarker slot.
            return localConstructor.newInstance(
                items ?: throw Util.missingProperty("items", "Items", reader),
                count,
                mask,
                null
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: EmbyGenresResponse?
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Items")
        itemsAdapter.toJson(writer, value.items)
        writer.name("TotalRecordCount")
        countAdapter.toJson(writer, value.count)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(40) { append("GeneratedJsonAdapter(EmbyGenresResponse)") }
}
