/*
 * Reads and writes SmbMediaFile as a JSON object, using the snake_case keys declared on its
 * fields. fromJson collects values into locals and tracks in a bit mask which defaulted fields
 * were seen. It then builds the object either directly or through the default-filling constructor,
 * which it finds by reflection and caches. toJson writes all nine fields in a fixed order.
 */
package com.netease.briritec.source

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SmbMediaFileJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SmbMediaFile>() {

    /**
     * Index order here must match the when branches in fromJson: position 0 is "type" and 8 is
     * "import_type".
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type", "drive_user_id", "file_name", "file_path", "file_type", 
        "create_time", "update_time", "file_size", "import_type"
    )

    private val stringAdapter: JsonAdapter<String> = 
        moshi.adapter(String::class.java, emptySet(), "sourceType")
    private val longAdapter: JsonAdapter<Long> = 
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "createTime")

    @Volatile
    private var constructorCache: Constructor<SmbMediaFile>? = null

    override fun fromJson(reader: JsonReader): SmbMediaFile? {
        var type: String? = null
        var driveUserId: String? = null
        var fileName: String? = null
        var filePath: String? = null
        var fileType: String? = null
        var createTime: Long = 0
        var updateTime: Long = 0
        var fileSize: Long = 0
        var importType: String? = null
        // Starts with every bit set; each defaulted field found clears its own bit (type 0x1,
        // file_name 0x4 through import_type 0x100), and a bit still set later tells the
        // constructor to use that field's default.
        var setBits = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped, and an explicit JSON null for any known key throws.
            // drive_user_id has no default, so it clears no bit.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue(); continue }
                0 -> { type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sourceType", "type", reader); setBits = setBits and 0x1.inv() }
                1 -> driveUserId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("driveUserId", "drive_user_id", reader)
                2 -> { fileName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileName", "file_name", reader); setBits = setBits and 0x4.inv() }
                3 -> { filePath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("filePath", "file_path", reader); setBits = setBits and 0x8.inv() }
                4 -> { fileType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileType", "file_type", reader); setBits = setBits and 0x10.inv() }
                5 -> { createTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createTime", "create_time", reader); setBits = setBits and 0x20.inv() }
                6 -> { updateTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updateTime", "update_time", reader); setBits = setBits and 0x40.inv() }
                7 -> { fileSize = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileSize", "file_size", reader); setBits = setBits and 0x80.inv() }
                8 -> { importType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("importType", "import_type", reader); setBits = setBits and 0x100.inv() }
            }
        }
        reader.endObject()

        // every property with a default value was present, so the primary constructor can be used
        if (setBits == 0xfffffe02.toInt()) {
            // With all eight defaulted bits cleared, the mask is ~0x1FD, i.e. 0xFFFFFE02; bit 0x2
            // stays set because driveUserId never clears it. A missing drive_user_id still throws
            // here.
            val pt = driveUserId ?: throw Util.missingProperty("driveUserId", "drive_user_id", reader)
            return SmbMediaFile(type!!, pt, fileName!!, filePath!!, fileType!!, createTime, updateTime, fileSize, importType!!)
        }

        // Otherwise the Kotlin defaults constructor is used: the extra Int is the mask and the
        // marker argument is passed as null. E.g. if only file_size is missing, the mask is
        // 0xFFFFFE82, so fileSize falls back to 0.
        val localCtor = constructorCache ?: SmbMediaFile::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
            java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE, String::class.java,
            Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorCache = it }

        val pt = driveUserId ?: throw Util.missingProperty("driveUserId", "drive_user_id", reader)
        // Locals left null for missing fields do no harm, because their set bits make the
        // constructor substitute the defaults.
        return localCtor.newInstance(type, pt, fileName, filePath, fileType, createTime, updateTime, fileSize, importType, setBits, null)
    }

    override fun toJson(writer: JsonWriter, value: SmbMediaFile?) {
        // Nulls are refused here; wrapping the adapter with nullSafe() handles them before this
        // runs.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("type"); stringAdapter.toJson(writer, value.sourceType)
        writer.name("drive_user_id"); stringAdapter.toJson(writer, value.driveUserId)
        writer.name("file_name"); stringAdapter.toJson(writer, value.fileName)
        writer.name("file_path"); stringAdapter.toJson(writer, value.filePath)
        writer.name("file_type"); stringAdapter.toJson(writer, value.fileType)
        writer.name("create_time"); longAdapter.toJson(writer, value.createTime)
        writer.name("update_time"); longAdapter.toJson(writer, value.updateTime)
        // fileSize is written as its current value, including a size set after construction.
        writer.name("file_size"); longAdapter.toJson(writer, value.fileSize)
        writer.name("import_type"); stringAdapter.toJson(writer, value.importType)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(SmbMediaFile)"
    }
}
