/*
 * Reads and writes EmbyUserInfoConfiguration as a JSON object with one key, LatestItemsExcludes.
 * It passes the list itself to a Moshi adapter for List<String>.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class EmbyUserInfoConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<EmbyUserInfoConfiguration>() {

    private val options: JsonReader.Options = JsonReader.Options.of("LatestItemsExcludes")

    /**
     * A parameterized type is built so that Moshi knows the list elements are strings, which
     * erasure would otherwise hide.
     */
    private val latestItemsExcludesAdapter = moshi.adapter<List<String>>(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "latestItemsExcludes"
    )

    override fun fromJson(reader: JsonReader): EmbyUserInfoConfiguration? {
        reader.beginObject()
        var latestItemsExcludes: List<String>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Other keys are skipped, so a larger server object still parses.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> latestItemsExcludes = latestItemsExcludesAdapter.fromJson(reader)
            }
        }

        reader.endObject()

        // Never throws for absence: a missing key or a JSON null both give a configuration whose
        // list is null.
        return EmbyUserInfoConfiguration(latestItemsExcludes)
    }

    override fun toJson(writer: JsonWriter, value_: EmbyUserInfoConfiguration?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("LatestItemsExcludes")
        latestItemsExcludesAdapter.toJson(writer, value_.latestItemsExcludes)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(EmbyUserInfoConfiguration)"
}
