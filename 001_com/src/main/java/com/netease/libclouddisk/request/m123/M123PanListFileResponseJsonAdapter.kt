/*
 * Reads and writes the JSON form of M123PanListFileResponse, whose keys are lastFileId and
 * fileList, through a Long adapter and a List<FileInfo> adapter obtained from Moshi. fromJson
 * walks the object once, skips unknown keys, and records in a bitmask which of the two keys it
 * met. When both keys were met it calls the primary constructor. Otherwise it calls the synthetic
 * default-argument constructor, whose reflective lookup is cached in constructorRef, so absent
 * properties take their Kotlin defaults.
 */
package com.netease.libclouddisk.request.m123

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class M123PanListFileResponseJsonAdapter(
    moshi: Moshi
): JsonAdapter<M123PanListFileResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("lastFileId",
        "fileList")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "lastFileId")

    private val fileListAdapter: JsonAdapter<List<FileInfo>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, FileInfo::class.java), emptySet(),
            "fileList")

    override fun fromJson(reader: JsonReader): M123PanListFileResponse {
        var lastFileId: Long = 0L
        var fileList: List<FileInfo>? = null
        // Each cleared bit of mask0 marks a property read from the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for lastFileId throws here rather than leaving 0, while fileList
                    // below accepts null.
                    lastFileId = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastFileId",
                        "lastFileId", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    fileList = this.fileListAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means bits 0 and 1 were both cleared. If only fileList arrived, mask0 is
        // 0xfffffffd, so bit 0 stays set and the default constructor substitutes the declared
        // default for lastFileId.
        if (mask0 == 0xfffffffc.toInt()) {
            return M123PanListFileResponse(
                lastFileId = lastFileId,
                fileList = fileList
            )
        } else {
            val localConstructor: Constructor<M123PanListFileResponse> = this.constructorRef
                ?: M123PanListFileResponse::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // The trailing null fills the DefaultConstructorMarker parameter, which only keeps
            // this synthetic constructor's signature distinct.
            return localConstructor.newInstance(
                lastFileId,
                fileList,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: M123PanListFileResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("lastFileId")
        this.longAdapter.toJson(writer, value.lastFileId)
        writer.name("fileList")
        // Both keys are always written, so a null fileList goes to the list adapter instead of the
        // key being skipped.
        this.fileListAdapter.toJson(writer, value.fileList)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("M123PanListFileResponse")
        append(')')
    }

    @Volatile
    private var constructorRef: Constructor<M123PanListFileResponse>? = null
}
