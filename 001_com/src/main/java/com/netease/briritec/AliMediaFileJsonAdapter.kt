/*
 * Converts between JSON objects and AliMediaFile values for Moshi, mapping snake_case keys such as
 * drive_user_id and create_time to the matching constructor arguments. fromJson reads keys in any
 * order into locals and records in a bit mask which defaultable arguments arrived. It then calls
 * the constructor directly, or calls a cached reflective defaults constructor if any of those
 * arguments were absent. toJson writes all ten properties back in a fixed key order. The options
 * list, the when branches and the mask bits must stay aligned by index.
 */
package com.netease.briritec

import com.netease.libclouddisk.request.ali.FileInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.Volatile

class AliMediaFileJsonAdapter(moshi: Moshi) : JsonAdapter<AliMediaFile>() {

    /**
     * Position in this list is the branch number that selectName returns in fromJson, so inserting
     * or reordering a key shifts every branch below.
     */
    private val options = JsonReader.Options.of(
        "drive_user_id", "type", "file_id", "drive_id", "file_name", "file_path", "file_type",
        "collection_name", "create_time", "update_time"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "driveUserId")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "createTime")

    @Volatile
    private var constructorRef: Constructor<AliMediaFile>? = null
    override fun fromJson(reader: JsonReader): AliMediaFile {
        var driveUserId: String? = null
        var sourceType: String? = null
        var fileId: String? = null
        var driveId: String? = null
        var fileName: String? = null
        var filePath: String? = null
        var fileType: String? = null
        var collectionName: String? = null
        var createTime = 0L
        var updateTime = 0L
        // Each set bit marks a constructor argument that is still missing. Bits 3 to 9 (values 8
        // to 512) belong to driveId through updateTime, while bits 0 to 2 for the three required
        // strings are never cleared.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A key not in options is skipped along with its value, so extra fields are
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit JSON null for any key throws instead of leaving the local null, so a
                // cleared bit always means a non-null value was read.
                0 -> driveUserId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("driveUserId", "drive_user_id", reader)

                1 -> sourceType = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sourceType", "type", reader)

                2 -> fileId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("fileId", "file_id", reader)

                3 -> {
                    driveId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("driveId", "drive_id", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    fileName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fileName", "file_name", reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    filePath = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("filePath", "file_path", reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    fileType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fileType", "file_type", reader)
                    mask = mask and 64.inv()
                }
                7 -> {
                    collectionName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("collectionName", "collection_name", reader)
                    mask = mask and 128.inv()
                }
                8 -> {
                    createTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("createTime", "create_time", reader)
                    mask = mask and 256.inv()
                }
                9 -> {
                    updateTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("updateTime", "update_time", reader)
                    mask = mask and 512.inv()
                }
            }
        }
        reader.endObject()
        // -1017 is -1 with the seven bits 8 to 512 cleared (their sum is 1016), meaning every
        // defaultable key was present. If, say, update_time is absent, the mask is -505 and the
        // reflective branch runs. The direct call leaves the FileInfo argument to its default.
        return if (mask == -1017) {
            AliMediaFile(
                driveUserId = driveUserId
                    ?: throw Util.missingProperty("driveUserId", "drive_user_id", reader),
                sourceType = sourceType
                    ?: throw Util.missingProperty("sourceType", "type", reader),
                fileId = fileId ?: throw Util.missingProperty("fileId", "file_id", reader),
                driveId = driveId as String,
                fileName = fileName as String,
                filePath = filePath as String,
                fileType = fileType as String,
                collectionName = collectionName as String,
                createTime = createTime,
                updateTime = updateTime,
            )
        } else {
            // The ten declared parameter types, then FileInfo, the int mask and the marker must
            // match the synthetic constructor exactly, or getDeclaredConstructor throws
            // NoSuchMethodException.
            val localConstructor: Constructor<AliMediaFile> = constructorRef ?: AliMediaFile::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                FileInfo::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // Absent required strings still throw missingProperty. For flagged arguments, the
            // nulls and zeros passed here are replaced by constructor defaults, and FileInfo is
            // passed null with mask bit 1024 still set, so it also takes its default.
            localConstructor.newInstance(
                driveUserId ?: throw Util.missingProperty("driveUserId", "drive_user_id", reader),
                sourceType ?: throw Util.missingProperty("sourceType", "type", reader),
                fileId ?: throw Util.missingProperty("fileId", "file_id", reader), driveId, fileName, filePath,
                fileType, collectionName, createTime, updateTime,
                null, mask, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AliMediaFile?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All ten properties are written every time, whether or not they hold defaults; the
        // FileInfo property is never written.
        writer.beginObject()
        writer.name("drive_user_id")
        stringAdapter.toJson(writer, value_.driveUserId)

        writer.name("type")
        stringAdapter.toJson(writer, value_.sourceType)

        writer.name("file_id")
        stringAdapter.toJson(writer, value_.fileId)

        writer.name("drive_id")
        stringAdapter.toJson(writer, value_.driveId)

        writer.name("file_name")
        stringAdapter.toJson(writer, value_.fileName)

        writer.name("file_path")
        stringAdapter.toJson(writer, value_.filePath)

        writer.name("file_type")
        stringAdapter.toJson(writer, value_.fileType)

        writer.name("collection_name")
        stringAdapter.toJson(writer, value_.collectionName)

        writer.name("create_time")
        longAdapter.toJson(writer, value_.createTime)

        writer.name("update_time")
        longAdapter.toJson(writer, value_.updateTime)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AliMediaFile)"
}
