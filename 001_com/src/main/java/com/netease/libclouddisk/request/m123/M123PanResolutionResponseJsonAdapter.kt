/*
 * Converts M123PanResolutionResponse to and from JSON whose only known key is list, and hands the
 * elements to a Moshi List<M123ResolutionInfo> adapter. fromJson skips every other key and keeps a
 * one-bit mask of whether list appeared. That bit chooses between the primary constructor and a
 * cached reflective default-argument constructor.
 */
package com.netease.libclouddisk.request.m123

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class M123PanResolutionResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<M123PanResolutionResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("list")

    private val fileListAdapter: JsonAdapter<List<M123ResolutionInfo>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, M123ResolutionInfo::class.java),
            emptySet(), "fileList")

    override fun fromJson(reader: JsonReader): M123PanResolutionResponse {
        var fileList: List<M123ResolutionInfo>? = null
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
                    // An explicit JSON null is accepted here and still clears the bit, so it
                    // yields null through the primary constructor.
                    fileList = this.fileListAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // Example: {"list":[...]} leaves mask0 at 0xfffffffe and takes this branch. {} leaves it
        // at -1, so bit 0 stays set and the default constructor supplies the declared default of
        // null.
        if (mask0 == 0xfffffffe.toInt()) {
            return M123PanResolutionResponse(
                fileList = fileList
            )
        } else {
            // The lookup runs on the first object that lacks list, and later calls reuse it from
            // the volatile field.
            val localConstructor: Constructor<M123PanResolutionResponse> = this.constructorRef
                ?: M123PanResolutionResponse::class.java.getDeclaredConstructor(List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            return localConstructor.newInstance(
                fileList,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: M123PanResolutionResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // list is always written, as null when fileList is null.
        writer.name("list")
        this.fileListAdapter.toJson(writer, value.fileList)
        writer.endObject()
    }

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("M123PanResolutionResponse")
        append(')')
    }

    @Volatile
    private var constructorRef: Constructor<M123PanResolutionResponse>? = null
}
