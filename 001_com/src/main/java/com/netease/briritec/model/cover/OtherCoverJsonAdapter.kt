/*
 * Converts OtherCover objects to and from JSON with Moshi, using six sub-adapters, including one
 * for File, taken once from the Moshi instance given to the constructor. fromJson gathers
 * recognised keys into locals in whatever order they arrive and ignores unknown keys. It then
 * builds a fresh OtherCover and overwrites only the fields whose keys appeared. toJson emits all
 * sixteen keys in a fixed order. The name list in options has to stay aligned with the numbered
 * branches of fromJson.
 */
package com.netease.briritec.model.cover

import com.netease.briritec.model.File
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OtherCoverJsonAdapter(moshi: Moshi) : JsonAdapter<OtherCover>() {
    /**
     * Position in this list is the number selectName returns, -1 meaning no match; file is at 0,
     * so every shared key sits one lower than in MovieCoverJsonAdapter's list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "file", "id", "type", "media_filter_type", "media_filter_name",
        "source", "background_image", "background_image_fallback", "title",
        "subtitle", "release_year", "origin_country", "emby_source_id",
        "item_id", "credentials_id", "album_ids",
    )
    /**
     * File is optional, so this adapter may yield null, and fromJson records the key's presence
     * with fileSet.
     */
    private val nullableFileAdapter: JsonAdapter<File?> = moshi.adapter(
        File::class.java, emptySet(), "file"
    )
    /**
     * Used only for required strings (id, media_filter_name, title); a JSON null in any of them
     * throws through Util.unexpectedNull.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "id"
    )
    /**
     * Primitive Int for type and media_filter_type, where null is also rejected.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!, emptySet(), "type"
    )
    /**
     * Boxed so source accepts null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(), "source"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "backgroundImage"
    )
    /**
     * One List<String> adapter serves both origin_country and album_ids.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "originCountry",
    )

    /**
     * Builds the cover only after endObject, so an exception mid-read leaves no half-filled
     * object.
     */
    override fun fromJson(reader: JsonReader): OtherCover {
        var file: File? = null
        // Set flags mark keys that were present even with a null value; without them, an explicit
        // null could not be told from a missing key and would never clear the default.
        var fileSet = false
        var id: String? = null
        var type: Int? = null
        var mediaFilterType: Int? = null
        var mediaFilterName: String? = null
        var source: Int? = null
        var sourceSet = false
        var backgroundImage: String? = null
        var backgroundImageSet = false
        var backgroundImageFallback: String? = null
        var backgroundImageFallbackSet = false
        var title: String? = null
        var subtitle: String? = null
        var subtitleSet = false
        var releaseYear: String? = null
        var releaseYearSet = false
        var originCountry: List<String>? = null
        var originCountrySet = false
        var embySourceId: String? = null
        var embySourceIdSet = false
        var itemId: String? = null
        var itemIdSet = false
        var credentialsId: String? = null
        var credentialsIdSet = false
        var albumIds: List<String>? = null
        var albumIdsSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    file = nullableFileAdapter.fromJson(reader)
                    fileSet = true
                }

                1 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)

                // Accepts any integer; a value other than 1 replaces the constructor's type and
                // makes isValid fail.
                2 -> type = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)

                3 -> mediaFilterType = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "mediaFilterType", "media_filter_type", reader
                    )

                4 -> mediaFilterName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "mediaFilterName", "media_filter_name", reader
                    )

                5 -> {
                    source = nullableIntAdapter.fromJson(reader)
                    sourceSet = true
                }

                6 -> {
                    backgroundImage = nullableStringAdapter.fromJson(reader)
                    backgroundImageSet = true
                }

                7 -> {
                    backgroundImageFallback = nullableStringAdapter.fromJson(reader)
                    backgroundImageFallbackSet = true
                }

                8 -> title = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title", "title", reader)

                9 -> {
                    subtitle = nullableStringAdapter.fromJson(reader)
                    subtitleSet = true
                }

                10 -> {
                    releaseYear = nullableStringAdapter.fromJson(reader)
                    releaseYearSet = true
                }

                11 -> {
                    originCountry = nullableListOfStringAdapter.fromJson(reader)
                    originCountrySet = true
                }

                12 -> {
                    embySourceId = nullableStringAdapter.fromJson(reader)
                    embySourceIdSet = true
                }

                13 -> {
                    itemId = nullableStringAdapter.fromJson(reader)
                    itemIdSet = true
                }

                14 -> {
                    credentialsId = nullableStringAdapter.fromJson(reader)
                    credentialsIdSet = true
                }

                15 -> {
                    albumIds = nullableListOfStringAdapter.fromJson(reader)
                    albumIdsSet = true
                }

                -1 -> {
                    // Unknown key: both name and value, with any nested content, are consumed, so
                    // the loop resumes on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A fresh OtherCover already has type 1 and a null file; ?: keeps defaults for absent
        // required keys, so {"id":"x"} keeps type 1 and leaves title at its BaseCover default.
        val result = OtherCover().apply {
            // Because the default is already null, "file": null and an absent file give the same
            // result here.
            if (fileSet) this.file = file
            this.id = id ?: this.id
            this.type = type ?: this.type
            this.mediaFilterType = mediaFilterType ?: this.mediaFilterType
            this.mediaFilterName = mediaFilterName ?: this.mediaFilterName
            if (sourceSet) this.source = source
            if (backgroundImageSet) this.backgroundImage = backgroundImage
            if (backgroundImageFallbackSet) this.backgroundImageFallback = backgroundImageFallback
            this.title = title ?: this.title
        }
        if (subtitleSet) result.subtitle = subtitle
        if (releaseYearSet) result.releaseYear = releaseYear
        // The cast to MutableList is unchecked on the JVM, where both types are java.util.List; it
        // only matches the type the property assignment takes.
        if (originCountrySet) result.originCountry = originCountry as MutableList<String>?
        if (embySourceIdSet) result.embySourceId = embySourceId
        if (itemIdSet) result.itemId = itemId
        if (credentialsIdSet) result.credentialsId = credentialsId
        if (albumIdsSet) result.albumIds = albumIds as MutableList<String>?
        return result
    }

    /**
     * Throws on null; wrapping with nullSafe() lets null values through.
     */
    override fun toJson(writer: JsonWriter, value: OtherCover?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("file")
        // file is written first and may be null; a present File is serialised by the File adapter
        // from Moshi.
        nullableFileAdapter.toJson(writer, value.file)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("type")
        // type goes out as stored, so a cover read from JSON writes back the type it arrived with.
        intAdapter.toJson(writer, value.type)
        writer.name("media_filter_type")
        intAdapter.toJson(writer, value.mediaFilterType)
        writer.name("media_filter_name")
        stringAdapter.toJson(writer, value.mediaFilterName)
        writer.name("source")
        nullableIntAdapter.toJson(writer, value.source)
        writer.name("background_image")
        nullableStringAdapter.toJson(writer, value.backgroundImage)
        writer.name("background_image_fallback")
        nullableStringAdapter.toJson(writer, value.backgroundImageFallback)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value.subtitle)
        writer.name("release_year")
        nullableStringAdapter.toJson(writer, value.releaseYear)
        writer.name("origin_country")
        nullableListOfStringAdapter.toJson(writer, value.originCountry)
        writer.name("emby_source_id")
        nullableStringAdapter.toJson(writer, value.embySourceId)
        writer.name("item_id")
        nullableStringAdapter.toJson(writer, value.itemId)
        writer.name("credentials_id")
        nullableStringAdapter.toJson(writer, value.credentialsId)
        writer.name("album_ids")
        nullableListOfStringAdapter.toJson(writer, value.albumIds)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(OtherCover)"
    }
}
