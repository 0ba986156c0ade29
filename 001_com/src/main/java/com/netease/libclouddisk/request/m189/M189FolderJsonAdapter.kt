/*
 * Converts M189Folder to and from JSON with Moshi for the six keys id, name, createDate,
 * lastOpTime, rev and parentId, skipping any other key. fromJson clears one mask bit for each key
 * it sees. With all six present it calls the constructor directly; otherwise it calls the
 * reflected default-argument constructor with the mask, so absent fields get their declared
 * defaults. toJson emits all six keys in declaration order.
 */
package com.netease.libclouddisk.request.m189

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M189FolderJsonAdapter(
    moshi: Moshi
) : JsonAdapter<M189Folder>() {
    /**
     * Indexes 0 to 5 line up with the when branches and with mask bits 1, 2, 4, 8, 16 and 32.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "createDate", "lastOpTime",
        "rev", "parentId")

    /**
     * One nullable String adapter serves all five string fields.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Boxed Long adapter, so a JSON null for rev is accepted as null instead of throwing.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "rev")

    @Volatile
    private var cachedConstructor: Constructor<M189Folder>? = null

    override fun fromJson(reader: JsonReader): M189Folder? {
        var id: String? = null
        var name: String? = null
        var createDate: String? = null
        var lastOpTime: String? = null
        var rev: Long? = null
        var parentId: String? = null
        // A set bit means take the default. With only id and name, -1 & ~1 & ~2 gives -4, so
        // createDate and lastOpTime become empty, rev becomes 0 and parentId becomes null.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = stringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    name = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    createDate = stringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    lastOpTime = stringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    rev = longAdapter.fromJson(reader)

                    mask = mask and 16.inv()
                }

                5 -> {
                    parentId = stringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
            }
        }
        reader.endObject()
        // -64 is -1 with its low six bits cleared, meaning every key was present, even if some
        // held JSON null.
        return if (mask == -64) {
            M189Folder(
                id = id,
                name = name,
                createDate = createDate,
                lastOpTime = lastOpTime,
                rev = rev,
                parentId = parentId
            )
        } else {
            // Parameter types must match the data class constructor exactly, with the Int mask and
            // Moshi's marker appended; the lookup is cached after first use.
            val localConstructor: Constructor<M189Folder> = cachedConstructor ?: M189Folder::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, String::class.java, Long::class.javaObjectType, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { cachedConstructor = it }
            localConstructor.newInstance(
                id,
                name,
                createDate,
                lastOpTime,
                rev,
                parentId,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: M189Folder?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("createDate")
        stringAdapter.toJson(writer, value.createDate)
        writer.name("lastOpTime")
        stringAdapter.toJson(writer, value.lastOpTime)
        writer.name("rev")
        longAdapter.toJson(writer, value.rev)
        writer.name("parentId")
        stringAdapter.toJson(writer, value.parentId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(M189Folder)"
}
