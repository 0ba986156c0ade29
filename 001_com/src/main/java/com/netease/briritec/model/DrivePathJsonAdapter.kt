/*
 * Reads and writes DrivePath as a JSON object under the same names as its @Json annotations.
 * fromJson matches each key to an index in options and decodes its value with the matching
 * adapter. It also tracks in mask0 which of the four defaulted properties appeared. If all four
 * appeared, it calls the primary constructor. Otherwise it uses DrivePath's default-argument
 * constructor, found once by reflection and cached in constructorRef.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DrivePathJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DrivePath>() {
    /**
     * The order here fixes the indices selectName returns below, 0 for drive_type through 9 for
     * m189_cloud_type, matching the constructor parameter order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("drive_type", "drive_user_id",
        "file_path", "file_id", "drive_id", "parent_file_id", "md5", "public_service", "pick_code",
        "m189_cloud_type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "sourceType")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "parentFileId")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "m189CloudType")

    @Volatile
    private var constructorRef: Constructor<DrivePath>? = null

    override fun fromJson(reader: JsonReader): DrivePath {
        var sourceType: String? = null
        var sourceUserId: String? = null
        var filePath: String? = null
        var fileId: String? = null
        var driveId: String? = null
        reader.beginObject()
        // Each bit stands for one constructor parameter, and a set bit makes the default-argument
        // constructor use the declared default. Starting at -1 sets them all.
        var mask0 = -1
        var parentFileId: String? = null
        var md5: String? = null
        var publicService: String? = null
        var pickCode: String? = null
        var m189CloudType: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    sourceType = stringAdapter.fromJson(reader)
                    // An explicit JSON null for a required string fails here with unexpectedNull.
                    // An absent key is reported later as missingProperty.
                    if (sourceType == null) {
                        throw Util.unexpectedNull("sourceType", "drive_type", reader)
                    }
                }
                1 -> {
                    sourceUserId = stringAdapter.fromJson(reader)
                    if (sourceUserId == null) {
                        throw Util.unexpectedNull("sourceUserId", "drive_user_id", reader)
                    }
                }
                2 -> {
                    filePath = stringAdapter.fromJson(reader)
                    if (filePath == null) {
                        throw Util.unexpectedNull("filePath", "file_path", reader)
                    }
                }
                3 -> {
                    fileId = stringAdapter.fromJson(reader)
                    if (fileId == null) {
                        throw Util.unexpectedNull("fileId", "file_id", reader)
                    }
                }
                4 -> {
                    driveId = stringAdapter.fromJson(reader)
                    if (driveId == null) {
                        throw Util.unexpectedNull("driveId", "drive_id", reader)
                    }
                    // Clears bit 4, the position of driveId, so the value read replaces the
                    // empty-string default.
                    mask0 = mask0 and 0x10.inv()
                }
                // parentFileId and md5 have no default, so they take no mask bit, and an absent
                // key leaves null.
                5 -> parentFileId = nullableStringAdapter.fromJson(reader)
                6 -> md5 = nullableStringAdapter.fromJson(reader)
                7 -> {
                    publicService = nullableStringAdapter.fromJson(reader)
                    // publicService, pickCode and m189CloudType clear bits 7, 8 and 9 the same
                    // way. A JSON null still clears the bit, so null overrides the default.
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    pickCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    m189CloudType = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
            }
        }
        reader.endObject()
        // -1 with 0x10, 0x80, 0x100 and 0x200 cleared is -1 - 912 = -913, which means all four
        // defaulted keys were present. The cast of driveId holds because clearing bit 4 needed a
        // non-null value.
        if (mask0 == -913) {
            if (sourceType == null) {
                throw Util.missingProperty("sourceType", "drive_type", reader)
            }
            if (sourceUserId == null) {
                throw Util.missingProperty("sourceUserId", "drive_user_id", reader)
            }
            if (filePath == null) {
                throw Util.missingProperty("filePath", "file_path", reader)
            }
            if (fileId == null) {
                throw Util.missingProperty("fileId", "file_id", reader)
            }
            return DrivePath(sourceType = sourceType, sourceUserId = sourceUserId, filePath =
                filePath, fileId = fileId, driveId = driveId as String, parentFileId = parentFileId, md5 =
                md5, publicService = publicService, pickCode = pickCode, m189CloudType =
                m189CloudType)
        }
        // The ten property types are followed by an Int mask and a marker, the shape of Kotlin's
        // default-argument constructor.
        val localConstructor = this.constructorRef ?:
            DrivePath::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        val tmp = sourceType ?: throw Util.missingProperty("sourceType", "drive_type", reader)
        val tmp0 = sourceUserId ?: throw Util.missingProperty("sourceUserId", "drive_user_id", reader)
        val tmp1 = filePath ?: throw Util.missingProperty("filePath", "file_path", reader)
        val tmp2 = fileId ?: throw Util.missingProperty("fileId", "file_id", reader)
        // If only drive_id was absent, bit 4 stays set, so driveId becomes "" even though null is
        // passed here.
        return localConstructor.newInstance(tmp, tmp0, tmp1, tmp2, driveId, parentFileId, md5,
            publicService, pickCode, m189CloudType, mask0, null)
    }

    /**
     * Writes all ten names every time, in declaration order.
     */
    override fun toJson(writer: JsonWriter, value_: DrivePath?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("drive_type")
        stringAdapter.toJson(writer, value_.sourceType)
        writer.name("drive_user_id")
        stringAdapter.toJson(writer, value_.sourceUserId)
        writer.name("file_path")
        stringAdapter.toJson(writer, value_.filePath)
        writer.name("file_id")
        stringAdapter.toJson(writer, value_.fileId)
        writer.name("drive_id")
        stringAdapter.toJson(writer, value_.driveId)
        writer.name("parent_file_id")
        nullableStringAdapter.toJson(writer, value_.parentFileId)
        writer.name("md5")
        nullableStringAdapter.toJson(writer, value_.md5)
        writer.name("public_service")
        nullableStringAdapter.toJson(writer, value_.publicService)
        writer.name("pick_code")
        nullableStringAdapter.toJson(writer, value_.pickCode)
        writer.name("m189_cloud_type")
        nullableIntAdapter.toJson(writer, value_.m189CloudType)
        writer.endObject()
    }

    /**
     * The capacity 31 equals the length of "GeneratedJsonAdapter(DrivePath)".
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter").append('(').append("DrivePath").append(')')
    }
}
