/*
 * Converts a JSON page of folder contents to FileListAO and back. The two counts are read as
 * non-null ints, and a JSON null for either ends parsing with an exception. The folder and file
 * lists go through nullable list adapters, whose elements Moshi parses with the adapters it finds
 * for M189Folder and FileInfo. A bitmask of the keys seen chooses between the plain constructor
 * and the default-argument one.
 */
package com.netease.libclouddisk.request.m189

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FileListAOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FileListAO>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("count", "fileListSize", "folderList", "fileList")
    /**
     * Looked up by the primitive int type, since count and fileListSize are non-null Int
     * properties; one instance serves both.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "count")
    /**
     * Types.newParameterizedType builds java.util.List<M189Folder>, the Java type behind Kotlin
     * List, because a class literal alone cannot carry the element type.
     */
    private val nullableListOfM189FolderAdapter: JsonAdapter<List<M189Folder>?> =
        moshi.adapter<List<M189Folder>?>(
            Types.newParameterizedType(MutableList::class.java, M189Folder::class.java), emptySet(), "folderList")
    private val nullableListOfFileInfoAdapter: JsonAdapter<List<FileInfo>?> =
        moshi.adapter<List<FileInfo>?>(
            Types.newParameterizedType(MutableList::class.java, FileInfo::class.java), emptySet(), "fileList")
    @Volatile
    private var constructorRef: Constructor<FileListAO>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("FileListAO").append(')')
    }

    override fun fromJson(reader: JsonReader): FileListAO {
        var mask: Int = -1
        // The locals start at 0, matching FileListAO's defaults, so the !! in the all-keys branch
        // cannot throw; a key that was read has already replaced the 0 with a non-null value.
        var count: Int? = 0
        var fileListSize: Int? = 0
        var folderList: List<M189Folder>? = null
        var fileList: List<FileInfo>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
                    mask = mask and 0x0000_0001.inv()
                }
                1 -> {
                    fileListSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileListSize", "fileListSize", reader)
                    mask = mask and 0x0000_0002.inv()
                }
                2 -> {
                    folderList = nullableListOfM189FolderAdapter.fromJson(reader)
                    mask = mask and 0x0000_0004.inv()
                }
                3 -> {
                    fileList = nullableListOfFileInfoAdapter.fromJson(reader)
                    mask = mask and 0x0000_0008.inv()
                }
            }
        }
        reader.endObject()
        // All four properties were read, so no defaults are needed.
        if (mask == 0xffff_fff0.toInt()) {
            return FileListAO(
                count = count!!,
                fileListSize = fileListSize!!,
                folderList = folderList,
                fileList = fileList,
            )
        } else {
            // Uses primitive int for the two counts and MutableList, which is java.util.List, for
            // both lists; the order and types must match FileListAO's default-argument
            // constructor.
            val localConstructor = this.constructorRef ?:
                (FileListAO::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, MutableList::class.java, MutableList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it })
            // Example: a body with only fileList gives mask 0xFFFFFFF7, so the constructor uses 0,
            // 0 and null for count, fileListSize and folderList.
            return localConstructor.newInstance(count, fileListSize, folderList, fileList,mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: FileListAO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        this.intAdapter.toJson(writer, value_.count)
        writer.name("fileListSize")
        this.intAdapter.toJson(writer, value_.fileListSize)
        writer.name("folderList")
        this.nullableListOfM189FolderAdapter.toJson(writer, value_.folderList)
        writer.name("fileList")
        this.nullableListOfFileInfoAdapter.toJson(writer, value_.fileList)
        writer.endObject()
    }
}
