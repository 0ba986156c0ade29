/*
 * Builds a HomePageResponse from an object whose only known key is general_albums, decoded as a
 * list of JSONObject; the response's init block then converts that list. Other keys are skipped,
 * and a null or absent general_albums throws. Writing emits only general_albums, so the converted
 * albumList never appears in the output.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.json.JSONObject

class HomePageResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HomePageResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("general_albums")

    private val rawAlbumListAdapter: JsonAdapter<List<JSONObject>> = moshi.adapter(Types.newParameterizedType(
        List::class.java, JSONObject::class.java), emptySet(), "rawAlbumList")

    override fun fromJson(reader: JsonReader): HomePageResponse? {
        var rawAlbumList: List<JSONObject>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A repeated general_albums key keeps the last array read.
                    rawAlbumList = rawAlbumListAdapter.fromJson(reader)
                    if (rawAlbumList == null) {
                        throw Util.unexpectedNull("rawAlbumList", "general_albums", reader)
                    }
                }
            }
        }
        reader.endObject()
        if (rawAlbumList != null) {
            // Constructing the response also runs BaseAlbum.convert on the raw list within this
            // call.
            return HomePageResponse(rawAlbumList)
        } else {
            throw Util.missingProperty("rawAlbumList", "general_albums", reader)
        }
    }

    override fun toJson(writer: JsonWriter, value: HomePageResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("general_albums")
            // Writes the raw JSONObjects kept from parsing, not the converted albums.
            rawAlbumListAdapter.toJson(writer, value.rawAlbumList)
            writer.endObject()
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(HomePageResponse)"
    }
}
