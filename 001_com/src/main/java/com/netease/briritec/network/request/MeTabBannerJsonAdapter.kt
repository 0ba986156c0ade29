/*
 * Converts between JSON objects and MeTabBanner. fromJson reads url through a String adapter and
 * both counts through one shared Int adapter into nullable locals, skipping unknown keys. After
 * the object closes, it fails on the first absent key in the order url, display_interval_days,
 * total_close_times, then builds the banner. toJson writes the three keys in that same order.
 * isValid is not called here, so a decoded banner may still hold an empty url or zero counts.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MeTabBannerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MeTabBanner>() {

    private val options: JsonReader.Options = JsonReader.Options.of("url", "display_interval_days", "total_close_times")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

    /**
     * One Int adapter serves both display_interval_days and total_close_times.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "displayIntervalDays")

    override fun fromJson(reader: JsonReader): MeTabBanner {
        var url: String? = null
        var displayIntervalDays: Int? = null
        var totalCloseTimes: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Branch numbers match positions in options: url is 0, display_interval_days 1,
            // total_close_times 2. A JSON null for any of them fails through Util.unexpectedNull.
            when (reader.selectName(options)) {
                0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
                1 -> displayIntervalDays = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("displayIntervalDays", "display_interval_days", reader)
                2 -> totalCloseTimes =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalCloseTimes", "total_close_times", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (url == null) {
            throw Util.missingProperty("url", "url", reader)
        }
        if (displayIntervalDays == null) {
            throw Util.missingProperty("displayIntervalDays", "display_interval_days", reader)
        }
        if (totalCloseTimes == null) {
            throw Util.missingProperty("totalCloseTimes", "total_close_times", reader)
        }
        return MeTabBanner(url, displayIntervalDays, totalCloseTimes)
    }

    /**
     * Capacity 33 covers 21 characters of prefix, 11 for MeTabBanner and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("MeTabBanner").append(')')
    }

    override fun toJson(writer: JsonWriter, value: MeTabBanner?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("display_interval_days")
        intAdapter.toJson(writer, value.displayIntervalDays)
        writer.name("total_close_times")
        intAdapter.toJson(writer, value.totalCloseTimes)
        writer.endObject()
    }
}
