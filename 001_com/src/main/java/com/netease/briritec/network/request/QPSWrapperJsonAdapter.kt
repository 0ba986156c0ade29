/*
 * Converts between QPSWrapper and a JSON object whose only recognized key is "qps", and skips
 * every other key together with its value. The list is read and written through one Moshi adapter
 * for a list of QPS elements. fromJson needs no required-key checks: if "qps" never appears, the
 * wrapper is built with a null list. toJson refuses a null wrapper and always writes the "qps"
 * name.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("SpellCheckingInspection")
class QPSWrapperJsonAdapter(
    moshi: Moshi
) : JsonAdapter<QPSWrapper>() {
    private val options: JsonReader.Options = JsonReader.Options.of("qps")

    /**
     * Resolved once, when the adapter is constructed from the supplied Moshi instance, and then
     * reused by both fromJson and toJson; the "qps" argument is the field name passed to Moshi
     * alongside the type.
     */
    private val qpsAdapter: JsonAdapter<List<QPS>> = moshi.adapter(
        Types.newParameterizedType(MutableList::class.java, QPS::class.java),
        emptySet(),
        "qps"
    )

    override fun fromJson(reader: JsonReader): QPSWrapper {
        var qPS: List<QPS>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> qPS = qpsAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return QPSWrapper(qPS)
    }

    override fun toJson(writer: JsonWriter, value_: QPSWrapper?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("qps")
        qpsAdapter.toJson(writer, value_.qpsList)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(32) {
            append("GeneratedJsonAdapter(").append("QPSWrapper").append(')')
        }
}
