/*
 * Reads and writes GetHomePageV2Response as a JSON object whose only key is general_albums,
 * handing the list to a List<GeneralAlbum> child adapter. The property has a Kotlin default, so
 * fromJson records in a bit mask whether the key appeared and picks a constructor from that mask.
 * It caches the reflective constructor in a volatile field shared across calls.
 */
package com.netease.briritec.network.request

import com.netease.briritec.model.album.GeneralAlbum
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for [GetHomePageV2Response].
 */
internal class GetHomePageV2ResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetHomePageV2Response>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "general_albums"
    )
    private val generalAlbumListAdapter: JsonAdapter<List<GeneralAlbum>>
    @Volatile
    private var constructor: Constructor<GetHomePageV2Response>? = null
    init {
        generalAlbumListAdapter = moshi.adapter<List<GeneralAlbum>>(
            Types.newParameterizedType(List::class.java, GeneralAlbum::class.java),
            emptySet(),
            "generalAlbumList"
        )
    }
    override fun fromJson(reader: JsonReader): GetHomePageV2Response {
        var generalAlbumList: List<GeneralAlbum>? = null
        // Every bit starts set, meaning each parameter still takes its default; clearing bit 0
        // marks general_albums as supplied.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // There is no null check here, so an explicit JSON null is accepted and still
                    // counts as supplied.
                    generalAlbumList = generalAlbumListAdapter.fromJson(reader)
                    mask0 = mask0 and -2
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A mask of -2 means bit 0 was cleared, so the plain constructor gets the parsed value.
        // Otherwise mask0 stays -1, and the defaults constructor fills the list from its declared
        // default.
        if (mask0 == -2) {
            return GetHomePageV2Response(
                generalAlbumList
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            var constructor: Constructor<GetHomePageV2Response>? = this.constructor
            if (constructor == null) {
                // Concurrent first calls may each look the constructor up; whichever is stored
                // last is reused afterwards.
                constructor = GetHomePageV2Response::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructor = constructor
            }
            // The arguments follow the looked-up signature: the list, the mask that tells which
            // parameters take defaults, and null for the marker.
            return constructor.newInstance(
                generalAlbumList,
                mask0,
                null
            )
        }
    }
    override fun toJson(writer: JsonWriter, value_: GetHomePageV2Response?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("general_albums")
        generalAlbumListAdapter.toJson(writer, value_.generalAlbumList)
        writer.endObject()
    }
    override fun toString(): String {
        return buildString(43) {
            append("GeneratedJsonAdapter(")
            append("GetHomePageV2Response")
            append(')')
        }
    }
}
