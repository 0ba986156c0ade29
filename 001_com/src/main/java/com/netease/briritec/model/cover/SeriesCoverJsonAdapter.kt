/*
 * Converts SeriesCover objects to and from JSON with Moshi. fromJson walks the object once and
 * matches each key by index against the options table. It holds each value in a local variable,
 * and only after endObject does it create a SeriesCover and copy those values over its defaults.
 * toJson writes all seventeen keys in a fixed order. Non-null properties throw on a JSON null,
 * while nullable ones record whether their key was seen, so that an explicit null can replace a
 * default.
 */
package com.netease.briritec.model.cover

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SeriesCoverJsonAdapter(moshi: Moshi) : JsonAdapter<SeriesCover>() {
    /**
     * The position of each name here is the index that selectName returns and that the when
     * branches in fromJson match on. For example, "vote" is 1 and "album_ids" is 16, so reordering
     * this list without renumbering the branches would send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tmdb_id", "vote",
            "id", "type", "media_filter_type", "media_filter_name", "source",
            "background_image", "background_image_fallback", "title", "subtitle",
            "release_year", "origin_country", "emby_source_id", "item_id",
            "credentials_id", "album_ids")

    /**
     * This adapter serves every non-null String property. The "tmdbId" argument is only the name
     * Moshi reports in its error messages, even though tmdbId is not the only field that uses this
     * adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "tmdbId")

    /**
     * This uses the primitive int type, so a JSON null can't become a valid value; type and
     * mediaFilterType share this adapter.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
            emptySet(), "type")

    /**
     * This uses the boxed Integer type, so a JSON null is read as Kotlin null rather than being
     * rejected.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "source")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "backgroundImage")

    /**
     * origin_country and album_ids both use this adapter, which reads a JSON array of strings or
     * null.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                    emptySet(), "originCountry")

    override fun toString(): String {
        return "GeneratedJsonAdapter(SeriesCover)"
    }

    override fun fromJson(reader: JsonReader): SeriesCover {
        reader.beginObject()
        // A null local means the key was absent, and for non-null fields the constructed object
        // then keeps its default value.
        var tmdbId: String? = null
        var vote: String? = null
        var id: String? = null
        var type: Int? = null
        var mediaFilterType: Int? = null
        var mediaFilterName: String? = null
        // The IsSet flags separate "key missing" from "key present with null". Both cases leave
        // the local null, but only the second one overwrites the default.
        var sourceIsSet = false
        var source: Int? = null
        var backgroundImageIsSet = false
        var backgroundImage: String? = null
        var backgroundImageFallbackIsSet = false
        var backgroundImageFallback: String? = null
        var title: String? = null
        var subtitleIsSet = false
        var subtitle: String? = null
        var releaseYearIsSet = false
        var releaseYear: String? = null
        var originCountryIsSet = false
        var originCountry: List<String>? = null
        var embySourceIdIsSet = false
        var embySourceId: String? = null
        var itemIdIsSet = false
        var itemId: String? = null
        var credentialsIdIsSet = false
        var credentialsId: String? = null
        var albumIdsIsSet = false
        var albumIds: List<String>? = null
        while (reader.hasNext()) {
            // selectName returns the index of the key in options, or -1 for a key it doesn't know.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values (including nested objects) are skipped, so
                    // extra fields in the payload don't fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    tmdbId = stringAdapter.fromJson(reader)
                    if (tmdbId == null) {
                        // A JSON null for a required key aborts parsing with the exception built
                        // by Util.unexpectedNull, which names the property, the JSON key and the
                        // reader's path.
                        throw Util.unexpectedNull("tmdbId", "tmdb_id", reader)
                    }
                }

                1 -> {
                    vote = stringAdapter.fromJson(reader)
                    if (vote == null) {
                        throw Util.unexpectedNull("vote", "vote", reader)
                    }
                }

                2 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }

                3 -> {
                    // A type value read here is later assigned over the 3 set by the SeriesCover
                    // init block.
                    type = intAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }

                4 -> {
                    mediaFilterType = intAdapter.fromJson(reader)
                    if (mediaFilterType == null) {
                        throw Util.unexpectedNull("mediaFilterType", "media_filter_type", reader)
                    }
                }

                5 -> {
                    mediaFilterName = stringAdapter.fromJson(reader)
                    if (mediaFilterName == null) {
                        throw Util.unexpectedNull("mediaFilterName", "media_filter_name", reader)
                    }
                }

                6 -> {
                    // Null is accepted here, and the flag ensures that "source": null really
                    // clears the field.
                    source = nullableIntAdapter.fromJson(reader)
                    sourceIsSet = true
                }

                7 -> {
                    backgroundImage = nullableStringAdapter.fromJson(reader)
                    backgroundImageIsSet = true
                }

                8 -> {
                    backgroundImageFallback = nullableStringAdapter.fromJson(reader)
                    backgroundImageFallbackIsSet = true
                }

                9 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }

                10 -> {
                    subtitle = nullableStringAdapter.fromJson(reader)
                    subtitleIsSet = true
                }

                11 -> {
                    releaseYear = nullableStringAdapter.fromJson(reader)
                    releaseYearIsSet = true
                }

                12 -> {
                    originCountry = nullableListOfStringAdapter.fromJson(reader)
                    originCountryIsSet = true
                }

                13 -> {
                    embySourceId = nullableStringAdapter.fromJson(reader)
                    embySourceIdIsSet = true
                }

                14 -> {
                    itemId = nullableStringAdapter.fromJson(reader)
                    itemIdIsSet = true
                }

                15 -> {
                    credentialsId = nullableStringAdapter.fromJson(reader)
                    credentialsIdIsSet = true
                }

                16 -> {
                    albumIds = nullableListOfStringAdapter.fromJson(reader)
                    albumIdsIsSet = true
                }
            }
        }
        reader.endObject()
        // The no-argument constructor runs the init block, so type is 3 and vote is "0.0" before
        // any parsed values are applied.
        val seriesCover = SeriesCover()
        seriesCover.apply {
            // The Elvis fallback keeps the current default when the key was absent. For example, a
            // payload without "vote" leaves vote as "0.0".
            this.tmdbId = tmdbId ?: this.tmdbId
            this.vote = vote ?: this.vote
            this.id = id ?: this.id
            this.type = type ?: this.type
            this.mediaFilterType = mediaFilterType ?: this.mediaFilterType
            this.mediaFilterName = mediaFilterName ?: this.mediaFilterName
            // For nullable fields only the IsSet flag decides whether to assign. If "source" was
            // absent, the default is kept; if it was present as null, source becomes null.
            if (sourceIsSet) { this.source = source }
            if (backgroundImageIsSet) { this.backgroundImage = backgroundImage }
            if (backgroundImageFallbackIsSet) { this.backgroundImageFallback = backgroundImageFallback }
            this.title = title ?: this.title
            if (subtitleIsSet) { this.subtitle = subtitle }
            if (releaseYearIsSet) { this.releaseYear = releaseYear }
            if (originCountryIsSet) { this.originCountry = originCountry as MutableList<String>? }
            if (embySourceIdIsSet) { this.embySourceId = embySourceId }
            if (itemIdIsSet) { this.itemId = itemId }
            if (credentialsIdIsSet) { this.credentialsId = credentialsId }
            if (albumIdsIsSet) { this.albumIds = albumIds as MutableList<String>? }
        }
        return seriesCover
    }

    override fun toJson(writer: JsonWriter, value: SeriesCover?) {
        // This adapter rejects a null SeriesCover outright; callers who need to write null must
        // wrap it with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written in the same order, whatever values the object holds.
        writer.name("tmdb_id")
        stringAdapter.toJson(writer, value.tmdbId)
        writer.name("vote")
        stringAdapter.toJson(writer, value.vote)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("type")
        // type is written exactly as stored, so a value other than 3 survives a round trip.
        intAdapter.toJson(writer, value.type)
        writer.name("media_filter_type")
        intAdapter.toJson(writer, value.mediaFilterType)
        writer.name("media_filter_name")
        stringAdapter.toJson(writer, value.mediaFilterName)
        writer.name("source")
        // Nullable fields pass null to the writer, and whether the key then appears in the output
        // depends on the JsonWriter's serializeNulls setting.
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
        // The last key written must be followed by endObject to close the object that beginObject
        // opened.
        nullableListOfStringAdapter.toJson(writer, value.albumIds)
        writer.endObject()
    }

}
