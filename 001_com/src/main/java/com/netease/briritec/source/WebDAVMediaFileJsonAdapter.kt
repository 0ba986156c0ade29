/*
 * Converts WebDAVMediaFile objects to and from JSON objects with snake_case keys through Moshi.
 * fromJson reads the keys in any order into nullable locals and throws on an explicit null for a
 * non-null property. It also records in a bitmask which of nine properties were read. If all nine
 * were read it calls the primary constructor directly; otherwise it calls Kotlin's synthetic
 * default-argument constructor through reflection, so that absent properties take their declared
 * defaults. That reflective constructor is looked up on first need and cached in a field that
 * later calls share, while toJson writes all ten keys in a fixed order.
 */
package com.netease.briritec.source

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WebDAVMediaFileJsonAdapter(moshi: Moshi) : JsonAdapter<WebDAVMediaFile>() {

    /**
     * A name's position in this list is the index selectName returns, so the list must stay in
     * step with the when cases in fromJson. Here that index also matches the constructor parameter
     * position used for the mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "drive_user_id",
        "type",
        "file_name",
        "file_path",
        "file_type",
        "public_service",
        "create_time",
        "update_time",
        "file_size",
        "import_type",
    )

    /**
     * Serves every non-null String property, not only driveUserId.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "driveUserId",
    )

    /**
     * Same String type as stringAdapter; only its Kotlin nullability differs, so fromJson accepts
     * a JSON null for public_service without throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "publicService",
    )

    /**
     * Reads create_time, update_time and file_size.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(),
        "createTime",
    )

    @Volatile
    private var constructor: Constructor<WebDAVMediaFile>? = null

    override fun fromJson(reader: JsonReader): WebDAVMediaFile? {
        // driveUserId gets no mask bit: it is required, and a missing key fails with
        // missingProperty when the result is built.
        var driveUserId: String? = null

        var sourceType: String? = null
        var fileName: String? = null
        var filePath: String? = null
        var fileType: String? = null
        var publicService: String? = null
        // The 0L starting values are placeholders: when a key is absent, its mask bit stays set
        // and the default constructor replaces the value with the property's default.
        var createTime: Long? = 0L
        var updateTime: Long? = 0L
        var fileSize: Long? = 0L
        var importType: String? = null
        // Starts with every bit set, and bit n is cleared once constructor parameter n has been
        // read. Bits 1 to 9 cover the nine properties with defaults; bit 0 is never cleared.
        var mask = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for a key not listed there.
            when (reader.selectName(options)) {
                -1 -> {
                    // Skipping both the name and its value lets extra keys in the input pass
                    // without failing the parse.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for a non-null property throws at once and reports both the
                    // Kotlin and the JSON name. A key repeated in the input simply overwrites the
                    // earlier value.
                    driveUserId = stringAdapter.fromJson(reader)
                    if (driveUserId == null) {
                        throw Util.unexpectedNull("driveUserId", "drive_user_id", reader)
                    }
                }

                1 -> {
                    sourceType = stringAdapter.fromJson(reader)
                    if (sourceType == null) {
                        throw Util.unexpectedNull("sourceType", "type", reader)
                    }
                    // Clears bit 1, the parameter position of sourceType; a repeated key clears a
                    // bit that is already clear, which changes nothing.
                    mask = mask and 0xfffffffd.toInt()
                }

                2 -> {
                    fileName = stringAdapter.fromJson(reader)
                    if (fileName == null) {
                        throw Util.unexpectedNull("fileName", "file_name", reader)
                    }
                    mask = mask and 0xfffffffb.toInt()
                }

                3 -> {
                    filePath = stringAdapter.fromJson(reader)
                    if (filePath == null) {
                        throw Util.unexpectedNull("filePath", "file_path", reader)
                    }
                    mask = mask and 0xfffffff7.toInt()
                }

                4 -> {
                    fileType = stringAdapter.fromJson(reader)
                    if (fileType == null) {
                        throw Util.unexpectedNull("fileType", "file_type", reader)
                    }
                    mask = mask and 0xffffffef.toInt()
                }

                5 -> {
                    // No null check here: public_service may be null, yet its bit is still
                    // cleared, so an explicit null overrides any default.
                    publicService = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }

                6 -> {
                    createTime = longAdapter.fromJson(reader)
                    if (createTime == null) {
                        throw Util.unexpectedNull("createTime", "create_time", reader)
                    }
                    mask = mask and 0xffffffbf.toInt()
                }

                7 -> {
                    updateTime = longAdapter.fromJson(reader)
                    if (updateTime == null) {
                        throw Util.unexpectedNull("updateTime", "update_time", reader)
                    }
                    mask = mask and 0xffffff7f.toInt()
                }

                8 -> {
                    fileSize = longAdapter.fromJson(reader)
                    if (fileSize == null) {
                        throw Util.unexpectedNull("fileSize", "file_size", reader)
                    }
                    mask = mask and 0xfffffeff.toInt()
                }

                9 -> {
                    importType = stringAdapter.fromJson(reader)
                    if (importType == null) {
                        throw Util.unexpectedNull("importType", "import_type", reader)
                    }
                    mask = mask and 0xfffffdff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffc01 is all ones with bits 1 to 9 cleared, which means every defaulted property
        // was present. For example, JSON holding only drive_user_id and file_name leaves
        // 0xfffffffb, so the reflective branch runs.
        if (mask == 0xfffffc01.toInt()) {
            // The casts and !! cannot fail here, because each of those keys was read and
            // null-checked before its bit was cleared.
            return WebDAVMediaFile(
                driveUserId = driveUserId ?: throw Util.missingProperty(
                    "driveUserId",
                    "drive_user_id",
                    reader,
                ),
                sourceType = sourceType as String,
                fileName = fileName as String,
                filePath = filePath as String,
                fileType = fileType as String,
                publicService = publicService,
                createTime = createTime!!,
                updateTime = updateTime!!,
                fileSize = fileSize!!,
                importType = importType as String,
            )
        } else {
            // The parameter list is the ten property types, then the Int mask and the marker type
            // that identify Kotlin's synthetic default-argument constructor; Long.TYPE selects
            // primitive long parameters.
            val localConstructor: Constructor<WebDAVMediaFile> = this.constructor
                ?: WebDAVMediaFile::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    java.lang.Long.TYPE,
                    java.lang.Long.TYPE,
                    java.lang.Long.TYPE,
                    String::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructor = it }
            // Nulls and 0L placeholders for absent keys are passed through, and the bits still set
            // in mask tell the constructor to use the defaults instead. The trailing null fills
            // the marker parameter.
            return localConstructor.newInstance(
                driveUserId ?: throw Util.missingProperty(
                    "driveUserId",
                    "drive_user_id",
                    reader,
                ),
                sourceType,
                fileName,
                filePath,
                fileType,
                publicService,
                createTime,
                updateTime,
                fileSize,
                importType,
                mask,
                null,
            )
        }
    }

    /**
     * Writes every property in options order, with public_service going through the nullable
     * adapter. A null value_ is rejected instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: WebDAVMediaFile?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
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
        nullableStringAdapter.toJson(writer, value_.publicService)
        writer.name("create_time")
        longAdapter.toJson(writer, value_.createTime)
        writer.name("update_time")
        longAdapter.toJson(writer, value_.updateTime)
        writer.name("file_size")
        longAdapter.toJson(writer, value_.fileSize)
        writer.name("import_type")
        stringAdapter.toJson(writer, value_.importType)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 37 is the exact length of GeneratedJsonAdapter(WebDAVMediaFile).
        return buildString(37) {
            append("GeneratedJsonAdapter(")
            append("WebDAVMediaFile")
            append(')')
        }
    }
}
