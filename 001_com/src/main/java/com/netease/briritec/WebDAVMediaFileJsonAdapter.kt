/*
 * Converts WebDAVMediaFile objects to and from JSON objects whose snake_case keys map to its nine
 * properties. fromJson accepts the keys in any order by matching them against options. It gathers
 * the values in locals and tracks in a bit mask which of the defaulted properties were seen. When
 * all of them were seen it calls the primary constructor; otherwise it calls the synthetic
 * default-argument constructor, found by reflection and cached in constructorRef. toJson writes
 * all nine keys in a fixed order through the same three delegate adapters.
 */
package com.netease.briritec

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WebDAVMediaFileJsonAdapter(moshi: Moshi) : JsonAdapter<WebDAVMediaFile>() {
    /**
     * Each name's position is the index selectName returns, so the branch numbers in fromJson must
     * follow this order; for example "file_path" is index 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "drive_user_id", "type", "file_name", "file_path", "file_type", "public_service",
        "collection_name", "create_time", "update_time"
    )
    /**
     * One String adapter serves every non-null string property, and fromJson turns a null it
     * returns into an unexpectedNull error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "driveUserId"
    )
    /**
     * Only publicService accepts JSON null, so it alone uses this adapter and has no null check.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "publicService"
    )
    /**
     * Shared by createTime and updateTime, and it asks for the primitive long type.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(), "createTime"
    )

    @Volatile
    private var constructorRef: Constructor<WebDAVMediaFile>? = null


    /**
     * Locals start as null or 0L. These placeholders reach a constructor only for properties whose
     * mask bit is still set, and Kotlin's default-argument constructor then replaces them with the
     * declared defaults.
     */
    override fun fromJson(reader: JsonReader): WebDAVMediaFile {
        var driveUserId: String? = null
        var sourceType: String? = null
        var fileName: String? = null
        var filePath: String? = null
        var fileType: String? = null
        var publicService: String? = null
        var collectionName: String? = null
        var createTime: Long = 0L
        var updateTime: Long = 0L
        // Each cleared bit marks a property with a default value that was read from the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A key seen twice is read twice and the later value wins; an unknown key has both its
            // name and value skipped, so it never fails parsing.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // drive_user_id has no bit in the mask, because bit 0 is never cleared; its
                // absence is caught after the loop by missingProperty.
                0 -> driveUserId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("driveUserId", "drive_user_id", reader)

                1 -> {
                    sourceType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sourceType", "type", reader)
                    // Each bit is 1 shl the option index: type clears 0x2, file_name 0x4, and so
                    // on up to update_time at 0x100. A bit is cleared only after a non-null value
                    // is stored, so a cleared bit guarantees the local holds a value.
                    mask0 = mask0 and 0x2.inv()
                }

                2 -> {
                    fileName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fileName", "file_name", reader)
                    mask0 = mask0 and 0x4.inv()
                }

                3 -> {
                    filePath = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("filePath", "file_path", reader)
                    mask0 = mask0 and 0x8.inv()
                }

                4 -> {
                    fileType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fileType", "file_type", reader)
                    mask0 = mask0 and 0x10.inv()
                }

                5 -> {
                    // An explicit JSON null still clears the bit, so the object gets null rather
                    // than the declared default.
                    publicService = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }

                6 -> {
                    collectionName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("collectionName", "collection_name", reader)
                    mask0 = mask0 and 0x40.inv()
                }

                7 -> {
                    createTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("createTime", "create_time", reader)
                    mask0 = mask0 and 0x80.inv()
                }

                8 -> {
                    updateTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("updateTime", "update_time", reader)
                    mask0 = mask0 and 0x100.inv()
                }
            }
        }
        reader.endObject()
        // 0x1fe covers bits 1 to 8, so mask0 equals its inverse only when all eight were cleared.
        // If only public_service is missing, bit 0x20 stays set, mask0 is 0xfffffe21, and the else
        // branch runs.
        if (mask0 == 0x1fe.inv()) {
            // Every property was present, so the primary constructor can be used directly
            return WebDAVMediaFile(
                driveUserId = driveUserId
                    ?: throw Util.missingProperty("driveUserId", "drive_user_id", reader),
                sourceType = sourceType as String,
                fileName = fileName as String,
                filePath = filePath as String,
                fileType = fileType as String,
                publicService = publicService,
                collectionName = collectionName as String,
                createTime = createTime,
                updateTime = updateTime
            )
        } else {
            // Missing properties fall back to their defaults through the synthetic constructor
            val localConstructor: Constructor<WebDAVMediaFile> = this.constructorRef
                ?: WebDAVMediaFile::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Arguments follow the constructor's parameter order, then mask0 to mark which
            // parameters take defaults, then null for the marker parameter; driveUserId is still
            // required on this path.
            return localConstructor.newInstance(
                driveUserId ?: throw Util.missingProperty("driveUserId", "drive_user_id", reader),
                sourceType,
                fileName,
                filePath,
                fileType,
                publicService,
                collectionName,
                createTime,
                updateTime,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: WebDAVMediaFile?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // The key names match those fromJson reads, so this output can be parsed back by fromJson.
        writer.beginObject()
        writer.name("drive_user_id")
        stringAdapter.toJson(writer, value_.driveUserId)
        writer.name("type")
        stringAdapter.toJson(writer, value_.sourceType)
        writer.name("file_name")
        stringAdapter.toJson(writer, value_.fileName)
        writer.name("file_path")
        stringAdapter.toJson(writer, value_.filePath)
        writer.name("file_type")
        stringAdapter.toJson(writer, value_.fileType)
        writer.name("public_service")
        // A null publicService goes through the nullable adapter; whether its key is then written
        // depends on the writer's null serialization setting.
        nullableStringAdapter.toJson(writer, value_.publicService)
        writer.name("collection_name")
        stringAdapter.toJson(writer, value_.collectionName)
        writer.name("create_time")
        longAdapter.toJson(writer, value_.createTime)
        writer.name("update_time")
        longAdapter.toJson(writer, value_.updateTime)
        writer.endObject()
    }


    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "WebDAVMediaFile" + ")"
    }
}
