/*
 * Converts the JSON body of a file search reply to AliPanFileSearchResponse and back with Moshi.
 * fromJson reads only the "items" key through a list adapter and skips every other key. It then
 * builds the result either directly or through a cached reflective constructor that fills in
 * defaults. toJson writes the one key back.
 */
package com.netease.libclouddisk.request.ali

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AliPanFileSearchResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AliPanFileSearchResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    private val itemsAdapter: JsonAdapter<List<FileInfo>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            FileInfo::class.java
        ), emptySet(), "items"
    )

    @Volatile
    private var constructorRef: Constructor<AliPanFileSearchResponse>? = null

    override fun fromJson(reader: JsonReader): AliPanFileSearchResponse {
        var items: List<FileInfo>? = null
        // A set bit 0 means "items" was absent, so the constructor should use its default; -1
        // starts with every bit set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    items = itemsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFEu.toInt()
                }
            }
        }
        reader.endObject()

        // 0xFFFFFFFE means bit 0 was cleared because "items" appeared, so the plain constructor
        // works; for {} the mask stays -1 and the default-filling constructor is used instead.
        return if (mask0 == 0xFFFFFFFEu.toInt()) {
            AliPanFileSearchResponse(items)
        } else {
            // The constructor lookup is cached in a volatile field; two threads racing here would
            // each store an equivalent constructor.
            val constructorRef = this.constructorRef
                ?: AliPanFileSearchResponse::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }

            constructorRef.newInstance(items, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: AliPanFileSearchResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        itemsAdapter.toJson(writer, value.items)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(46) {
            append("GeneratedJsonAdapter(")
            append("AliPanFileSearchResponse")
            append(')')
        }
    }
}
