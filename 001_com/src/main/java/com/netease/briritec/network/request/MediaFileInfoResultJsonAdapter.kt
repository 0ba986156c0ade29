/*
 * Converts MediaFileInfoResult to and from JSON, mapping each snake_case key to its property.
 * fromJson gathers values into nullable locals while it walks the object, then builds the result
 * and throws if a required string is absent or null. toJson writes all seven keys in a fixed
 * order.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MediaFileInfoResultJsonAdapter(moshi: Moshi) : JsonAdapter<MediaFileInfoResult>() {
    /**
     * The position of each name here is the branch number in the when inside fromJson. Reordering
     * this list without renumbering those branches would send values into the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "file_id",
        "file_path",
        "media_name",
        "media_type",
        "season_number",
        "episode_number",
        "advice_episode_number"
    )

    private val fileIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "fileId")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "filePath")
    /**
     * javaObjectType selects the boxed Integer adapter, so a JSON null for any of the four number
     * fields gives null instead of failing.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "mediaType")

    /**
     * A key that appears twice overwrites the earlier value, because each branch just reassigns
     * its variable. For example, {"file_path":"a","media_name":"b","x":1} leaves fileId and all
     * the numbers null, and x is skipped.
     */
    override fun fromJson(reader: JsonReader): MediaFileInfoResult {
        var fileId: String? = null
        var filePath: String? = null
        var mediaName: String? = null
        var mediaType: Int? = null
        var seasonNumber: Int? = null
        var episodeNumber: Int? = null
        var adviceEpisodeNumber: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> fileId = fileIdAdapter.fromJson(reader)
                // An explicit null for file_path or media_name fails here, while an absent key is
                // caught after the loop by missingProperty.
                1 -> filePath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("filePath", "file_path", reader)
                2 -> mediaName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mediaName", "media_name", reader)
                3 -> mediaType = integerAdapter.fromJson(reader)
                4 -> seasonNumber = integerAdapter.fromJson(reader)
                5 -> episodeNumber = integerAdapter.fromJson(reader)
                6 -> adviceEpisodeNumber = integerAdapter.fromJson(reader)
                -1 -> {
                    // selectName leaves an unmatched name unread, so both the name and its value
                    // must be skipped to keep the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return MediaFileInfoResult(
            fileId = fileId,
            filePath = filePath ?: throw Util.missingProperty("filePath", "file_path", reader),
            mediaName = mediaName ?: throw Util.missingProperty("mediaName", "media_name", reader),
            mediaType = mediaType,
            seasonNumber = seasonNumber,
            episodeNumber = episodeNumber,
            adviceEpisodeNumber = adviceEpisodeNumber
        )
    }

    override fun toJson(writer: JsonWriter, value_: MediaFileInfoResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file_id").also { fileIdAdapter.toJson(writer, value_.fileId) }
        writer.name("file_path").also { stringAdapter.toJson(writer, value_.filePath) }
        writer.name("media_name").also { stringAdapter.toJson(writer, value_.mediaName) }
        writer.name("media_type").also { integerAdapter.toJson(writer, value_.mediaType) }
        writer.name("season_number").also { integerAdapter.toJson(writer, value_.seasonNumber) }
        writer.name("episode_number").also { integerAdapter.toJson(writer, value_.episodeNumber) }
        writer.name("advice_episode_number").also { integerAdapter.toJson(writer, value_.adviceEpisodeNumber) }
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MediaFileInfoResult)"
}
