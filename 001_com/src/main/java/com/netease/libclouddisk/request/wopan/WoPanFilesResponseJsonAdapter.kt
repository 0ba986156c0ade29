/*
 * Converts between JSON and WoPanFilesResponse with Moshi, mapping the key "files" to fileInfoList
 * and "meta" to meta. fromJson records in a bitmask which keys appeared. It uses the plain
 * constructor when both keys appeared, and otherwise a cached reflective default-arguments
 * constructor. toJson writes both keys back in that order.
 */
package com.netease.libclouddisk.request.wopan

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WoPanFilesResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WoPanFilesResponse>() {
    /**
     * The indices here are the values selectName returns, and the numbered branches in fromJson
     * match them, so reordering this list breaks the mapping.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "files",
            "meta",
        )

    private val fileInfoListAdapter: JsonAdapter<List<WoPanFileInfo>?> =
        moshi.adapter<List<WoPanFileInfo>?>(
            Types.newParameterizedType(List::class.java, WoPanFileInfo::class.java),
            emptySet(),
            "fileInfoList",
        )

    private val metaAdapter: JsonAdapter<WoPanResponseMeta?> =
        moshi.adapter<WoPanResponseMeta?>(WoPanResponseMeta::class.java, emptySet(), "meta")

    @Volatile private var cachedConstructor: Constructor<WoPanFilesResponse>? = null

    override fun fromJson(reader: JsonReader): WoPanFilesResponse? {
        reader.beginObject()
        var fileInfoList: List<WoPanFileInfo>? = null
        var meta: WoPanResponseMeta? = null
        // Bit 1 marks fileInfoList as unread and bit 2 marks meta; reading a key clears its bit,
        // even when the value is JSON null.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    fileInfoList = fileInfoListAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    meta = metaAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 means both low bits were cleared. Example: a body holding only "meta" leaves mask0 at
        // -3 with bit 1 set, so the default-arguments constructor supplies fileInfoList's default
        // of null.
        if (mask0 == -4) {
            return WoPanFilesResponse(
                fileInfoList = fileInfoList,
                meta = meta,
            )
        } else {
            // The parameters are the two fields, the mask naming which of them to default, and a
            // marker argument passed as null.
            val localConstructor: Constructor<WoPanFilesResponse> =
                cachedConstructor
                    ?: WoPanFilesResponse::class.java
                        .getDeclaredConstructor(
                            List::class.java,
                            WoPanResponseMeta::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                        ).also { 
                            cachedConstructor = it
                        }
            return localConstructor.newInstance(
                fileInfoList,
                meta,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: WoPanFilesResponse?,
    ) {
        // Null input is rejected; wrap this adapter with nullSafe() to allow writing null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("files")
        fileInfoListAdapter.toJson(writer, value_.fileInfoList)
        writer.name("meta")
        metaAdapter.toJson(writer, value_.meta)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) { append("GeneratedJsonAdapter(WoPanFilesResponse)") }
}
