/*
 * Converts M115MediaFile objects to and from JSON objects with snake_case keys, using Moshi.
 * fromJson reads each key into a local variable and records in a bit mask which parameters that
 * have defaults were actually present. It then either calls the primary constructor directly or,
 * when some were absent, reflects on the constructor that takes that mask so those parameters get
 * their Kotlin defaults. The reflected constructor is cached in a field and reused on later calls.
 * toJson writes every property back under the same keys, delegating each value to one of the typed
 * adapters taken from Moshi when the adapter is built.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.request.m115.FileInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M115MediaFileJsonAdapter(
    moshi: Moshi
) : JsonAdapter<M115MediaFile>() {

    /**
     * The position of each key here is the index that selectName returns, so the numbered when
     * branches in fromJson depend on this exact order. Inserting or reordering a key means
     * renumbering those branches. toJson writes literal names and does not use this table.
     */
    val options: JsonReader.Options =
        JsonReader.Options.of(
            "drive_user_id",
            "pick_code",
            "type",
            "file_id",
            "parent_file_id",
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

    val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "driveUserId",
    )

    /**
     * Used only for parent_file_id, the one string key whose JSON null is stored as null instead
     * of failing with unexpectedNull.
     */
    val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "parentFileId",
    )

    /**
     * Serves the primitive create_time and update_time values; a null result from it is turned
     * into an unexpectedNull error by fromJson.
     */
    val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(),
        "createTime",
    )

    /**
     * Boxed Long, so file_size may be JSON null and is then passed on as null.
     */
    val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(),
        "fileSize",
    )

    val fileInfoAdapter: JsonAdapter<FileInfo?> = moshi.adapter(
        FileInfo::class.java,
        emptySet(),
        "fileInfo",
    )

    @Volatile
    var cachedConstructor: Constructor<M115MediaFile>? = null

    /**
     * Keys may come in any order. A key that appears twice keeps its last value, and unknown keys
     * are skipped. Required keys fail on null as soon as they are read, and fail on absence only
     * once the object has closed.
     */
    override fun fromJson(reader: JsonReader): M115MediaFile {
        var driveUserId: String? = null
        var pickCode: String? = null
        var sourceType: String? = null
        var fileId: String? = null
        var parentFileId: String? = null
        var driveId: String? = null
        var fileName: String? = null
        var filePath: String? = null
        var fileType: String? = null
        var collectionName: String? = null
        // 0L is only a placeholder: if the key never appears, its mask bit stays set and the
        // constructor ignores this value in favour of the default.
        var createTime: Long = 0L
        var updateTime: Long = 0L
        var fileSize: Long? = null
        var fileInfo: FileInfo? = null
        var importType: String? = null
        // Starts with all 32 bits set. Each defaultable key clears its own bit: pick_code clears
        // bit 1, and parent_file_id through import_type clear bits 4 to 14. Bits 0, 2 and 3
        // (drive_user_id, type, file_id) are never cleared, because those parameters have no
        // default here.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // drive_user_id
                    driveUserId = stringAdapter.fromJson(reader)
                    // A JSON null for a required string is rejected with unexpectedNull, naming
                    // both the property and the JSON key, rather than being treated as a missing
                    // key.
                    if (driveUserId == null) {
                        throw com.squareup.moshi.internal.Util.unexpectedNull(
                            "driveUserId",
                            "drive_user_id",
                            reader
                        )
                    }
                }

                1 -> {
                    // pick_code
                    pickCode = stringAdapter.fromJson(reader)
                    if (pickCode == null) {
                        throw com.squareup.moshi.internal.Util.unexpectedNull(
                            "pickCode",
                            "pick_code",
                            reader
                        )
                    }
                    // Clearing bit 1 tells the constructor that pickCode was supplied: 0xffffffff
                    // and 0xfffffffd gives 0xfffffffd.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    // type
                    sourceType = stringAdapter.fromJson(reader)
                    if (sourceType == null) {
                        throw com.squareup.moshi.internal.Util.unexpectedNull(
                            "sourceType",
                            "type",
                            reader
                        )
                    }
                }

                3 -> {
                    // file_id
                    fileId = stringAdapter.fromJson(reader)
                    if (fileId == null) {
                        throw com.squareup.moshi.internal.Util.unexpectedNull(
                            "fileId",
                            "file_id",
                            reader
                        )
                    }
                }

                4 -> {
                    // parent_file_id
                    parentFileId = nullableStringAdapter.fromJson(reader)
                    // An explicit JSON null still clears bit 4, so the constructor receives null
                    // rather than its default for parentFileId.
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    // drive_id
                    driveId = stringAdapter.fromJson(reader)
                    if (driveId == null) {
                        throw com.squareup.moshi.internal.Util.unexpectedNull(
                            "driveId",
                            "drive_id",
                            reader
                        )
                    }
                    mask0 = mask0 and 0xffffffdf.toInt()
                }

                6 -> {
                    // file_name
                    fileName = stringAdapter.fromJson(reader)
                    if (fileName == null) {
                        throw com.squareup.moshi.internal.Util.unexpectedNull(
                            "fileName",
                            "file_name",
                            reader
                        )
                    }
                    mask0 = mask0 and 0xffffffbf.toInt()
                }

                7 -> {
                    // file_path
                    filePath = stringAdapter.fromJson(reader)
                    if (filePath == null) {
                        throw com.squareup.moshi.internal.Util.unexpectedNull(
                            "filePath",
                            "file_path",
                            reader
                        )
                    }
                    mask0 = mask0 and 0xffffff7f.toInt()
                }

                8 -> {
                    // file_type
                    fileType = stringAdapter.fromJson(reader)
                    if (fileType == null) {
                        throw com.squareup.moshi.internal.Util.unexpectedNull(
                            "fileType",
                            "file_type",
                            reader
                        )
                    }
                    mask0 = mask0 and 0xfffffeff.toInt()
                }

                9 -> {
                    // collection_name
                    collectionName = stringAdapter.fromJson(reader)
                    if (collectionName == null) {
                        throw com.squareup.moshi.internal.Util.unexpectedNull(
                            "collectionName",
                            "collection_name",
                            reader
                        )
                    }
                    mask0 = mask0 and 0xfffffdff.toInt()
                }

                10 -> {
                    // create_time
                    val result = longAdapter.fromJson(reader)
                    // Moshi returns null for a JSON null, which cannot be stored in the primitive
                    // createTime, so it is reported as unexpectedNull.
                    if (result == null) {
                        throw com.squareup.moshi.internal.Util.unexpectedNull(
                            "createTime",
                            "create_time",
                            reader
                        )
                    } else {
                        createTime = result
                    }

                    mask0 = mask0 and 0xfffffbff.toInt()
                }

                11 -> {
                    // update_time
                    val result = longAdapter.fromJson(reader)
                    if (result == null) {
                        throw com.squareup.moshi.internal.Util.unexpectedNull(
                            "updateTime",
                            "update_time",
                            reader
                        )
                    } else {
                        updateTime = result
                    }

                    mask0 = mask0 and 0xfffff7ff.toInt()
                }

                12 -> {
                    // file_size
                    fileSize = nullableLongAdapter.fromJson(reader)
                    // As with parent_file_id, an explicit null here clears bit 12 and overrides
                    // any default.
                    mask0 = mask0 and 0xffffefff.toInt()
                }

                13 -> {
                    // detail
                    fileInfo = fileInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }

                14 -> {
                    // import_type
                    importType = stringAdapter.fromJson(reader)
                    if (importType == null) {
                        throw com.squareup.moshi.internal.Util.unexpectedNull(
                            "importType",
                            "import_type",
                            reader
                        )
                    }
                    mask0 = mask0 and 0xffffbfff.toInt()
                }

                -1 -> {
                    // Index -1 means the name matched no option; both the name and its value,
                    // however nested, are consumed so the loop can continue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffff800d has only bits 0, 2, 3 and 15 and above set, so equality means all twelve
        // defaultable keys were read. That makes the unchecked casts on pickCode and the other
        // non-null strings valid. For example, if only file_size is missing, bit 12 stays set, the
        // mask is 0xffff900d, and the reflective branch runs instead.
        if (mask0 == 0xffff800d.toInt()) {
            return M115MediaFile(
                driveUserId = driveUserId ?: throw Util.missingProperty(
                    "driveUserId",
                    "drive_user_id",
                    reader
                ),
                pickCode = pickCode as String,
                sourceType = sourceType ?: throw Util.missingProperty(
                    "sourceType",
                    "type",
                    reader
                ),
                fileId = fileId ?: throw Util.missingProperty("fileId", "file_id", reader),
                parentFileId = parentFileId,
                driveId = driveId as String,
                fileName = fileName as String,
                filePath = filePath as String,
                fileType = fileType as String,
                collectionName = collectionName as String,
                createTime = createTime,
                updateTime = updateTime,
                storedFileSize = fileSize,
                fileInfo = fileInfo,
                importType = importType as String
            )
        } else {
            // The suppression is attached to this declaration, which reads the cached field into a
            // local.
            @Suppress("UNCHECKED_CAST")
            var localConstructor: Constructor<M115MediaFile>? = cachedConstructor
            if (localConstructor == null) {
                // The parameter list must match M115MediaFile's fifteen properties in order,
                // followed by the int mask and the default-constructor marker. A change to the
                // class's constructor has to be mirrored here and in newInstance below.
                localConstructor = M115MediaFile::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Long::class.javaObjectType,
                    FileInfo::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.cachedConstructor = it }
            }
            // Absent defaultable values are passed as null or 0L. For each bit still set in mask0,
            // the constructor substitutes that parameter's default. The trailing null fills the
            // marker slot. The three required properties are still checked here, so a missing one
            // throws missingProperty before construction.
            val localInstance = localConstructor.newInstance(
                driveUserId ?: throw Util.missingProperty("driveUserId", "drive_user_id", reader),
                pickCode,
                sourceType ?: throw Util.missingProperty("sourceType", "type", reader),
                fileId ?: throw Util.missingProperty("fileId", "file_id", reader),
                parentFileId,
                driveId,
                fileName,
                filePath,
                fileType,
                collectionName,
                createTime,
                updateTime,
                fileSize,
                fileInfo,
                importType,
                mask0,
                null
            )
            return localInstance
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: M115MediaFile?
    ) {
        // This adapter does not itself write JSON null; callers needing that must use nullSafe(),
        // as the message states.
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // Every key is written on every call, in the same order as the options table, including
        // nullable ones whose value is null.
        writer.beginObject()
        writer.name("drive_user_id")
        stringAdapter.toJson(writer, value_.driveUserId)
        writer.name("pick_code")
        stringAdapter.toJson(writer, value_.pickCode)
        writer.name("type")
        stringAdapter.toJson(writer, value_.sourceType)
        writer.name("file_id")
        stringAdapter.toJson(writer, value_.fileId)
        writer.name("parent_file_id")
        nullableStringAdapter.toJson(writer, value_.parentFileId)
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
        writer.name("file_size")
        // Reads the fileSize property, while fromJson passes the parsed value to the
        // storedFileSize parameter.
        nullableLongAdapter.toJson(writer, value_.fileSize)
        writer.name("detail")
        fileInfoAdapter.toJson(writer, value_.fileInfo)
        writer.name("import_type")
        stringAdapter.toJson(writer, value_.importType)
        writer.endObject()
    }

    /**
     * This fixed label is what appears when the adapter is printed.
     */
    override fun toString(): String = "GeneratedJsonAdapter(M115MediaFile)"

}
