/*
 * Moshi adapter that reads and writes M189PanListFileResponse by hand. fromJson matches the keys
 * res_code, res_message and fileListAO by their position in options and records which ones were
 * seen in a bitmask. It then builds the object with the plain constructor or with the Kotlin
 * defaults constructor. toJson writes all three keys back in the same order.
 */
package com.netease.libclouddisk.request.m189

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M189PanListFileResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<M189PanListFileResponse>() {
    /**
     * Indexes 0, 1 and 2 here are the branch numbers in fromJson, so reordering these names breaks
     * the mapping.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("res_code", "res_message", "fileListAO")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "code")

    private val fileListAdapter: JsonAdapter<FileListAO?> = moshi.adapter(FileListAO::class.java, emptySet(), "fileListAO")

    /**
     * The reflective defaults constructor is looked up once and cached; it is volatile so a
     * reference stored by one thread is visible to the others.
     */
    @Volatile
    private var constructorRef: Constructor<M189PanListFileResponse>? = null

    override fun fromJson(reader: JsonReader): M189PanListFileResponse? {
        var code: String? = null
        var message: String? = null
        var fileList: FileListAO? = null
        reader.beginObject()
        // Starts with every bit set, and reading key i clears bit i. For example, if only res_code
        // is present the mask becomes -1 and ~1 = -2, which leaves bits 1 and 2 set.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    code = stringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    message = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    fileList = fileListAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
            }
        }
        reader.endObject()
        // -8 is ~7, meaning all three keys were seen, even if their values were JSON null, so the
        // plain constructor is used.
        if (mask == -8) {
            return M189PanListFileResponse(code, message, fileList)
        }
        // Bits still set in the mask mark fields that keep their default values
        val localConstructor: Constructor<M189PanListFileResponse> = this.constructorRef
            ?: M189PanListFileResponse::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                FileListAO::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The mask tells the constructor which arguments to replace with their defaults, and the
        // trailing null fills the marker parameter.
        return localConstructor.newInstance(code, message, fileList, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: M189PanListFileResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("res_code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("res_message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("fileListAO")
        fileListAdapter.toJson(writer, value_.fileListAO)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(45) { append("GeneratedJsonAdapter(M189PanListFileResponse)") }
    }
}
