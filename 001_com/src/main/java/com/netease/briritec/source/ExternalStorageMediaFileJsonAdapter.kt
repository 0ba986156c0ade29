/*
 * Reads and writes ExternalStorageMediaFile as a JSON object using the names from its @Json
 * annotations. fromJson matches each key to an index in options, decodes the value through one of
 * the two delegate adapters, and clears a bit in mask for each property that has a constructor
 * default. After the object ends, the mask chooses the path: if every defaulted property was read,
 * it calls the primary constructor directly. Otherwise it looks up the defaults-aware constructor
 * by reflection once, caches it in constructorRef, and passes mask so that unread properties take
 * their defaults.
 */
package com.netease.briritec.source

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ExternalStorageMediaFileJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ExternalStorageMediaFile>() {
    /**
     * The position of each name is the branch number in fromJson's when, so reordering this list
     * means renumbering those branches.
     */
    private val options = JsonReader.Options.of("type", "drive_user_id", "device_id", "file_name", "file_path", "file_type", "file_size", "create_time", "update_time", "import_type")

    /**
     * One String adapter serves all six string properties; the third argument only names a
     * property in error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "sourceType")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "fileSize")

    @Volatile
    private var constructorRef: Constructor<ExternalStorageMediaFile>? = null

    override fun fromJson(reader: JsonReader): ExternalStorageMediaFile {
        var sourceType: String? = null
        var driveUserId: String? = null
        var deviceId: String? = null
        var fileName: String? = null
        var filePath: String? = null
        var fileType: String? = null
        // The longs start at 0 as placeholders; mask, not their value, records whether they were
        // read.
        var fileSize: Long = 0
        var createTime: Long = 0
        var updateTime: Long = 0
        var importType: String? = null
        // All bits start set, and bit i stands for constructor parameter i. Bits 1 and 2
        // (driveUserId, deviceId) are never cleared because those parameters have no default.
        var mask = 0xffffffff.toInt()

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws here instead of falling back to the default.
                    sourceType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sourceType", "type", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    // Required properties leave mask alone; whether they are present is checked
                    // after the loop.
                    driveUserId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("driveUserId", "drive_user_id", reader)
                }
                2 -> {
                    deviceId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("deviceId", "device_id", reader)
                }
                3 -> {
                    fileName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fileName", "file_name", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    filePath = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("filePath", "file_path", reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    fileType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fileType", "file_type", reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    fileSize = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fileSize", "file_size", reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    createTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("createTime", "create_time", reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    updateTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("updateTime", "update_time", reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    importType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("importType", "import_type", reader)
                    mask = mask and 0x200.inv()
                }
            }
        }

        reader.endObject()

        // 0xfffffc06 is all ones with bits 0 and 3 through 9 cleared, which means every defaulted
        // property was read. E.g. JSON with only drive_user_id and device_id keeps mask at all
        // ones and takes the reflective branch.
        val localCreationType = if (mask == 0xfffffc06.toInt()) {
            if (driveUserId == null) {
                throw Util.missingProperty("driveUserId", "drive_user_id", reader)
            }
            if (deviceId == null) {
                throw Util.missingProperty("deviceId", "device_id", reader)
            }
            // In this branch each defaulted variable was assigned before its bit was cleared, so
            // these !! assertions hold.
            ExternalStorageMediaFile(
                sourceType = sourceType!!,
                driveUserId = driveUserId,
                deviceId = deviceId,
                fileName = fileName!!,
                filePath = filePath!!,
                fileType = fileType!!,
                fileSize = fileSize,
                createTime = createTime,
                updateTime = updateTime,
                importType = importType!!
            )
        } else {
            var constructor = constructorRef
            if (constructor == null) {
                // Matches Kotlin's synthetic constructor: the ten properties, then an Int bitmask
                // and a marker argument. It substitutes the default for each parameter whose bit
                // is set.
                constructor = ExternalStorageMediaFile::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Long::class.javaPrimitiveType!!,
                    Long::class.javaPrimitiveType!!,
                    Long::class.javaPrimitiveType!!,
                    String::class.java,
                    Int::class.javaPrimitiveType!!,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorRef = constructor
            }

            // These checks run on both paths, so a missing required key always throws with both
            // the property name and the JSON name.
            if (driveUserId == null) {
                throw Util.missingProperty("driveUserId", "drive_user_id", reader)
            }
            if (deviceId == null) {
                throw Util.missingProperty("deviceId", "device_id", reader)
            }

            // Unread properties are passed as null or 0, and the constructor replaces them because
            // their bits are still set. E.g. JSON without file_type yields fileType "others".
            constructor.newInstance(
                sourceType,
                driveUserId,
                deviceId,
                fileName,
                filePath,
                fileType,
                fileSize,
                createTime,
                updateTime,
                importType,
                mask,
                null
            )
        }
        return localCreationType
    }

    /**
     * Null input throws; callers that need nullable output must wrap the adapter. All ten keys are
     * always written, so output read back by fromJson clears every default bit and takes the
     * direct-constructor branch.
     */
    override fun toJson(writer: JsonWriter, value_: ExternalStorageMediaFile?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.sourceType)
        writer.name("drive_user_id")
        stringAdapter.toJson(writer, value_.driveUserId)
        writer.name("device_id")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.name("file_name")
        stringAdapter.toJson(writer, value_.fileName)
        writer.name("file_path")
        stringAdapter.toJson(writer, value_.filePath)
        writer.name("file_type")
        stringAdapter.toJson(writer, value_.fileType)
        writer.name("file_size")
        longAdapter.toJson(writer, value_.fileSize)
        writer.name("create_time")
        longAdapter.toJson(writer, value_.createTime)
        writer.name("update_time")
        longAdapter.toJson(writer, value_.updateTime)
        writer.name("import_type")
        stringAdapter.toJson(writer, value_.importType)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(46).append("GeneratedJsonAdapter(ExternalStorageMediaFile)").toString()
    }
}
