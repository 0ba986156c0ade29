/*
 * Reads and writes M139PanUserInfoData with Moshi. fromJson fills userInfoList only from that one
 * key and skips every other key with its value. toJson always writes the key, even when the list
 * is null.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class M139PanUserInfoDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<M139PanUserInfoData>() {
    private val options = JsonReader.Options.of(
        "userInfoList"
    )

    /**
     * The element type must be built at runtime with Types.newParameterizedType, because
     * List<M139PanUserInfoList> is erased on the JVM.
     */
    private val userInfoListAdapter: JsonAdapter<List<M139PanUserInfoList>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            M139PanUserInfoList::class.java
        ),
        emptySet(),
        "userInfoList"
    )

    override fun fromJson(reader: JsonReader): M139PanUserInfoData {
        var userInfoList: List<M139PanUserInfoList>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null and an absent key both leave userInfoList null.
                0 -> userInfoList = userInfoListAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return M139PanUserInfoData(
            userInfoList = userInfoList
        )
    }

    override fun toJson(writer: JsonWriter, value: M139PanUserInfoData?) {
        // This adapter throws on a null top-level value; nullSafe() must wrap it to allow one.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("userInfoList")
        userInfoListAdapter.toJson(writer, value.userInfoList)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(M139PanUserInfoData)"
}
