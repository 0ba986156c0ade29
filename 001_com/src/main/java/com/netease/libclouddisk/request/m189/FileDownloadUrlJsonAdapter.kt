/*
 * Turns a JSON object into FileDownloadUrl and back, matching the four keys by their position in
 * options. fromJson records in a bitmask which keys it saw. If all four are present it calls the
 * plain constructor; otherwise it passes the mask to a default-argument constructor found by
 * reflection, so the properties it did not see get their declared defaults. toJson writes all four
 * keys in a fixed order.
 */
package com.netease.libclouddisk.request.m189

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FileDownloadUrlJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FileDownloadUrl>() {
    /**
     * selectName returns an index into this list, so the order here must match the when branches
     * in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("res_code", "res_message", "res_msg", "fileDownloadUrl")
    private val nullableStringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "resCode")
    /**
     * Cached after the first parse that is missing a key; concurrent first calls may each run the
     * lookup, and the last assignment stays.
     */
    @Volatile
    private var constructorRef: Constructor<FileDownloadUrl>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("FileDownloadUrl").append(')')
    }

    override fun fromJson(reader: JsonReader): FileDownloadUrl {
        // Starts with every bit set; bit i is cleared when key i is read, even if its value is
        // JSON null. Example: if only res_code and fileDownloadUrl are present, mask ends as
        // 0xFFFFFFF6, so bits 1 and 2 ask for the resMessage and resMsg defaults.
        var mask: Int = -1
        var resCode: String? = null
        var resMessage: String? = null
        var resMsg: String? = null
        var fileDownloadUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values; a repeated known key
                    // overwrites the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    resCode = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0000_0001.inv()
                }
                1 -> {
                    resMessage = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0000_0002.inv()
                }
                2 -> {
                    resMsg = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0000_0004.inv()
                }
                3 -> {
                    fileDownloadUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0000_0008.inv()
                }
            }
        }
        reader.endObject()
        // All four properties were read, so no defaults are needed.
        if (mask == 0xffff_fff0.toInt()) {
            return FileDownloadUrl(
                resCode = resCode,
                resMessage = resMessage,
                resMsg = resMsg,
                fileDownloadUrl = fileDownloadUrl,
            )
        } else {
            val localConstructor = this.constructorRef ?:
                (FileDownloadUrl::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it })
            return localConstructor.newInstance(resCode, resMessage, resMsg, fileDownloadUrl, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: FileDownloadUrl?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("res_code")
        this.nullableStringAdapter.toJson(writer, value_.resCode)
        writer.name("res_message")
        this.nullableStringAdapter.toJson(writer, value_.resMessage)
        writer.name("res_msg")
        this.nullableStringAdapter.toJson(writer, value_.resMsg)
        writer.name("fileDownloadUrl")
        this.nullableStringAdapter.toJson(writer, value_.fileDownloadUrl)
        writer.endObject()
    }
}
