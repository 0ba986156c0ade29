/*
 * Converts M123MediaFile objects to and from JSON with Moshi, mapping thirteen snake_case keys
 * onto its properties. fromJson reads keys in any order, keeps each value in a local, and clears
 * one bit of a mask for every property that has a default. Afterwards it calls the primary
 * constructor when every defaulted key was seen; otherwise it calls a constructor found by
 * reflection that fills in the unseen ones. toJson writes all thirteen keys in a fixed order. The
 * sub-adapters and the cached constructor are the only state kept between calls.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.request.m123.FileInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M123MediaFileJsonAdapter(moshi: Moshi) : JsonAdapter<M123MediaFile>() {
    /**
     * selectName returns the index of a name in this list, so the branches in fromJson must keep
     * the same order. "detail" is the key for the fileInfo property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "drive_user_id", "type", "file_id", "drive_id", "file_name", "file_path", "file_type", "collection_name",
        "create_time", "update_time", "file_size", "detail", "import_type"
    )
    /**
     * This one adapter is reused for all nine string properties.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "driveUserId")
    /**
     * The primitive long adapter serves the two timestamps, which may not be null.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "createTime")
    /**
     * The boxed Long adapter lets file_size be JSON null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "fileSize")
    private val fileInfoAdapter: JsonAdapter<FileInfo> = moshi.adapter(FileInfo::class.java, emptySet(), "fileInfo")
    /**
     * The reflective lookup is done once and reused. Concurrent first calls may each do the
     * lookup, and the last write is kept.
     */
    @Volatile
    private var cachedConstructor: Constructor<M123MediaFile>? = null

    override fun fromJson(reader: JsonReader): M123MediaFile {
        var file_id: String? = null
        var file_path: String? = null
        var import_type: String? = null
        var driveUserId: String? = null
        var type: String? = null
        var driveId: String? = null
        var fileName: String? = null
        var fileType: String? = null
        var collectionName: String? = null
        var createTime: Long = 0
        var updateTime: Long = 0
        var fileSize: Long? = null
        var fileInfo: FileInfo? = null
        // All bits start set. Branches 3 to 12 each clear one bit, from 8 up to 4096. A bit that
        // stays set marks a defaulted property whose key never appeared.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // The first three keys are required and have no mask bit, so bits 0 to 2 always
                // stay set.
                0 -> {
                    driveUserId = this.stringAdapter.fromJson(reader)
                    if (driveUserId == null) {
                        throw Util.unexpectedNull("driveUserId", "drive_user_id", reader)
                    }
                }

                1 -> {
                    type = this.stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("sourceType", "type", reader)
                    }
                }

                2 -> {
                    file_id = this.stringAdapter.fromJson(reader)
                    if (file_id == null) {
                        throw Util.unexpectedNull("fileId", "file_id", reader)
                    }
                }

                3 -> {
                    driveId = this.stringAdapter.fromJson(reader)
                    if (driveId == null) {
                        throw Util.unexpectedNull("driveId", "drive_id", reader)
                    }
                    // If a key repeats, the later value overwrites the local and clears the same
                    // bit again.
                    mask = mask and 8.inv()
                }

                4 -> {
                    fileName = this.stringAdapter.fromJson(reader)
                    if (fileName == null) {
                        throw Util.unexpectedNull("fileName", "file_name", reader)
                    }
                    mask = mask and 16.inv()
                }

                5 -> {
                    file_path = this.stringAdapter.fromJson(reader)
                    if (file_path == null) {
                        throw Util.unexpectedNull("filePath", "file_path", reader)
                    }
                    mask = mask and 32.inv()
                }

                6 -> {
                    fileType = this.stringAdapter.fromJson(reader)
                    if (fileType == null) {
                        throw Util.unexpectedNull("fileType", "file_type", reader)
                    }
                    mask = mask and 64.inv()
                }

                7 -> {
                    collectionName = this.stringAdapter.fromJson(reader)
                    if (collectionName == null) {
                        throw Util.unexpectedNull("collectionName", "collection_name", reader)
                    }
                    mask = mask and 128.inv()
                }

                8 -> {
                    // An explicit null is rejected. A missing key leaves the local at 0, but its
                    // bit stays set, so the constructor default is used instead.
                    createTime = (this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createTime", "create_time", reader))
                    mask = mask and 256.inv()
                }

                9 -> {
                    updateTime = (this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updateTime", "update_time", reader))
                    mask = mask and 512.inv()
                }

                10 -> {
                    // A null value is accepted and still clears the bit, so an explicit null
                    // replaces the default.
                    fileSize = this.nullableLongAdapter.fromJson(reader)
                    mask = mask and 1024.inv()
                }

                11 -> {
                    // A null "detail" is stored as null and still counts as present.
                    fileInfo = this.fileInfoAdapter.fromJson(reader)
                    mask = mask and 2048.inv()
                }

                12 -> {
                    import_type = this.stringAdapter.fromJson(reader)
                    if (import_type == null) {
                        throw Util.unexpectedNull("importType", "import_type", reader)
                    }
                    mask = mask and 4096.inv()
                }
            }
        }
        reader.endObject()
        // All properties with default values were present, so the primary constructor can be used
        if (mask == -8185) {
            // Required keys are checked only after the whole object has been read, in the order
            // driveUserId, type, file_id. The first one missing is reported.
            if (driveUserId == null) {
                throw Util.missingProperty("driveUserId", "drive_user_id", reader)
            } else if (type == null) {
                throw Util.missingProperty("sourceType", "type", reader)
            } else if (file_id == null) {
                throw Util.missingProperty("fileId", "file_id", reader)
            } else {
                // These casts hold because a fully cleared mask means each of these keys was read
                // and passed its null check.
                return M123MediaFile(
                    driveUserId, type, file_id, driveId as String, fileName as String, file_path as String,
                    fileType as String, collectionName as String, createTime, updateTime, fileSize, fileInfo,
                    import_type as String
                )
            }
        }
        // The parameter list is the primary constructor's plus an Int mask and a
        // DefaultConstructorMarker. This is the signature Kotlin gives the synthetic constructor
        // that applies default arguments.
        val constructor = this.cachedConstructor ?: M123MediaFile::class.java.getDeclaredConstructor(*arrayOf<Class<*>>(
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            java.lang.Long.TYPE, java.lang.Long.TYPE, Long::class.javaObjectType, FileInfo::class.java,
            String::class.java, java.lang.Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER!!
        )).also { this.cachedConstructor = it }
        if (driveUserId == null) {
            throw Util.missingProperty("driveUserId", "drive_user_id", reader)
        } else if (type == null) {
            throw Util.missingProperty("sourceType", "type", reader)
        } else if (file_id != null) {
            // Locals for absent defaulted keys are passed as null or 0, but the constructor
            // ignores them because their set bits tell it to use the defaults. The marker argument
            // is always null.
            return constructor.newInstance(
                driveUserId, type, file_id, driveId, fileName, file_path, fileType, collectionName,
                java.lang.Long.valueOf(createTime), java.lang.Long.valueOf(updateTime), fileSize, fileInfo, import_type,
                Integer.valueOf(mask), null
            )
        } else {
            throw Util.missingProperty("fileId", "file_id", reader)
        }
    }

    override fun toJson(writer: JsonWriter, m123MediaFile: M123MediaFile?) {
        // A null value throws, so callers that need to write JSON null must wrap this adapter.
        val value = m123MediaFile ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Every key is written, whether or not it was present when the object was read. A
        // read-then-write round trip therefore also emits values that came from defaults.
        writer.name("drive_user_id")
        this.stringAdapter.toJson(writer, value.driveUserId)
        writer.name("type")
        this.stringAdapter.toJson(writer, value.sourceType)
        writer.name("file_id")
        this.stringAdapter.toJson(writer, value.fileId)
        writer.name("drive_id")
        this.stringAdapter.toJson(writer, value.driveId)
        writer.name("file_name")
        this.stringAdapter.toJson(writer, value.fileName)
        writer.name("file_path")
        this.stringAdapter.toJson(writer, value.filePath)
        writer.name("file_type")
        this.stringAdapter.toJson(writer, value.fileType)
        writer.name("collection_name")
        this.stringAdapter.toJson(writer, value.collectionName)
        writer.name("create_time")
        this.longAdapter.toJson(writer, value.createTime)
        writer.name("update_time")
        this.longAdapter.toJson(writer, value.updateTime)
        writer.name("file_size")
        this.nullableLongAdapter.toJson(writer, value.fileSize)
        // fileInfo is written under "detail", the same key fromJson reads it from.
        writer.name("detail")
        this.fileInfoAdapter.toJson(writer, value.fileInfo)
        writer.name("import_type")
        this.stringAdapter.toJson(writer, value.importType)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(M123MediaFile)"
    }
}
