/*
 * Reads and writes EditRelatedResponse as a JSON object with the keys dir_name and sub_file. It
 * hands the string to a String adapter and the list to a List<EditRelatedSubFile> adapter, both
 * taken from the Moshi instance. fromJson collects both fields in one pass and skips unknown keys,
 * and it rejects the object when either field is null or absent. toJson writes both keys in a
 * fixed order.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EditRelatedResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EditRelatedResponse>() {
    /**
     * The order of the keys here sets the indexes that selectName returns: 0 for dir_name, 1 for
     * sub_file and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("dir_name", "sub_file")

    private val dirNameAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "dirName"
    )

    private val subFilesAdapter: JsonAdapter<List<EditRelatedSubFile>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            EditRelatedSubFile::class.java
        ), emptySet(), "subFiles"
    )

    override fun fromJson(reader: JsonReader): EditRelatedResponse {
        var dirName: String? = null
        var subFiles: List<EditRelatedSubFile>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key repeats, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit JSON null fails here at once, while an absent key is only caught
                // after endObject.
                0 -> dirName = dirNameAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "dirName", "dir_name", reader
                )

                1 -> subFiles = subFilesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "subFiles", "sub_file", reader
                )
            }
        }
        reader.endObject()
        return EditRelatedResponse(
            dirName = dirName ?: throw Util.missingProperty("dirName", "dir_name", reader),
            subFiles = subFiles ?: throw Util.missingProperty("subFiles", "sub_file", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: EditRelatedResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dir_name")
        dirNameAdapter.toJson(writer, value_.dirName)
        writer.name("sub_file")
        subFilesAdapter.toJson(writer, value_.subFiles)
        writer.endObject()
    }

    /**
     * Capacity 41 is the exact length of the result: 21 characters of prefix, 19 of the type name
     * and the closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(")
        append("EditRelatedResponse")
        append(')')
    }
}
