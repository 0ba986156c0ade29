/*
 * Reads and writes EmbyItemsResponse with Moshi, mapping "Items", "TotalRecordCount" and the
 * lower-case "originCount" key. Items and TotalRecordCount are required and fail the parse when
 * missing or null. originCount is optional: when it is absent, fromJson builds through the
 * default-filling constructor, so originCount becomes the item list's size. The looked-up
 * constructor is cached for later calls.
 */
package com.netease.libclouddisk.request.emby

import com.netease.briritec.source.EmbyItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EmbyItemsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EmbyItemsResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("Items", "TotalRecordCount", "originCount")

    private val listAdapter: JsonAdapter<MutableList<EmbyItem>> = moshi.adapter(Types.newParameterizedType(List::class.java, EmbyItem::class.java),
        emptySet(), "items")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
        "totalRecordCount")

    @Volatile
    private var constructor: Constructor<EmbyItemsResponse>? = null

    override fun fromJson(reader: JsonReader): EmbyItemsResponse {
        // Nullable holders separate a missing required key from one that was read.
        var items: MutableList<EmbyItem>? = null
        var totalRecordCount: Int? = null
        var originCount = 0
        // Only bit 2 is ever cleared, for originCount. Bits 0 and 1 stay set because the two
        // required properties are checked with missingProperty instead of through defaults.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    items = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "Items", reader)
                }

                1 -> {
                    totalRecordCount =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalRecordCount", "TotalRecordCount", reader)
                }

                2 -> {
                    originCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originCount", "originCount", reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()

        // -5 is -1 with bit 2 (value 4) cleared, meaning originCount was present. Example:
        // {"Items":[x,y],"TotalRecordCount":10} leaves mask0 at -1, takes the reflective path and
        // yields originCount 2. Adding "originCount":5 gives -5 and originCount 5.
        return if (mask0 == -5) {
            EmbyItemsResponse(
                //@formatter:off
                items              = items              ?: throw Util.missingProperty("items",              "Items", reader),
                totalRecordCount   = totalRecordCount   ?: throw Util.missingProperty("totalRecordCount",   "TotalRecordCount", reader),
                originCount        = originCount,
                //@formatter:on
            )
        } else {
            // The parameter types are the list, totalRecordCount and originCount, followed by the
            // mask int and the marker. With bit 2 set, Kotlin computes originCount from
            // items.size.
            @Suppress("LocalVariableName")
            val _constructor = constructor ?: EmbyItemsResponse::class.java.getDeclaredConstructor(
                List::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructor = it }

            _constructor.newInstance(
                //@formatter:off
                items              ?: throw Util.missingProperty("items",              "Items", reader),
                totalRecordCount   ?: throw Util.missingProperty("totalRecordCount",   "TotalRecordCount", reader),
                originCount,
                mask0,
                null
                //@formatter:on
            )
        }
    }

    /**
     * originCount is written too, so reading the output back keeps the stored count instead of
     * recomputing it from the list.
     */
    override fun toJson(writer: JsonWriter, value_: EmbyItemsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("Items")
        listAdapter.toJson(writer, value_.items)
        writer.name("TotalRecordCount")
        intAdapter.toJson(writer, value_.totalRecordCount)
        writer.name("originCount")
        intAdapter.toJson(writer, value_.originCount)
        writer.endObject()
    }

    /**
     * 39 is the exact length of "GeneratedJsonAdapter(EmbyItemsResponse)".
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("EmbyItemsResponse").append(')')
    }
}
