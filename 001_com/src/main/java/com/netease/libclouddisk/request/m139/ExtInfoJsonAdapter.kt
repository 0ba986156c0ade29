/*
 * Serializes ExtInfo to a JSON object with a single "item" array and parses it back. Each element
 * goes through a List<ExtInfoMap> adapter that Moshi resolves from a parameterized type, so
 * element conversion depends on the adapter Moshi has for ExtInfoMap. After the object closes, a
 * mask of -2 selects the plain constructor. Any other value means "item" was absent, and the
 * default-arguments constructor is used.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ExtInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ExtInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("item")

    /**
     * The parameterized type keeps the ExtInfoMap element type, which a raw List class would not
     * carry.
     */
    private val itemAdapter: JsonAdapter<List<ExtInfoMap>?> =
            moshi.adapter<List<ExtInfoMap>>(
                    Types.newParameterizedType(List::class.java, ExtInfoMap::class.java), emptySet(),
                    "item"
            )

    @Volatile
    private var constructorRef: Constructor<ExtInfo>? = null

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("ExtInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): ExtInfo {
        var item: List<ExtInfoMap>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    item = itemAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        return if (mask0 == 0xfffffffe.toInt()) {
            ExtInfo(
                    item = item
            )
        } else {
            // The synthetic constructor takes item, the mask and a marker; a set bit 0 tells it to
            // use the declared default for item.
            val localConstructorRef = this.constructorRef
                    ?: ExtInfo::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            localConstructorRef.newInstance(
                    item,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ExtInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The key is always written; the list adapter decides how a null list is emitted.
        writer.name("item")
        itemAdapter.toJson(writer, value.item)
        writer.endObject()
    }
}
