/*
 * Converts DeleteDrivePath to and from a JSON object for Moshi. fromJson reads each known field
 * into a nullable local and skips unknown names. It builds the object only after the closing
 * brace, so the order of fields in the JSON does not matter. toJson always writes all five names
 * in one fixed order. Both directions share the name table and the two string adapters, which are
 * created once from the given Moshi.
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
class DeleteDrivePathJsonAdapter(moshi: Moshi) : JsonAdapter<DeleteDrivePath>() {

    /**
     * selectName returns the position of a name in this list, so the order must match the 0 to 4
     * branches in fromJson.
     */
    private val options = JsonReader.Options.of("drive_type", "drive_user_id", "file_path", "file_id", "drive_id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, kotlin.collections.emptySet(), "driveType")
    /**
     * This adapter is used only for drive_id, so a JSON null there is kept and not rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, kotlin.collections.emptySet(), "driveId")

    override fun fromJson(reader: JsonReader): DeleteDrivePath {
        var driveType: String? = null
        var driveUserId: String? = null
        var filePath: String? = null
        var fileId: String? = null
        var driveId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A result of -1 means the name is not in options. Both the name and its value are
            // skipped, so extra fields are ignored.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a required field fails here with unexpectedNull. A
                // field that never appears fails later with missingProperty.
                0 -> driveType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "driveType", "drive_type", reader
                )
                1 -> driveUserId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "driveUserId", "drive_user_id", reader
                )
                2 -> filePath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "filePath", "file_path", reader
                )
                3 -> fileId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileId", "file_id", reader)
                // Each branch reassigns its local, so if a key repeats, the last value wins.
                // driveId stays null whether drive_id is null or absent.
                4 -> driveId = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Required fields are checked only after the whole object has been read. For example,
        // input with no file_id throws only at this point.
        return DeleteDrivePath(
            driveType = driveType ?: throw Util.missingProperty("driveType", "drive_type", reader),
            driveUserId = driveUserId ?: throw Util.missingProperty("driveUserId", "drive_user_id", reader),
            filePath = filePath ?: throw Util.missingProperty("filePath", "file_path", reader),
            fileId = fileId ?: throw Util.missingProperty("fileId", "file_id", reader),
            driveId = driveId
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeleteDrivePath?) {
        // A null value is an error here and is not written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("drive_type")
        stringAdapter.toJson(writer, value_.driveType)
        writer.name("drive_user_id")
        stringAdapter.toJson(writer, value_.driveUserId)
        writer.name("file_path")
        stringAdapter.toJson(writer, value_.filePath)
        writer.name("file_id")
        stringAdapter.toJson(writer, value_.fileId)
        writer.name("drive_id")
        // A null driveId goes to the nullable adapter and is not dropped from the output.
        nullableStringAdapter.toJson(writer, value_.driveId)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(DeleteDrivePath)"
    }
}
