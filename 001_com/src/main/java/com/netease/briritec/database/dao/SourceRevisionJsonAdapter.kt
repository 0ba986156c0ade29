/*
 * Converts SourceRevision to and from a JSON object with the keys sourceId, sourceJson,
 * mediaFilesRevision and lastScrapeRevision; the sourceData property travels under the key
 * sourceJson. fromJson accepts keys in any order, ignores unknown ones and records in a bit mask
 * which revision keys appeared. If both appeared it calls the primary constructor. Otherwise it
 * calls a reflected constructor that gives each missing revision its declared default of 0. toJson
 * always writes all four keys, so its own output reads back through the direct constructor path.
 */
package com.netease.briritec.database.dao

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * @see SourceRevision
 */
@Suppress("unused", "DEPRECATION")
class SourceRevisionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SourceRevision>() {
    /**
     * selectName returns positions in this list, 0 to 3, and the when branches in fromJson depend
     * on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sourceId",
                                                                   "sourceJson",
                                                                   "mediaFilesRevision",
                                                                   "lastScrapeRevision")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "sourceId")

    /**
     * A single primitive long adapter serves both revision fields.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!,
                                                         emptySet(),
                                                         "mediaFilesRevision")

    /**
     * Volatile, so a constructor cached by one thread is seen by other threads.
     */
    @Volatile
    private var constructor: Constructor<SourceRevision>? = null

    override fun fromJson(reader: JsonReader): SourceRevision {
        var sourceId: String? = null
        var sourceData: String? = null
        var mediaFilesRevision = 0L
        var lastScrapeRevision = 0L
        // All bits start set. fromJson clears bit 0x4 when it reads mediaFilesRevision and bit 0x8
        // when it reads lastScrapeRevision. A bit still set later tells the defaults constructor
        // to use the default for that field.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    sourceId = stringAdapter.fromJson(reader)
                    // An explicit JSON null throws here. A missing key is caught only after the
                    // loop, as a missing property.
                    if (sourceId == null) throw Util.unexpectedNull("sourceId", "sourceId", reader)
                }

                1 -> {
                    sourceData = stringAdapter.fromJson(reader)
                    if (sourceData == null) throw Util.unexpectedNull("sourceData", "sourceJson", reader)
                }

                2 -> {
                    mediaFilesRevision = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("mediaFilesRevision", "mediaFilesRevision", reader)
                    // Example: -1 with 0x4 cleared gives -5.
                    mask = mask and 0x4.inv()
                }

                3 -> {
                    lastScrapeRevision = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("lastScrapeRevision", "lastScrapeRevision", reader)
                    mask = mask and 0x8.inv()
                }
            }
        }
        reader.endObject()
        // -13 is -1 with both 0x4 and 0x8 cleared, meaning both revisions were read. If only
        // mediaFilesRevision was present, the mask stays at -5 and the reflection path below runs.
        if (mask == -13) {
            if (sourceId == null) throw Util.missingProperty("sourceId", "sourceId", reader)
            if (sourceData == null) throw Util.missingProperty("sourceData", "sourceJson", reader)
            return SourceRevision(
                sourceId = sourceId,
                sourceData = sourceData,
                mediaFilesRevision = mediaFilesRevision,
                lastScrapeRevision = lastScrapeRevision
            )
        }
        // Otherwise the synthetic defaults constructor is found by reflection and cached. The mask
        // and the Util.DEFAULT_CONSTRUCTOR_MARKER marker tell it which revisions fall back to 0. Concurrent callers may
        // each look it up once.
        val localConstructor = constructor ?: SourceRevision::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructor = it }
        // The required strings are checked on this path too, before the reflected call.
        if (sourceId == null) throw Util.missingProperty("sourceId", "sourceId", reader)
        if (sourceData == null) throw Util.missingProperty("sourceData", "sourceJson", reader)
        return localConstructor.newInstance(sourceId,
                                            sourceData,
                                            mediaFilesRevision,
                                            lastScrapeRevision,
                                            mask,
                                            null)
    }

    override fun toJson(writer: JsonWriter, value_: SourceRevision?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("sourceId")
        stringAdapter.toJson(writer, value_.sourceId)
        // sourceData is written under sourceJson, the same key fromJson reads it from.
        writer.name("sourceJson")
        stringAdapter.toJson(writer, value_.sourceData)
        writer.name("mediaFilesRevision")
        longAdapter.toJson(writer, value_.mediaFilesRevision)
        writer.name("lastScrapeRevision")
        longAdapter.toJson(writer, value_.lastScrapeRevision)
        writer.endObject()
    }

    /**
     * 36 is the exact length of "GeneratedJsonAdapter(SourceRevision)".
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("SourceRevision").append(')')
    }
}
