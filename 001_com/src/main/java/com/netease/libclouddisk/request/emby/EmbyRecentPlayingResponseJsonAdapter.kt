/*
 * Reads and writes the recently played page wrapper with Moshi. fromJson treats Items and
 * TotalRecordCount as required and uses bit 1 of a mask to note whether StartIndex appeared. When
 * StartIndex is present it calls the constructor directly. Otherwise a cached reflective
 * default-argument constructor lets the data class apply its own StartIndex default.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class EmbyRecentPlayingResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EmbyRecentPlayingResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "Items", "StartIndex", "TotalRecordCount"
    )

    private val itemsAdapter: JsonAdapter<List<EmbyRecentPlaying>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, EmbyRecentPlaying::class.java),
            emptySet(), "items")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "startIndex")

    @Volatile
    private var constructorRef: Constructor<EmbyRecentPlayingResponse>? = null

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): EmbyRecentPlayingResponse {
        var items: List<EmbyRecentPlaying>? = null
        // The 0 is only a placeholder: if StartIndex is absent, bit 1 stays set and the
        // constructor replaces it with the class default, -1.
        var startIndex: Int? = 0
        var totalRecordCount: Int? = null

        reader.beginObject()
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val v = itemsAdapter.fromJson(reader)
                    items = if (v != null) v else throw Util.unexpectedNull("items", "Items", reader)
                }
                1 -> {
                    val v = intAdapter.fromJson(reader)
                    startIndex = if (v != null) v else throw Util.unexpectedNull("startIndex", "StartIndex", reader)
                    // Bit 1 matches startIndex's position as the second constructor parameter.
                    mask = mask and 2.inv()
                }
                2 -> {
                    val v = intAdapter.fromJson(reader)
                    totalRecordCount = if (v != null) v else throw Util.unexpectedNull("totalRecordCount", "TotalRecordCount", reader)
                }
            }
        }
        reader.endObject()

        // -3 is -1 with bit 1 cleared, meaning StartIndex was read. For example,
        // {"Items":[],"TotalRecordCount":5} leaves the mask at -1, so the reflective path builds
        // the object with startIndex -1.
        if (mask == -3) {
            val nonNullItems = items ?: throw Util.missingProperty("items", "Items", reader)
            val nonNullTotal = totalRecordCount ?: throw Util.missingProperty("totalRecordCount", "TotalRecordCount", reader)
            return EmbyRecentPlayingResponse(nonNullItems, startIndex!!, nonNullTotal)
        }

        var ctor = constructorRef
        if (ctor == null) {
            // After the list come three primitive ints (startIndex, totalRecordCount and the
            // default mask), then the marker slot.
            ctor = EmbyRecentPlayingResponse::class.java.getDeclaredConstructor(
                List::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        }

        val nonNullItems = items ?: throw Util.missingProperty("items", "Items", reader)
        val nonNullTotal = totalRecordCount ?: throw Util.missingProperty("totalRecordCount", "TotalRecordCount", reader)
        @Suppress("UNCHECKED_CAST")
        return ctor.newInstance(nonNullItems, startIndex, nonNullTotal, mask, null) as EmbyRecentPlayingResponse
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: EmbyRecentPlayingResponse?) {
        val v = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("Items")
        itemsAdapter.toJson(writer, v.items)
        writer.name("StartIndex")
        intAdapter.toJson(writer, v.startIndex)
        writer.name("TotalRecordCount")
        intAdapter.toJson(writer, v.totalRecordCount)
        writer.endObject()
    }

    /**
     * 47 is the exact length of the returned string.
     */
    override fun toString(): String = StringBuilder(47)
        .append("GeneratedJsonAdapter(EmbyRecentPlayingResponse)")
        .toString()
}
