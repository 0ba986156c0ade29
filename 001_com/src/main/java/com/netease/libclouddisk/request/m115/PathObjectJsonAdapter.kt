/*
 * Converts PathObject to and from a JSON object with the keys name, file_id, cid and file_name.
 * fromJson matches each key against options by index, reads its string and clears one bit of
 * localMask for it; unknown keys are skipped with their values. If all four keys were seen, the
 * primary constructor is called directly. Otherwise a reflectively found constructor takes the
 * mask and fills in the Kotlin defaults for the missing fields. toJson writes the same four keys
 * back.
 */
package com.netease.libclouddisk.request.m115

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PathObjectJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PathObject>() {
    @JvmField
    val options: JsonReader.Options = JsonReader.Options.of("name",
            "file_id", "cid", "file_name")

    @JvmField
    val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "name")

    @JvmField
    val stringAdapter2: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "fileName")

    @Volatile
    @JvmField
    var cachedConstructor: Constructor<PathObject>? = null

    override fun fromJson(reader: JsonReader): PathObject {
        // Starts with every bit set, and each recognised key clears its own bit: name 1, file_id
        // 2, cid 4 and file_name 8. A name, file_id or cid sent as JSON null still clears its bit,
        // so that field stays null instead of taking its default.
        var localMask = -1
        reader.beginObject()
        var name: String? = null
        var fileId: String? = null
        var cid: String? = null
        var fileName: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = stringAdapter.fromJson(reader)
                    localMask = localMask and 1.inv()
                }
                1 -> {
                    fileId = stringAdapter.fromJson(reader)
                    localMask = localMask and 2.inv()
                }
                2 -> {
                    cid = stringAdapter.fromJson(reader)
                    localMask = localMask and 4.inv()
                }
                // A JSON null for file_name throws here, so a cleared bit 3 guarantees fileName
                // is non-null.
                3 -> {
                    fileName =
                        stringAdapter2.fromJson(reader)
                            ?: throw Util.unexpectedNull("fileName",
                                    "file_name", reader)
                    localMask = localMask and 8.inv()
                }
            }
        }
        reader.endObject()
        // -16 is -1 with the low four bits cleared, so all four keys were present. For example, if
        // only cid and file_name arrive, the mask is -1 & ~4 & ~8 = -13, and the else branch runs.
        return if (localMask == -16) {
            PathObject(
                name,
                fileId,
                cid,
                fileName!!
            )
        } else {
            // The defaults constructor is looked up once and cached. Concurrent first calls may
            // each look it up, and any of the results is stored.
            var constructorRef = cachedConstructor
            if (constructorRef == null) {
                constructorRef = PathObject::class.java.getDeclaredConstructor(
                        String::class.java, String::class.java, String::class.java,
                        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                cachedConstructor = constructorRef
            }
            // Each bit still set makes this constructor use the declared default in place of the
            // null passed, so a missing name becomes "".
            constructorRef.newInstance(name, fileId, cid, fileName,
                    localMask, null
            )
        }
    }

    /**
     * Writes all four keys in a fixed order. A null PathObject throws instead of being written.
     */
    override fun toJson(writer: JsonWriter, value: PathObject?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("file_id")
        stringAdapter.toJson(writer, value.fileId)
        writer.name("cid")
        stringAdapter.toJson(writer, value.cid)
        writer.name("file_name")
        stringAdapter2.toJson(writer, value.fileName)
        writer.endObject()
    }

    override fun toString(): String {
        val sb = StringBuilder(32)
        sb.append("GeneratedJsonAdapter").append('(').append("PathObject").append(')')
        return sb.toString()
    }
}
