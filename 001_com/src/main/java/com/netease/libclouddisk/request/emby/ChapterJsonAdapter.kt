/*
 * Converts Chapter objects to and from JSON objects keyed StartPositionTicks, Name, MarkerType and
 * ChapterIndex. fromJson reads the keys in any order through per-field adapters and records in a
 * bit mask which keys appeared. If every key appeared it calls the Chapter constructor directly;
 * otherwise it calls a reflectively found defaults constructor that fills in the missing values.
 * toJson writes all four keys in a fixed order. The constructor lookup is stored in a field that
 * later calls reuse.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChapterJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Chapter>() {

    /**
     * The order of these names sets the index selectName returns, from 0 for StartPositionTicks to
     * 3 for ChapterIndex, which the when branches and the mask bits rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("StartPositionTicks", "Name",
            "MarkerType", "ChapterIndex")

    private val startPositionTicksAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
            "startPositionTicks")

    private val nameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")

    private val markerTypeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "markerType")

    private val chapterIndexAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "chapterIndex")

    /**
     * Filled on the first read that lacks a key and reused afterwards; volatile so other threads
     * see the stored lookup.
     */
    @Volatile
    private var constructor: Constructor<Chapter>? = null

    override fun fromJson(reader: JsonReader): Chapter {
        reader.beginObject()
        var startPositionTicks: Long? = 0L
        var name: String? = null
        var markerType: String? = null
        var chapterIndex: Int? = 0
        // Every bit starts set, and each key read clears its bit (0x1, 0x2, 0x4, 0x8 in option
        // order); a bit still set later tells the defaults constructor to use that parameter's
        // default.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values are skipped so that extra fields in the
                    // response don't stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    startPositionTicks = startPositionTicksAdapter.fromJson(reader)
                    // An explicit JSON null is rejected for this non-null Long rather than falling
                    // back to the default.
                    if (startPositionTicks == null) {
                        throw Util.unexpectedNull("startPositionTicks",
                                "StartPositionTicks", reader)
                    }

                    mask = mask and 0x1.inv()
                }
                1 -> {
                    name = nameAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    markerType = markerTypeAdapter.fromJson(reader)
                    if (markerType == null) {
                        throw Util.unexpectedNull("markerType",
                                "MarkerType", reader)
                    }

                    mask = mask and 0x4.inv()
                }
                3 -> {
                    chapterIndex = chapterIndexAdapter.fromJson(reader)
                    if (chapterIndex == null) {
                        throw Util.unexpectedNull("chapterIndex",
                                "ChapterIndex", reader)
                    }

                    mask = mask and 0x8.inv()
                }
            }
        }
        reader.endObject()
        // Clearing all four low bits gives 0xfffffff0. For example, if only Name and MarkerType
        // are present the mask is 0xfffffff9, so the else branch runs and StartPositionTicks and
        // ChapterIndex get their defaults.
        if (mask == 0xfffffff0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Chapter(
                startPositionTicks!!,
                name,
                markerType!!,
                chapterIndex!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<Chapter> = this.constructor ?: Chapter::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructor = it }
            // The trailing mask and null fill the synthetic constructor's extra parameters; any
            // value whose bit is still set, such as a null markerType, is replaced by the declared
            // default.
            return localConstructor.newInstance(startPositionTicks, name, markerType, chapterIndex,
                    mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Chapter?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("StartPositionTicks")
        startPositionTicksAdapter.toJson(writer, value_.startPositionTicks)
        writer.name("Name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("MarkerType")
        markerTypeAdapter.toJson(writer, value_.markerType)
        writer.name("ChapterIndex")
        chapterIndexAdapter.toJson(writer, value_.chapterIndex)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Chapter)"
}
