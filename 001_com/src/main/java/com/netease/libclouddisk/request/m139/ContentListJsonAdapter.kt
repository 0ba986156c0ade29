/*
 * Converts ContentList to and from JSON with Moshi, reading and writing only the "contentInfo"
 * key. fromJson checks each name in the object against a fixed options table and hands the list
 * value to a nested adapter built from the Moshi instance. It records in a bit mask whether the
 * key appeared. If it did, the data class constructor is called directly; otherwise a reflective
 * default-arguments constructor is looked up once, cached and given the mask.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ContentListJsonAdapter(moshi: Moshi) : JsonAdapter<ContentList>() {
    private val options: JsonReader.Options = JsonReader.Options.of("contentInfo")

    private val contentInfoAdapter: JsonAdapter<List<ContentInfo>?> =
        moshi.adapter<List<ContentInfo>>(
            Types.newParameterizedType(List::class.java, ContentInfo::class.java), emptySet(),
            "contentInfo"
        )

    @Volatile
    private var constructorRef: Constructor<ContentList>? = null

    /**
     * Capacity 33 is the exact length of "GeneratedJsonAdapter(ContentList)": 21 + 11 + 1.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ContentList").append(')')
    }

    override fun fromJson(reader: JsonReader): ContentList {
        var contentInfo: List<ContentInfo>? = null
        // All bits start set; clearing bit 0 marks contentInfo as read, even when its JSON value
        // is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Names outside the options table return -1 and their name/value pairs are
                    // skipped, so extra keys do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    contentInfo = contentInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        return if (mask0 == 0xfffffffe.toInt()) {
            ContentList(
                contentInfo = contentInfo
            )
        } else {
            val localConstructorRef = this.constructorRef
                ?: ContentList::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            localConstructorRef.newInstance(
                contentInfo,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ContentList?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("contentInfo")
        contentInfoAdapter.toJson(writer, value.contentInfo)
        writer.endObject()
    }
}
