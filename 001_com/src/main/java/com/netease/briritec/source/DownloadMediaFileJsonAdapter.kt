/*
 * Converts DownloadMediaFile to and from a JSON object with ten keys, listed in options in the
 * same order as the constructor parameters. fromJson reads the keys in any order and skips unknown
 * ones. For each defaulted parameter it reads, it clears that parameter's bit in mask0;
 * driveUserId and deviceId have no default and must be present. When every defaulted key was read,
 * it calls the primary constructor. Otherwise it looks up Kotlin's synthetic default-arguments
 * constructor once, caches it in constructorCache, and passes mask0 so that absent parameters take
 * their declared defaults.
 */
package com.netease.briritec.source

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DownloadMediaFileJsonAdapter(moshi: Moshi) : JsonAdapter<DownloadMediaFile>() {
    /**
     * selectName returns an entry's position here, which is both the when branch taken and the
     * constructor parameter index whose mask bit gets cleared.
     */
    val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "drive_user_id",
        "device_id",
        "file_name",
        "file_path",
        "file_type",
        "file_size",
        "create_time",
        "update_time",
        "import_type"
    )

    /**
     * Stays null until a fromJson call lacks some defaulted key. Volatile makes a constructor
     * stored by one thread visible to others.
     */
    @Volatile
    var constructorCache: Constructor<DownloadMediaFile>? = null

    /**
     * This one adapter serves all six string properties in both directions, not just sourceType.
     */
    val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "sourceType"
    )

    /**
     * Uses the primitive long type and serves fileSize, createTime and updateTime.
     */
    val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!,
        emptySet(),
        "fileSize"
    )

    override fun fromJson(reader: JsonReader): DownloadMediaFile {
        var sourceType: String? = null
        var driveUserId: String? = null
        var deviceId: String? = null
        var fileName: String? = null
        var filePath: String? = null
        var fileType: String? = null
        // Starting these at 0L rather than null means an absent key puts a boxed 0 into the
        // primitive slots of the reflective call. The mask bit still makes the constructor apply
        // the declared default.
        var fileSize: Long? = 0L
        var createTime: Long? = 0L
        var updateTime: Long? = 0L
        var importType: String? = null
        // Starts with every bit set; bit i is cleared once parameter i has been read with a
        // non-null value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 without consuming an unmatched name, so the name is
                    // skipped first and then its value.
                    reader.skipName()
                    reader.skipValue()
                    continue
                }

                0 -> {
                    sourceType = stringAdapter.fromJson(reader)
                    if (sourceType == null) {
                        val name = "sourceType"
                        val json = "type"
                        val exception = Util.unexpectedNull(name, json, reader)

                        throw exception
                    } else {
                        // 1.inv() is -2, which clears bit 0 (sourceType). Later branches clear bit
                        // 1 shl index, e.g. 8 for index 3.
                        val invert = 1.inv()
                        mask0 = mask0 and invert
                        continue
                    }
                }

                // This required field clears no bit; its presence is checked only after endObject,
                // so a missing key fails there with missingProperty.
                1 -> {
                    driveUserId = stringAdapter.fromJson(reader)
                    if (driveUserId == null) {
                        val name = "driveUserId"
                        val json = "drive_user_id"
                        val exception = Util.unexpectedNull(name, json, reader)

                        throw exception
                    }
                }

                2 -> {
                    deviceId = stringAdapter.fromJson(reader)
                    if (deviceId == null) {
                        val name = "deviceId"
                        val json = "device_id"
                        val exception = Util.unexpectedNull(name, json, reader)

                        throw exception
                    }
                }

                3 -> {
                    fileName = stringAdapter.fromJson(reader)
                    if (fileName == null) {
                        val name = "fileName"
                        val json = "file_name"
                        val exception = Util.unexpectedNull(name, json, reader)

                        throw exception
                    } else {
                        val invert = 8.inv()
                        mask0 = mask0 and invert
                        continue
                    }
                }

                4 -> {
                    filePath = stringAdapter.fromJson(reader)
                    if (filePath == null) {
                        val name = "filePath"
                        val json = "file_path"
                        val exception = Util.unexpectedNull(name, json, reader)

                        throw exception
                    } else {
                        val invert = 16.inv()
                        mask0 = mask0 and invert
                        continue
                    }
                }

                5 -> {
                    fileType = stringAdapter.fromJson(reader)
                    if (fileType == null) {
                        val name = "fileType"
                        val json = "file_type"
                        val exception = Util.unexpectedNull(name, json, reader)

                        throw exception
                    } else {
                        val invert = 32.inv()
                        mask0 = mask0 and invert
                        continue
                    }
                }

                6 -> {
                    fileSize = longAdapter.fromJson(reader)
                    if (fileSize == null) {
                        val name = "fileSize"
                        val json = "file_size"
                        val exception = Util.unexpectedNull(name, json, reader)

                        throw exception
                    } else {
                        val invert = 64.inv()
                        mask0 = mask0 and invert
                        continue
                    }
                }

                7 -> {
                    createTime = longAdapter.fromJson(reader)
                    if (createTime == null) {
                        val name = "createTime"
                        val json = "create_time"
                        val exception = Util.unexpectedNull(name, json, reader)

                        throw exception
                    } else {
                        val invert = 128.inv()
                        mask0 = mask0 and invert
                        continue
                    }
                }

                8 -> {
                    updateTime = longAdapter.fromJson(reader)
                    if (updateTime == null) {
                        val name = "updateTime"
                        val json = "update_time"
                        val exception = Util.unexpectedNull(name, json, reader)

                        throw exception
                    } else {
                        val invert = 256.inv()
                        mask0 = mask0 and invert
                        continue
                    }
                }

                9 -> {
                    importType = stringAdapter.fromJson(reader)
                    if (importType == null) {
                        val name = "importType"
                        val json = "import_type"
                        val exception = Util.unexpectedNull(name, json, reader)

                        throw exception
                    } else {
                        val invert = 512.inv()
                        mask0 = mask0 and invert
                        continue
                    }
                }
            }
        }
        reader.endObject()
        // Every defaulted field was present, so the primary constructor can be used directly.
        if (mask0 == -1018) {
            // The casts and !! below can't fail here, since every cleared bit means that value was
            // read non-null.
            val nonnullSourceType = sourceType as String
            val nonnullDriveUserId = driveUserId
            if (nonnullDriveUserId == null) {
                val name = "driveUserId"
                val json = "drive_user_id"
                throw Util.missingProperty(name, json, reader)
            }
            val nonnullDeviceId = deviceId
            if (nonnullDeviceId == null) {
                val name = "deviceId"
                val json = "device_id"
                throw Util.missingProperty(name, json, reader)
            }
            return DownloadMediaFile(
                nonnullSourceType,
                nonnullDriveUserId,
                nonnullDeviceId,
                fileName as String,
                filePath as String,
                fileType as String,
                fileSize!!,
                createTime!!,
                updateTime!!,
                importType as String
            )
        }
        var result: Constructor<DownloadMediaFile>? = this.constructorCache
        if (result == null) {
            // Ten property types, then the Int mask, then the marker class: the parameter shape of
            // Kotlin's default-arguments constructor.
            val strArr = arrayOf<Class<*>?>(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            val dmfClass = DownloadMediaFile::class.java
            val newConstructor: Constructor<DownloadMediaFile> = dmfClass.getDeclaredConstructor(*strArr)
            this.constructorCache = newConstructor
            result = newConstructor
        }
        // The required keys are checked again, because this path is reached without the checks
        // above.
        val nonnullDriveUserId2 = driveUserId
        if (nonnullDriveUserId2 == null) {
            val name = "driveUserId"
            val json = "drive_user_id"
            throw Util.missingProperty(name, json, reader)
        }
        val nonnullDeviceId2 = deviceId
        if (nonnullDeviceId2 == null) {
            val name = "deviceId"
            val json = "device_id"
            throw Util.missingProperty(name, json, reader)
        }
        // The marker slot only has to match the signature, so null is passed.
        val defaultPrimitiveValue = null
        // The order must match the parameter types above. Absent strings arrive as null here but
        // are replaced with their defaults, because their mask bits are still set.
        val builtInstance = arrayOf<Any?>(
            sourceType,
            nonnullDriveUserId2,
            nonnullDeviceId2,
            fileName,
            filePath,
            fileType,
            fileSize,
            createTime,
            updateTime,
            importType,
            mask0,
            defaultPrimitiveValue
        )
        val newInstance = result.newInstance(*builtInstance)
        return newInstance
    }

    /**
     * A null value throws instead of writing JSON null; callers needing nulls wrap the adapter
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: DownloadMediaFile?) {
        if (value == null) {
            val message = "value_ was null! Wrap in .nullSafe() to write nullable values."

            throw NullPointerException(message)
        }
        // All ten keys are always written, defaults included. Output read back by fromJson clears
        // every bit and takes the direct-constructor path.
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.sourceType)
        writer.name("drive_user_id")
        stringAdapter.toJson(writer, value.driveUserId)
        writer.name("device_id")
        stringAdapter.toJson(writer, value.deviceId)
        writer.name("file_name")
        stringAdapter.toJson(writer, value.fileName)
        writer.name("file_path")
        stringAdapter.toJson(writer, value.filePath)
        writer.name("file_type")
        stringAdapter.toJson(writer, value.fileType)
        writer.name("file_size")
        longAdapter.toJson(writer, value.fileSize)
        writer.name("create_time")
        longAdapter.toJson(writer, value.createTime)
        writer.name("update_time")
        longAdapter.toJson(writer, value.updateTime)
        writer.name("import_type")
        stringAdapter.toJson(writer, value.importType)
        writer.endObject()
    }

    /**
     * Always returns GeneratedJsonAdapter(DownloadMediaFile).
     */
    override fun toString(): String {
        val message = "GeneratedJsonAdapter(${"DownloadMediaFile"})"
        val result = message.toString()
        return result
    }

}
