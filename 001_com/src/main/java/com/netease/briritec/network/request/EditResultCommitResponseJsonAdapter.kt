/*
 * Converts between JSON objects and EditResultCommitResponse, reading the single key result_list
 * through a list adapter for EditResult taken from the Moshi instance. fromJson records in a bit
 * mask whether result_list appeared. If it did, fromJson calls the primary constructor directly.
 * If it did not, it finds the default-argument constructor by reflection and keeps it in a
 * volatile field so later calls can reuse it. toJson always writes result_list and throws on a
 * null response object.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class EditResultCommitResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<EditResultCommitResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("result_list")

    private val resultListAdapter: JsonAdapter<List<EditResult>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, EditResult::class.java),
        emptySet(),
        "resultList"
    )
    @Volatile
    private var constructorCache: Constructor<EditResultCommitResponse>? = null

    override fun fromJson(reader: JsonReader): EditResultCommitResponse {
        reader.beginObject()

        var resultList: List<EditResult>? = null
        // Bit 0 set means result_list has not been seen. Starting from -1 (0xffffffff), a present
        // key leaves 0xfffffffe. A missing key leaves -1, and Kotlin's default-argument
        // constructor reads the set bit as "use the default for resultList".
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws at once. If the key repeats, the later list
                    // overwrites the earlier one.
                    resultList = resultListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "resultList", "result_list", reader)
                    // Clear bit 0: result_list was present
                    mask = mask and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        if (mask == 0xfffffffe.toInt()) {
            return EditResultCommitResponse(resultList as List<EditResult>)
        } else {
            // Missing fields: go through the synthetic constructor so defaults apply
            val localConstructorCache = constructorCache
            // Two threads arriving together may each look the constructor up and store it. The
            // extra (List, int, marker) parameters match the shape Kotlin gives constructors with
            // default arguments, and the marker argument is passed as null.
            val constructor: Constructor<EditResultCommitResponse> = localConstructorCache ?:
                EditResultCommitResponse::class.java.getDeclaredConstructor(List::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorCache = it }
            return constructor.newInstance(
                resultList, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: EditResultCommitResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("result_list")
        resultListAdapter.toJson(writer, value_.resultList)
        writer.endObject()
    }

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("EditResultCommitResponse").append(')')
    }
}
