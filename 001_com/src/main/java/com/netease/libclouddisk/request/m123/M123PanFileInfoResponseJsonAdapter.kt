/*
 * Converts between JSON and M123PanFileInfoResponse. fromJson reads only fileList and skips any
 * other key. It uses the direct constructor when fileList appeared, even as null, and a cached
 * reflective defaults constructor when it did not. toJson writes fileList through the same list
 * adapter.
 */
package com.netease.libclouddisk.request.m123

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class M123PanFileInfoResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<M123PanFileInfoResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("fileList")

    /**
     * Built from the parameterized type List<FileInfo>, so each element goes through the adapter
     * Moshi resolves for FileInfo.
     */
    private val nullableListOfFileInfoAdapter: JsonAdapter<List<FileInfo>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, FileInfo::class.java),
        emptySet(), "fileList")

    @Volatile
    private var constructorRef: Constructor<M123PanFileInfoResponse>? = null

    override fun fromJson(reader: JsonReader): M123PanFileInfoResponse {
        var fileList: List<FileInfo>? = null
        // Bit 0 stays set until fileList is read, so a value of 0xfffffffe means the key was
        // present.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    fileList = nullableListOfFileInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xfffffffe.toInt()) {
            return M123PanFileInfoResponse(
                fileList = fileList
            )
        } else {
            // With the key absent, mask0 stays -1 and tells the defaults constructor to use
            // fileList's declared default. The constructor is looked up once and cached in
            // constructorRef.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                M123PanFileInfoResponse::class.java.getDeclaredConstructor(List::class.java,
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

    override fun toJson(writer: JsonWriter, value_: M123PanFileInfoResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("fileList")
        nullableListOfFileInfoAdapter.toJson(writer, value_.fileList)
        writer.endObject()
    }

    /**
     * 45 is the exact length of the result: 21 prefix characters, 23 for the class name and 1 for
     * the parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("M123PanFileInfoResponse").append(')') }
}
