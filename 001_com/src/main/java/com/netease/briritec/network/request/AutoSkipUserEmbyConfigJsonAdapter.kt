/*
 * Converts AutoSkipUserEmbyConfig to and from a JSON object using Moshi's streaming reader and
 * writer. fromJson reads keys in any order into nullable locals, matching each one against
 * options. It builds the object only after endObject, so the check that the six required keys are
 * present happens at the end. toJson writes all eight keys in one fixed order through the same
 * delegate adapters that the constructor obtains from the Moshi instance.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AutoSkipUserEmbyConfigJsonAdapter(moshi: Moshi) : JsonAdapter<AutoSkipUserEmbyConfig>() {
    /**
     * Order matters: selectName returns the index of a matched key here, and the when branches 0
     * to 7 in fromJson rely on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "item_id", "media_type", "intro_start", "intro_end", "outro_start",
        "outro_end", "relative_begin", "relative_end"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "tmdbId"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(), "mediaType"
    )

    /**
     * One primitive Long adapter serves all four intro and outro fields, even though the property
     * name passed in is introStart.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(), "introStart"
    )

    /**
     * The boxed Long type lets a JSON null read back as null instead of failing, which the
     * relative offsets need.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(), "relativeBegin"
    )

    override fun fromJson(reader: JsonReader): AutoSkipUserEmbyConfig {
        var tmdbId: String? = null
        var mediaType: Int? = null
        var introStart: Long? = null
        var introEnd: Long? = null
        var outroStart: Long? = null
        var outroEnd: Long? = null
        var relativeBegin: Long? = null
        var relativeEnd: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key present with a JSON null fails at once with unexpectedNull, while an
                // absent key fails later with missingProperty. A repeated key simply overwrites
                // the earlier value.
                0 -> tmdbId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "tmdbId", "item_id", reader
                )

                1 -> mediaType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "mediaType", "media_type", reader
                )

                2 -> introStart = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "introStart", "intro_start", reader
                )

                3 -> introEnd = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "introEnd", "intro_end", reader
                )

                4 -> outroStart = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "outroStart", "outro_start", reader
                )

                5 -> outroEnd = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "outroEnd", "outro_end", reader
                )

                // An absent key and an explicit null both leave these as null, so the object
                // cannot tell the two apart.
                6 -> relativeBegin = nullableLongAdapter.fromJson(reader)
                7 -> relativeEnd = nullableLongAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // fromJson does not call isValid, so negative relative offsets are accepted here and are
        // left for callers to check.
        return AutoSkipUserEmbyConfig(
            tmdbId = tmdbId ?: throw Util.missingProperty("tmdbId", "item_id", reader),
            mediaType = mediaType ?: throw Util.missingProperty(
                "mediaType",
                "media_type",
                reader
            ),
            introStart = introStart ?: throw Util.missingProperty(
                "introStart",
                "intro_start",
                reader
            ),
            introEnd = introEnd ?: throw Util.missingProperty("introEnd", "intro_end", reader),
            outroStart = outroStart ?: throw Util.missingProperty("outroStart", "outro_start", reader),
            outroEnd = outroEnd ?: throw Util.missingProperty("outroEnd", "outro_end", reader),
            relativeBegin = relativeBegin,
            relativeEnd = relativeEnd
        )
    }

    /**
     * Fields are written in declaration order, whatever order they were read in. A null relative
     * offset is handed to the nullable adapter rather than skipped here.
     */
    override fun toJson(writer: JsonWriter, value: AutoSkipUserEmbyConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("item_id")
        stringAdapter.toJson(writer, value.tmdbId)
        writer.name("media_type")
        intAdapter.toJson(writer, value.mediaType)
        writer.name("intro_start")
        longAdapter.toJson(writer, value.introStart)
        writer.name("intro_end")
        longAdapter.toJson(writer, value.introEnd)
        writer.name("outro_start")
        longAdapter.toJson(writer, value.outroStart)
        writer.name("outro_end")
        longAdapter.toJson(writer, value.outroEnd)
        writer.name("relative_begin")
        nullableLongAdapter.toJson(writer, value.relativeBegin)
        writer.name("relative_end")
        nullableLongAdapter.toJson(writer, value.relativeEnd)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AutoSkipUserEmbyConfig)"
}
