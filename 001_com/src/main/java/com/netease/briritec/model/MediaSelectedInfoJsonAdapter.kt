/*
 * Converts MediaSelectedInfo to and from JSON with Moshi, using one adapter per field type that is
 * fetched once when the adapter is constructed. Reading accepts the keys in any order and builds
 * the object only after the closing brace, so all three keys must be present. Writing always emits
 * the three keys in a fixed order.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MediaSelectedInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MediaSelectedInfo>() {

    /**
     * selectName returns a key's position in this table, so branches 0, 1 and 2 in fromJson depend
     * on this order, and reordering it would swap fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("drive_path_info",
                                                                    "type",
                                                                    "is_selected")
    private val drivePathAdapter: JsonAdapter<DrivePath> = moshi.adapter(DrivePath::class.java,
                                                                         emptySet(),
                                                                         "drivePathInfo")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
                                                             emptySet(),
                                                             "type")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
                                                                     emptySet(),
                                                                     "isSelected")

    override fun toString(): String {
        return buildString(39) {
            append("GeneratedJsonAdapter(").append("MediaSelectedInfo")
                    .append(')')
        }
    }

    /**
     * Each field starts as null so that a missing key can be told apart from a decoded value. If a
     * key is repeated, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): MediaSelectedInfo {
        var drivePathInfo: DrivePath? = null
        var type: Int? = null
        var isSelected: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> drivePathInfo = drivePathAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("drivePathInfo",
                                                     "drive_path_info",
                                                     reader)
                1 -> type = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "type", reader)
                2 -> isSelected = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isSelected",
                                                     "is_selected",
                                                     reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name and its value must both be skipped to keep the reader on the next
                    // key. For example, {"x":[1,2],"type":1} discards the array and still fills
                    // type.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing values are checked here rather than in the loop, so the error names the first
        // absent property in constructor order: drive_path_info, then type, then is_selected.
        return MediaSelectedInfo(
            drivePathInfo =
            drivePathInfo
                    ?: throw Util.missingProperty("drivePathInfo",
                                                  "drive_path_info",
                                                  reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            isSelected = isSelected
                    ?: throw Util.missingProperty("isSelected",
                                                  "is_selected",
                                                  reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: MediaSelectedInfo?) {
        if (value == null) {
            // This adapter never writes JSON null for the whole object; a caller that needs that
            // must wrap it with nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("drive_path_info")
        drivePathAdapter.toJson(writer, value.drivePathInfo)
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        writer.name("is_selected")
        booleanAdapter.toJson(writer, value.isSelected)
        writer.endObject()
    }
}
