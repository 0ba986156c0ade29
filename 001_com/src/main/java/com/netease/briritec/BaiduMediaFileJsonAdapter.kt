/*
 * Converts BaiduMediaFile to and from JSON with Moshi, using the ten flat fields and never detail.
 * fromJson matches each key by its index in options and clears a bit in mask0 for each field that
 * has a default. It then calls the primary constructor directly when all seven such fields
 * appeared. Otherwise it calls Kotlin's synthetic default-arguments constructor, found by
 * reflection and cached, so that absent fields take their declared defaults. toJson always writes
 * all ten fields, so its output takes the direct path when read back.
 */
package com.netease.briritec

import com.netease.libclouddisk.request.baidu.FileInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BaiduMediaFileJsonAdapter(moshi: Moshi) : JsonAdapter<BaiduMediaFile>() {


    /**
     * selectName returns the index into this list, and the when branches below rely on that order;
     * the mask bits follow constructor parameter positions, which here match these indices, so
     * reordering requires renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "drive_user_id", "type", "file_id", "drive_id", "file_name", "file_path",
        "file_type", "collection_name", "create_time", "update_time"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "driveUserId"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType, emptySet(),
        "createTime"
    )


    @Volatile
    private var constructor: Constructor<BaiduMediaFile>? = null

    override fun fromJson(reader: JsonReader): BaiduMediaFile {
        // Starts with every bit set; reading a defaultable field clears its bit, from 0x8 for
        // driveId up to 0x200 for updateTime. The bits for the three required fields and for
        // detail are never cleared.
        var mask0 = -1
        reader.beginObject()

        var driveUserId: String? = null
        var sourceType: String? = null
        var fileId: String? = null
        var driveId: String? = null
        var fileName: String? = null
        var filePath: String? = null
        var fileType: String? = null
        var collectionName: String? = null
        // These start at 0, so only mask0 tells whether a timestamp was actually read.
        var createTime: Long = 0
        var updateTime: Long = 0
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra JSON fields
                    // are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null throws unexpectedNull in every branch, even for fields that have
                    // defaults; only an absent key falls back to a default.
                    driveUserId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("driveUserId", "drive_user_id", reader)
                }

                1 -> {
                    sourceType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sourceType", "type", reader)
                }

                2 -> {
                    fileId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fileId", "file_id", reader)
                }

                3 -> {
                    driveId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("driveId", "drive_id", reader)
                    mask0 = mask0 and 0x8.inv()
                }

                4 -> {
                    fileName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fileName", "file_name", reader)
                    mask0 = mask0 and 0x10.inv()
                }

                5 -> {
                    filePath = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("filePath", "file_path", reader)
                    mask0 = mask0 and 0x20.inv()
                }

                6 -> {
                    fileType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fileType", "file_type", reader)
                    mask0 = mask0 and 0x40.inv()
                }

                7 -> {
                    collectionName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("collectionName", "collection_name", reader)
                    mask0 = mask0 and 0x80.inv()
                }

                8 -> {
                    createTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("createTime", "create_time", reader)
                    mask0 = mask0 and 0x100.inv()
                }

                9 -> {
                    updateTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("updateTime", "update_time", reader)
                    mask0 = mask0 and 0x200.inv()
                }
            }
        }
        reader.endObject()

        // 所有带默认值的字段都已读到时直接调用主构造函数
        if (mask0 == -1017) {
            // Clearing bits 0x8 through 0x200 removes 1016 from -1, which gives -1017. The casts
            // cannot meet null here because a key that was present was never null.
            @Suppress("UNCHECKED_CAST")
            return BaiduMediaFile(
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
                detail = null
            )
        } else {
            // The signature is the ten properties plus detail, followed by the int mask and the
            // marker type that Kotlin appends to a constructor with default arguments.
            val localConstructor = this.constructor
                ?: BaiduMediaFile::class.java.getDeclaredConstructor(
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
                    FileInfo::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).apply {
                    this@BaiduMediaFileJsonAdapter.constructor = this
                }

            // Each set bit in mask0 makes that parameter take its default, so an absent file_type
            // becomes "others" and an absent create_time becomes 0. detail's bit stays set, which
            // gives null. Absent required fields still throw missingProperty.
            return localConstructor.newInstance(
                driveUserId
                    ?: throw Util.missingProperty("driveUserId", "drive_user_id", reader),
                sourceType
                    ?: throw Util.missingProperty("sourceType", "type", reader),
                fileId ?: throw Util.missingProperty("fileId", "file_id", reader),
                driveId, fileName, filePath, fileType, collectionName, createTime, updateTime, null,
                mask0, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: BaiduMediaFile?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // detail is not written, so after a round trip size, media info, md5 and the URL stay
        // empty until rawInfo is set again.
        writer.beginObject()
        writer.name("drive_user_id")
        stringAdapter.toJson(writer, value.driveUserId)
        writer.name("type")
        stringAdapter.toJson(writer, value.sourceType)
        writer.name("file_id")
        stringAdapter.toJson(writer, value.fileId)
        writer.name("drive_id")
        stringAdapter.toJson(writer, value.driveId)
        writer.name("file_name")
        stringAdapter.toJson(writer, value.fileName)
        writer.name("file_path")
        stringAdapter.toJson(writer, value.filePath)
        writer.name("file_type")
        stringAdapter.toJson(writer, value.fileType)
        writer.name("collection_name")
        stringAdapter.toJson(writer, value.collectionName)
        writer.name("create_time")
        longAdapter.toJson(writer, value.createTime)
        writer.name("update_time")
        longAdapter.toJson(writer, value.updateTime)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(BaiduMediaFile)"
    }
}
