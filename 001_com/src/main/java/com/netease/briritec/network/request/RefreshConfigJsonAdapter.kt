/*
 * Converts a RefreshConfig to and from a JSON object with the keys list and interval, handing each
 * value to an adapter fetched from Moshi once per instance. fromJson fills two nullable locals
 * while scanning keys, then requires both before building the object; toJson writes both keys in a
 * fixed order.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RefreshConfigJsonAdapter(moshi: Moshi) : JsonAdapter<RefreshConfig>() {
    /**
     * The position in this table is what selectName returns: 0 for list, 1 for interval, and -1
     * for any other key.
     */
    private val options = JsonReader.Options.of("list", "interval")
    private val listAdapter = moshi.adapter<List<RefreshConfigServer>>(Types.newParameterizedType(List::class.java, RefreshConfigServer::class.java), emptySet(), "list")
    private val intervalAdapter = moshi.adapter<Long>(Long::class.javaPrimitiveType!!, emptySet(), "interval")

    override fun fromJson(reader: JsonReader): RefreshConfig {
        reader.beginObject()
        var list: List<RefreshConfigServer>? = null
        var interval: Long? = null
        while (reader.hasNext()) {
            // Keys may come in any order; a repeated key overwrites the earlier value, and an
            // unknown key is skipped together with its whole value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> list = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list", "list", reader)
                1 -> interval = intervalAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "interval",
                    "interval",
                    reader
                )
            }
        }
        reader.endObject()
        // Both checks run after endObject, so an object like {"list": []} is read through and then
        // fails here on interval.
        if (list == null) throw Util.missingProperty("list", "list", reader)
        if (interval == null) throw Util.missingProperty("interval", "interval", reader)
        return RefreshConfig(list, interval)
    }

    override fun toJson(writer: JsonWriter, value_: RefreshConfig?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("list")
        listAdapter.toJson(writer, value_.list)
        writer.name("interval")
        intervalAdapter.toJson(writer, value_.interval)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(35) { append("GeneratedJsonAdapter(").append("RefreshConfig").append(')') }
    }
}
