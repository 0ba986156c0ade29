/*
 * Reads and writes AliMediaFile as JSON under its snake_case keys for Moshi. fromJson matches each
 * key to an index through options, keeps the values in locals and clears one bit of flags for
 * every defaulted property it sees. Missing or null required values throw errors built by Util. If
 * some defaulted property was absent, the instance is built through the class's defaults
 * constructor using that mask; the constructor is found by reflection once and then cached.
 * Otherwise the primary constructor is called directly, and toJson writes all thirteen keys in the
 * same order.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.request.ali.FileInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AliMediaFileJsonAdapter(moshi: Moshi) : JsonAdapter<AliMediaFile>() {

    /**
     * The order here fixes the indices that selectName returns, which the when branches below rely
     * on; reordering the names breaks that mapping.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "drive_user_id",
            "type",
            "file_id",
            "drive_id",
            "file_name",
            "file_path",
            "file_type",
            "collection_name",
            "create_time",
            "update_time",
            "file_size",
            "detail",
            "import_type",
        )

    /**
     * The null check after each string read turns a JSON null into an error for the non-null
     * fields.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "driveUserId")
    private val longAdapter = moshi.adapter<Long>(Long::class.javaPrimitiveType, emptySet(), "createTime")
    private val nullableLongAdapter =
        moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "fileSize")
    private val fileInfoAdapter =
        moshi.adapter<FileInfo?>(FileInfo::class.java, emptySet(), "fileInfo")

    /**
     * Volatile so that a constructor found on one thread is visible to others; a race only repeats
     * the lookup.
     */
    @Volatile private var cachedConstructor: Constructor<AliMediaFile>? = null

    override fun fromJson(reader: JsonReader): AliMediaFile {
        // These zeros are only placeholders. When the key is absent its flag bit stays set and the
        // constructor substitutes the declared default instead.
        var createTime: Long = 0L
        var updateTime: Long = createTime
        // All bits start set. Bits 3 to 12 stand for the defaulted parameters driveId through
        // importType and are cleared as each key is read, while bits 0 to 2 (the required ids)
        // never change.
        var flags: Int = -1
        var driveUserId: String? = null
        var type: String? = null
        var fileId: String? = null
        var driveId: String? = null
        var fileName: String? = null
        var filePath: String? = null
        var fileType: String? = null
        var collectionName: String? = null
        var fileSize: Long? = null
        var fileInfo: FileInfo? = null
        var importType: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped, so extra fields in the input do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
                0 -> {
                    driveUserId = stringAdapter.fromJson(reader)
                    if (driveUserId == null) {
                        throw Util.unexpectedNull("driveUserId", "drive_user_id", reader)
                    }
                    continue
                }
                1 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("sourceType", "type", reader)
                    }
                    continue
                }
                2 -> {
                    fileId = stringAdapter.fromJson(reader)
                    if (fileId == null) {
                        throw Util.unexpectedNull("fileId", "file_id", reader)
                    }
                    continue
                }
                3 -> {
                    driveId = stringAdapter.fromJson(reader)
                    if (driveId == null) {
                        throw Util.unexpectedNull("driveId", "drive_id", reader)
                    }
                    // -9 is ~8, which clears bit 3 for driveId; each later branch clears the next
                    // bit up.
                    flags = flags and -9
                    continue
                }
                4 -> {
                    fileName = stringAdapter.fromJson(reader)
                    if (fileName == null) {
                        throw Util.unexpectedNull("fileName", "file_name", reader)
                    }
                    flags = flags and -17
                    continue
                }
                5 -> {
                    filePath = stringAdapter.fromJson(reader)
                    if (filePath == null) {
                        throw Util.unexpectedNull("filePath", "file_path", reader)
                    }
                    flags = flags and -33
                    continue
                }
                6 -> {
                    fileType = stringAdapter.fromJson(reader)
                    if (fileType == null) {
                        throw Util.unexpectedNull("fileType", "file_type", reader)
                    }
                    flags = flags and -65
                    continue
                }
                7 -> {
                    collectionName = stringAdapter.fromJson(reader)
                    if (collectionName == null) {
                        throw Util.unexpectedNull("collectionName", "collection_name", reader)
                    }
                    flags = flags and -129
                    continue
                }
                8 -> {
                    createTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("createTime", "create_time", reader)
                    flags = flags and -257
                    continue
                }
                9 -> {
                    updateTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("updateTime", "update_time", reader)
                    flags = flags and -513
                    continue
                }
                10 -> {
                    // file_size and detail accept null. Reading an explicit null still clears the
                    // flag, so null is passed instead of the default.
                    fileSize = nullableLongAdapter.fromJson(reader)
                    flags = flags and -1025
                    continue
                }
                11 -> {
                    fileInfo = fileInfoAdapter.fromJson(reader)
                    flags = flags and -2049
                    continue
                }
                12 -> {
                    importType = stringAdapter.fromJson(reader)
                    if (importType == null) {
                        throw Util.unexpectedNull("importType", "import_type", reader)
                    }
                    flags = flags and -4097
                    continue
                }
            }
        }
        reader.endObject()
        // -8185 means every property with a default value was present
        if (flags != -8185) {
            val localConstructor = run {
                var localConstructor = cachedConstructor
                if (localConstructor == null) {
                    // The parameters are the thirteen properties followed by the Int mask and the
                    // marker; they must match the declaration order in AliMediaFile.
                    localConstructor = (AliMediaFile::class.java).getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaObjectType, FileInfo::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    cachedConstructor = localConstructor
                }
                localConstructor
            }
            // Required keys are checked only after the whole object has been read, so the error
            // names the first missing one among drive_user_id, type and file_id.
            val result = driveUserId ?: throw Util.missingProperty("driveUserId", "drive_user_id", reader)
            val resultType = type ?: throw Util.missingProperty("sourceType", "type", reader)
            val resultFileId = fileId ?: throw Util.missingProperty("fileId", "file_id", reader)
            // Locals left null for absent keys are ignored, because their mask bit tells the
            // constructor to use the default; null is passed for the marker.
            return localConstructor.newInstance(result, resultType, resultFileId, driveId, fileName, filePath, fileType, collectionName, createTime, updateTime, fileSize, fileInfo, importType, flags, null)
        }
        val result = driveUserId ?: throw Util.missingProperty("driveUserId", "drive_user_id", reader)
        val resultType = type ?: throw Util.missingProperty("sourceType", "type", reader)
        val resultFileId = fileId ?: throw Util.missingProperty("fileId", "file_id", reader)
        // All ten defaulted keys were read, and the non-null ones were checked while reading, so
        // these casts hold here.
        return AliMediaFile(result, resultType, resultFileId, driveId as String, fileName as String, filePath as String, fileType as String, collectionName as String, createTime, updateTime, fileSize, fileInfo, importType as String)
    }

    override fun toJson(writer: JsonWriter, value: AliMediaFile?) {
        // A null value is rejected; callers wrap the adapter with nullSafe() to write nulls.
        val nonNullValue = value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("drive_user_id")
        stringAdapter.toJson(writer, nonNullValue.driveUserId)
        writer.name("type")
        stringAdapter.toJson(writer, nonNullValue.sourceType)
        writer.name("file_id")
        stringAdapter.toJson(writer, nonNullValue.fileId)
        writer.name("drive_id")
        stringAdapter.toJson(writer, nonNullValue.driveId)
        writer.name("file_name")
        stringAdapter.toJson(writer, nonNullValue.fileName)
        writer.name("file_path")
        stringAdapter.toJson(writer, nonNullValue.filePath)
        writer.name("file_type")
        // Writes the raw field, so an unresolved "others" type is stored as is rather than the
        // result of fileType().
        stringAdapter.toJson(writer, nonNullValue.fileType)
        writer.name("collection_name")
        stringAdapter.toJson(writer, nonNullValue.collectionName)
        writer.name("create_time")
        longAdapter.toJson(writer, nonNullValue.createTime)
        writer.name("update_time")
        longAdapter.toJson(writer, nonNullValue.updateTime)
        writer.name("file_size")
        // fileSize is the computed property and never null: the stored size, else the detail's
        // size, else 0. The value is read back into storedFileSize.
        nullableLongAdapter.toJson(writer, nonNullValue.fileSize)
        writer.name("detail")
        fileInfoAdapter.toJson(writer, nonNullValue.fileInfo)
        writer.name("import_type")
        stringAdapter.toJson(writer, nonNullValue.importType)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AliMediaFile)"
    }
}
