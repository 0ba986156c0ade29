/*
 * Maps JSON objects with keys season and episode to EditSearchDetailResponse and back, using list
 * adapters for EditDetailSeason and EditDetailEpisode taken from Moshi. fromJson never throws for
 * a missing or null key; either case leaves that list null. Unknown keys are skipped, and when a
 * key repeats the last value wins.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class EditSearchDetailResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<EditSearchDetailResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("season", "episode")

    private val seasonListAdapter: JsonAdapter<List<EditDetailSeason>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, EditDetailSeason::class.java),
        emptySet(),
        "seasonList"
    )

    private val episodeListAdapter: JsonAdapter<List<EditDetailEpisode>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, EditDetailEpisode::class.java),
        emptySet(),
        "episodeList"
    )

    override fun fromJson(reader: JsonReader): EditSearchDetailResponse {
        reader.beginObject()

        var seasonList: List<EditDetailSeason>? = null
        var episodeList: List<EditDetailEpisode>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // The list adapter's result is stored as it is, including null, since both
                // constructor parameters are nullable.
                0 -> seasonList = seasonListAdapter.fromJson(reader)
                1 -> episodeList = episodeListAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return EditSearchDetailResponse(
            seasonList = seasonList, episodeList=episodeList
        )
    }

    override fun toJson(writer: JsonWriter, value_: EditSearchDetailResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Both keys are written in a fixed order even when a list is null. A null response object
        // throws instead of producing JSON null.
        writer.beginObject()
        writer.name("season")
        seasonListAdapter.toJson(writer, value_.seasonList)
        writer.name("episode")
        episodeListAdapter.toJson(writer, value_.episodeList)
        writer.endObject()
    }

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("EditSearchDetailResponse").append(')')
    }
}
