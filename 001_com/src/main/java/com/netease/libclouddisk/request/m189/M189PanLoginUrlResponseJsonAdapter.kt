/*
 * Moshi adapter that maps the single url key to M189PanLoginUrlResponse and back; unknown keys are
 * skipped, and a reflected defaults constructor is cached for replies without url.
 */
package com.netease.libclouddisk.request.m189

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M189PanLoginUrlResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<M189PanLoginUrlResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("url")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "url")

    @Volatile
    private var constructorCache: Constructor<M189PanLoginUrlResponse>? = null

    override fun fromJson(reader: JsonReader): M189PanLoginUrlResponse {
        var url: String? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    url = stringAdapter.fromJson(reader)
                    // Clearing bit 0 records that url was present, even when its value is JSON
                    // null.
                    mask = mask and -2
                }
            }
        }
        reader.endObject()
        // -2 means url was read, so its value is passed as is, even if null; an absent url leaves
        // mask at -1.
        if (mask == -2) {
            return M189PanLoginUrlResponse(url)
        }
        val localConstructor: Constructor<M189PanLoginUrlResponse> =
            constructorCache ?: M189PanLoginUrlResponse::class.java.getDeclaredConstructor(
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorCache = it }
        // With bit 0 still set, the synthetic constructor applies the declared default, so a reply
        // without url yields url = "" rather than null.
        return localConstructor.newInstance(url, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: M189PanLoginUrlResponse?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }

    /**
     * Capacity 45 equals the length of the built text.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("M189PanLoginUrlResponse").append(')')
    }
}
