/*
 * Reads and writes EditRelatedSubFile with the keys filmly_file_id, drive_path_info and
 * episode_number, each through its own adapter from the Moshi instance. Every field is nullable,
 * so fromJson never fails on a null or missing key. Such fields simply stay null, and the checking
 * is left to EditRelatedSubFile.isValid. Unknown keys are skipped.
 */
package com.netease.briritec.network.request

import com.netease.briritec.model.DrivePath
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class EditRelatedSubFileJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EditRelatedSubFile>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("filmly_file_id", "drive_path_info", "episode_number")

    private val fileIdAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "fileId"
    )

    private val drivePathInfoAdapter: JsonAdapter<DrivePath?> = moshi.adapter(
        DrivePath::class.java,
        emptySet(), "drivePathInfo"
    )

    /**
     * The boxed Integer type lets this adapter yield null for episode_number.
     */
    private val episodeNumberAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(), "episodeNumber"
    )

    /**
     * The locals start as null, so a key missing from the object gives null in the result. A
     * repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): EditRelatedSubFile {
        var fileId: String? = null
        var drivePathInfo: DrivePath? = null
        var episodeNumber: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> fileId = fileIdAdapter.fromJson(reader)

                1 -> drivePathInfo = drivePathInfoAdapter.fromJson(reader)

                2 -> episodeNumber = episodeNumberAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return EditRelatedSubFile(
            fileId = fileId,
            drivePathInfo = drivePathInfo,
            episodeNumber = episodeNumber
        )
    }

    /**
     * Calls name for all three keys every time and hands null fields to the field adapters. A null
     * value_ throws, so callers that may pass null need the nullSafe() wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: EditRelatedSubFile?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("filmly_file_id")
        fileIdAdapter.toJson(writer, value_.fileId)
        writer.name("drive_path_info")
        drivePathInfoAdapter.toJson(writer, value_.drivePathInfo)
        writer.name("episode_number")
        episodeNumberAdapter.toJson(writer, value_.episodeNumber)
        writer.endObject()
    }

    /**
     * Capacity 40 fits the result exactly: 21 prefix characters, 18 of the type name and the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(")
        append("EditRelatedSubFile")
        append(')')
    }
}
