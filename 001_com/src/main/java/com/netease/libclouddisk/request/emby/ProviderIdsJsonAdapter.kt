/*
 * Converts ProviderIds to and from JSON for Moshi, reading only the Tmdb key. fromJson records in
 * a mask whether Tmdb was seen. It uses the primary constructor when it was, or a cached
 * reflective constructor that fills in the default when it was not. toJson always writes the Tmdb
 * key.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProviderIdsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProviderIds>() {

    private val options: JsonReader.Options = JsonReader.Options.of("Tmdb")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "tmdb")

    @Volatile
    private var constructorRef: Constructor<ProviderIds>? = null

    /**
     * The capacity 33 equals the length of the text built here.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ProviderIds").append(')')
    }

    override fun fromJson(reader: JsonReader): ProviderIds {
        var tmdb: String? = null
        // -1 marks tmdb as absent. Reading Tmdb clears bit 0, giving -2, even when its value is
        // JSON null.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    tmdb = stringAdapter.fromJson(reader)
                    mask = -2
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        if (mask == -2) {
            return ProviderIds(tmdb)
        }
        // Absent fields take their defaults through the synthetic constructor
        val localConstructor: Constructor<ProviderIds> = this.constructorRef
            ?: ProviderIds::class.java.getDeclaredConstructor(
                String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // A mask still at -1 tells the constructor to use tmdb's default; the trailing null fills
        // the marker parameter.
        return localConstructor.newInstance(tmdb, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: ProviderIds?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Tmdb")
        stringAdapter.toJson(writer, value.tmdb)
        writer.endObject()
    }
}
