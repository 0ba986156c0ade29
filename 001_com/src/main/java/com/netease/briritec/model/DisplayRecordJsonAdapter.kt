/*
 * Converts DisplayRecord to and from JSON for Moshi. fromJson reads times and last_updated_time in
 * any order into nullable locals and skips unknown names. It creates the record only after the
 * object closes. toJson writes both fields in a fixed order.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * This class can turn JSON into Kotlin objects and vice versa.
 */
class DisplayRecordJsonAdapter(moshi: Moshi) : JsonAdapter<DisplayRecord>() {

    /**
     * The order here sets the indexes 0 and 1 that selectName returns to the when branches.
     */
    private val options = JsonReader.Options.of("times", "last_updated_time")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, kotlin.collections.emptySet(), "times")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, kotlin.collections.emptySet(), "lastUpdatedTime")

    override fun fromJson(reader: JsonReader): DisplayRecord {
        var times: Int? = null
        var lastUpdatedTime: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated key keeps its last value, because each branch only reassigns.
                0 -> times = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("times", "times", reader)
                1 -> lastUpdatedTime =
                    longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "lastUpdatedTime", "last_updated_time", reader
                    )
            }
        }
        reader.endObject()
        // Both fields are required. Input such as {"times":3} reads without error but throws
        // missingProperty here for last_updated_time.
        return DisplayRecord(
            times = times ?: throw Util.missingProperty("times", "times", reader),
            lastUpdatedTime = lastUpdatedTime ?: throw Util.missingProperty("lastUpdatedTime", "last_updated_time", reader)
        )
    }

    override fun toJson(writer: JsonWriter, displayRecord: DisplayRecord?) {
        if (displayRecord == null) {
            // A null record is an error, even though fromJson never returns null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("times")
        intAdapter.toJson(writer, displayRecord.times)
        writer.name("last_updated_time")
        longAdapter.toJson(writer, displayRecord.lastUpdatedTime)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(DisplayRecord)"
    }
}
