/*
 * Maps JSON objects keyed total and list to GuangyaListResponseData and back. While reading, total
 * goes through a primitive int adapter and list through a List<GuangyaFileInfo> adapter, and a bit
 * is cleared in the mask for each key met. When both keys came, the values go straight to the
 * constructor; otherwise a cached reflective constructor receives the mask, so total falls back to
 * 0 or list falls back to null.
 */
package com.netease.libclouddisk.request.guangya

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class GuangyaListResponseDataJsonAdapter(moshi: Moshi) : JsonAdapter<GuangyaListResponseData>() {

    override fun toString(): String =
        buildString(45) { append("GeneratedJsonAdapter").append('(').append("GuangyaListResponseData").append(')') }

    private val options: JsonReader.Options = JsonReader.Options.of("total", "list")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "total")

    private val listAdapter: JsonAdapter<List<GuangyaFileInfo>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        GuangyaFileInfo::class.java), emptySet(), "list")

    @Volatile
    private var cachedConstructor: Constructor<GuangyaListResponseData>? = null

    override fun fromJson(reader: JsonReader): GuangyaListResponseData {
        // Typed as nullable only to hold the adapter result; it starts at 0 and is never left
        // null, since a null total throws below.
        var total: Int? = 0
        var list: List<GuangyaFileInfo>? = null
        // Each cleared bit marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for total makes parsing fail instead of falling back
                    // to 0.
                    total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    list = listAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // With two properties, a full read gives 0xfffffffc; {"list":[]} alone gives 0xfffffffd,
        // so the reflective path supplies a total of 0.
        if (mask0 == 0xfffffffc.toInt()) {
            return GuangyaListResponseData(
                total = total!!,
                list = list
            )
        } else {
            // Missing properties fall back to their defaults through the synthetic constructor
            val localConstructor: Constructor<GuangyaListResponseData> = cachedConstructor ?:
                    GuangyaListResponseData::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, List::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { cachedConstructor = it; }
            return localConstructor.newInstance(total, list, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, data: GuangyaListResponseData?) {
        if (data == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("total")
        // total is always written as a number, while list may be written as null.
        intAdapter.toJson(writer, data.total)
        writer.name("list")
        listAdapter.toJson(writer, data.list)
        writer.endObject()
    }
}
