/*
 * Converts a JSON object to FileInfo and back across twelve keys. Strings go through one shared
 * adapter, rev and size through a nullable Long adapter, and mediaType through a nullable Int
 * adapter. fromJson clears one mask bit per key it reads and, when all twelve were seen, builds
 * FileInfo directly. Otherwise it hands the mask to FileInfo's default-argument constructor, so
 * missing keys take FileInfo's own defaults. toJson emits every key in the same fixed order as
 * options.
 */
package com.netease.libclouddisk.request.m189

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FileInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FileInfo>() {
    /**
     * The index in this list equals the when branch and the mask bit in fromJson; for example,
     * "size" is index 8 and bit 0x100. Adding a key means updating all three places.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("res_code", "res_message", "id", "name", "createDate",
            "lastOpTime", "rev", "parentId", "size", "md5", "mediaType",
            "fileDownloadUrl")
    private val nullableStringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "resCode")
    /**
     * Uses the boxed Long type, so a JSON null yields a null rev or size instead of an error; the
     * same adapter serves both fields.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "rev")
    /**
     * mediaType likewise uses the boxed Int type, so a JSON null is kept as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "mediaType")
    @Volatile
    private var constructorRef: Constructor<FileInfo>? = null

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("FileInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): FileInfo {
        // All bits are set at the start, and bits 0 to 11 are cleared as their keys arrive; a key
        // read with a null value still counts as present.
        var mask: Int = -1
        var resCode: String? = null
        var resMessage: String? = null
        var id: String? = null
        var name: String? = null
        var createDate: String? = null
        var lastOpTime: String? = null
        var rev: Long? = null
        var parentId: String? = null
        var size: Long? = null
        var md5: String? = null
        var mediaType: Int? = null
        var fileDownloadUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in options are skipped with their values; if a known key repeats,
                    // the later value wins.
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
                    id = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0000_0004.inv()
                }
                3 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0000_0008.inv()
                }
                4 -> {
                    createDate = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0000_0010.inv()
                }
                5 -> {
                    lastOpTime = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0000_0020.inv()
                }
                6 -> {
                    rev = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0x0000_0040.inv()
                }
                7 -> {
                    parentId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0000_0080.inv()
                }
                8 -> {
                    size = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0x0000_0100.inv()
                }
                9 -> {
                    md5 = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0000_0200.inv()
                }
                10 -> {
                    mediaType = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x0000_0400.inv()
                }
                11 -> {
                    fileDownloadUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0000_0800.inv()
                }
            }
        }
        reader.endObject()
        // All twelve properties were read, so no defaults are needed.
        if (mask == 0xffff_f000.toInt()) {
            // Reached only when mask is 0xFFFFF000, meaning every one of the twelve bits was
            // cleared.
            return FileInfo(
                resCode = resCode,
                resMessage = resMessage,
                id = id,
                name = name,
                createDate = createDate,
                lastOpTime = lastOpTime,
                rev = rev,
                parentId = parentId,
                size = size,
                md5 = md5,
                mediaType = mediaType,
                fileDownloadUrl = fileDownloadUrl,
            )
        } else {
            // The parameter types must mirror FileInfo's constructor: boxed Long and Int for the
            // nullable rev, size and mediaType, then the primitive int mask and the marker. A
            // mismatch fails at getDeclaredConstructor.
            val localConstructor = this.constructorRef ?:
                (FileInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Long::class.javaObjectType, String::class.java, Long::class.javaObjectType, String::class.java, Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it })
            // Example: a response without md5 leaves bit 9 set, giving mask 0xFFFFF200, so the
            // constructor substitutes FileInfo's default for md5 and ignores the null local.
            return localConstructor.newInstance(resCode, resMessage, id, name, createDate, lastOpTime, rev, parentId, size, md5, mediaType, fileDownloadUrl, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: FileInfo?) {
        // A null FileInfo is rejected here; callers that need null output wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("res_code")
        this.nullableStringAdapter.toJson(writer, value_.resCode)
        writer.name("res_message")
        this.nullableStringAdapter.toJson(writer, value_.resMessage)
        writer.name("id")
        this.nullableStringAdapter.toJson(writer, value_.id)
        writer.name("name")
        this.nullableStringAdapter.toJson(writer, value_.name)
        writer.name("createDate")
        this.nullableStringAdapter.toJson(writer, value_.createDate)
        writer.name("lastOpTime")
        this.nullableStringAdapter.toJson(writer, value_.lastOpTime)
        writer.name("rev")
        this.nullableLongAdapter.toJson(writer, value_.rev)
        writer.name("parentId")
        this.nullableStringAdapter.toJson(writer, value_.parentId)
        writer.name("size")
        this.nullableLongAdapter.toJson(writer, value_.size)
        writer.name("md5")
        this.nullableStringAdapter.toJson(writer, value_.md5)
        writer.name("mediaType")
        this.nullableIntAdapter.toJson(writer, value_.mediaType)
        writer.name("fileDownloadUrl")
        this.nullableStringAdapter.toJson(writer, value_.fileDownloadUrl)
        writer.endObject()
    }
}
