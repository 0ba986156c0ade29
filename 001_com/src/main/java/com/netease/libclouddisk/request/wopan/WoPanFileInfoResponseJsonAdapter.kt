/*
 * Converts between JSON and WoPanFileInfoResponse with Moshi. fromJson sends each known key to a
 * child adapter built once in the constructor and records the keys it saw in a bitmask. It then
 * builds the result through the plain constructor when all three keys appeared, and otherwise
 * through a cached reflective default-arguments constructor. toJson writes the three keys in a
 * fixed order.
 */
package com.netease.libclouddisk.request.wopan

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WoPanFileInfoResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WoPanFileInfoResponse>() {
    /**
     * selectName returns a key's index in this list, and the branches in fromJson are numbered to
     * match, so reordering this list rebinds the fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "fileInfoList",
            "nextPage",
            "meta",
        )

    private val fileInfoListAdapter: JsonAdapter<List<WoPanFileInfo>?> =
        moshi.adapter<List<WoPanFileInfo>?>(
            Types.newParameterizedType(List::class.java, WoPanFileInfo::class.java),
            emptySet(),
            "fileInfoList",
        )

    private val nextPageAdapter: JsonAdapter<Boolean?> =
        moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "nextPage")

    private val metaAdapter: JsonAdapter<WoPanResponseMeta?> =
        moshi.adapter<WoPanResponseMeta?>(WoPanResponseMeta::class.java, emptySet(), "meta")

    @Volatile private var cachedConstructor: Constructor<WoPanFileInfoResponse>? = null

    override fun fromJson(reader: JsonReader): WoPanFileInfoResponse? {
        reader.beginObject()
        var fileInfoList: List<WoPanFileInfo>? = null
        var nextPage: Boolean? = null
        var meta: WoPanResponseMeta? = null
        // Each bit (1 fileInfoList, 2 nextPage, 4 meta) starts set and is cleared when its key is
        // read, even if the value is JSON null.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    fileInfoList = fileInfoListAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    nextPage = nextPageAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    meta = metaAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                -1 -> {
                    // Unknown keys are dropped together with their whole value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with the low three bits cleared, so all keys were present. Example: a body with
        // only "meta" leaves mask0 at -5, with bits 1 and 2 still set, and goes to the branch
        // below.
        if (mask0 == -8) {
            return WoPanFileInfoResponse(
                fileInfoList = fileInfoList,
                nextPage = nextPage,
                meta = meta,
            )
        } else {
            // The synthetic constructor takes the fields, then the mask naming which parameters
            // get their declared defaults, then a marker argument passed as null.
            val localConstructor: Constructor<WoPanFileInfoResponse> =
                cachedConstructor
                    ?: WoPanFileInfoResponse::class.java
                        .getDeclaredConstructor(
                            List::class.java,
                            Boolean::class.javaObjectType,
                            WoPanResponseMeta::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                        ).also { 
                            cachedConstructor = it
                        }
            return localConstructor.newInstance(
                fileInfoList,
                nextPage,
                meta,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: WoPanFileInfoResponse?,
    ) {
        // Null is rejected; wrap this adapter with nullSafe() to write null values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("fileInfoList")
        fileInfoListAdapter.toJson(writer, value_.fileInfoList)
        writer.name("nextPage")
        nextPageAdapter.toJson(writer, value_.nextPage)
        writer.name("meta")
        metaAdapter.toJson(writer, value_.meta)
        writer.endObject()
    }

    override fun toString(): String = buildString(43) { append("GeneratedJsonAdapter(WoPanFileInfoResponse)") }
}
