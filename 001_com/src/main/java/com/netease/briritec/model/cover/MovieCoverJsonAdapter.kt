/*
 * Converts MovieCover objects to and from JSON with Moshi, handing each value to one of five
 * sub-adapters obtained once from the Moshi instance passed in. fromJson collects keys in any
 * order into local variables and skips unknown keys. It then copies what was found onto a fresh
 * MovieCover, so absent keys keep the defaults set by MovieCover and BaseCover. toJson passes all
 * seventeen keys in a fixed order, whatever their values. The names in options and the numbered
 * branches in fromJson must stay in the same order.
 */
package com.netease.briritec.model.cover

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MovieCoverJsonAdapter(moshi: Moshi) : JsonAdapter<MovieCover>() {
    /**
     * selectName returns the position of the matched name in this list, or -1, and that number
     * picks the when branch, so inserting or reordering a name shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "tmdb_id", "vote", "id", "type", "media_filter_type",
        "media_filter_name", "source", "background_image", "background_image_fallback",
        "title", "subtitle", "release_year", "origin_country", "emby_source_id",
        "item_id", "credentials_id", "album_ids"
    )
    /**
     * Non-null adapter for the required strings; the branches that use it still check for null and
     * throw via Util.unexpectedNull, so a JSON null for tmdb_id, vote, id, media_filter_name or
     * title fails the whole read.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "tmdbId"
    )
    /**
     * Primitive int, used for type and media_filter_type; a JSON null for either throws instead of
     * keeping the default.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!, emptySet(), "type"
    )
    /**
     * Boxed Integer so source can hold and emit null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(), "source"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "backgroundImage"
    )
    /**
     * List<String> adapter shared by origin_country and album_ids.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "originCountry"
    )

    /**
     * Reads one JSON object; a malformed value or a null for a required key throws before any
     * cover is built.
     */
    override fun fromJson(reader: JsonReader): MovieCover {
        // Nullable fields pair their local with a ...Set flag because null is a real parsed value
        // there: the flag tells a key sent as null, which clears the field, from a missing key,
        // which keeps the default. Required fields need no flag, since their local stays null only
        // when the key is absent.
        var tmdbId: String? = null
        var vote: String? = null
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
                0 -> tmdbId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "tmdbId", "tmdb_id", reader
                )

                1 -> vote = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "vote", "vote", reader
                )

                2 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id", "id", reader
                )

                // A type from JSON replaces the 2 set in MovieCover's init, and any value other
                // than 2 then makes isValid return false.
                3 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "type", "type", reader
                )

                4 -> mediaFilterType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "mediaFilterType", "media_filter_type", reader
                )

                5 -> mediaFilterName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "mediaFilterName", "media_filter_name", reader
                )

                6 -> {
                    source = nullableIntAdapter.fromJson(reader)
                    sourceSet = true
                }

                7 -> {
                    backgroundImage = nullableStringAdapter.fromJson(reader)
                    backgroundImageSet = true
                }

                8 -> {
                    backgroundImageFallback = nullableStringAdapter.fromJson(reader)
                    backgroundImageFallbackSet = true
                }

                9 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "title", "title", reader
                )

                10 -> {
                    subtitle = nullableStringAdapter.fromJson(reader)
                    subtitleSet = true
                }

                11 -> {
                    releaseYear = nullableStringAdapter.fromJson(reader)
                    releaseYearSet = true
                }

                12 -> {
                    originCountry = nullableListOfStringAdapter.fromJson(reader)
                    originCountrySet = true
                }

                13 -> {
                    embySourceId = nullableStringAdapter.fromJson(reader)
                    embySourceIdSet = true
                }

                14 -> {
                    itemId = nullableStringAdapter.fromJson(reader)
                    itemIdSet = true
                }

                15 -> {
                    credentialsId = nullableStringAdapter.fromJson(reader)
                    credentialsIdSet = true
                }

                16 -> {
                    albumIds = nullableListOfStringAdapter.fromJson(reader)
                    albumIdsSet = true
                }

                -1 -> {
                    // Unknown key: drop the name and its entire value, nested arrays or objects
                    // included, and keep reading.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A new MovieCover starts with type 2 and class defaults such as vote "0.0"; each ?: keeps
        // that default when the key was absent, so {"title":"A"} gives title A, vote "0.0" and
        // type 2.
        val result = MovieCover().apply {
            this.tmdbId = tmdbId ?: this.tmdbId
            this.vote = vote ?: this.vote
            this.id = id ?: this.id
            this.type = type ?: this.type
            this.mediaFilterType = mediaFilterType ?: this.mediaFilterType
            this.mediaFilterName = mediaFilterName ?: this.mediaFilterName
            // Assigned even when null, so an explicit "source": null overwrites the default rather
            // than being ignored.
            if (sourceSet) this.source = source
            if (backgroundImageSet) this.backgroundImage = backgroundImage
            if (backgroundImageFallbackSet) this.backgroundImageFallback = backgroundImageFallback
            this.title = title ?: this.title
        }
        if (subtitleSet) {
            result.subtitle = subtitle
        }
        if (releaseYearSet) {
            result.releaseYear = releaseYear
        }
        if (originCountrySet) {
            // On the JVM List and MutableList are both java.util.List, so this cast does not check
            // mutability; it only gives the value the type the property assignment takes.
            result.originCountry = originCountry as MutableList<String>?
        }
        if (embySourceIdSet) {
            result.embySourceId = embySourceId
        }
        if (itemIdSet) {
            result.itemId = itemId
        }
        if (credentialsIdSet) {
            result.credentialsId = credentialsId
        }
        if (albumIdsSet) {
            result.albumIds = albumIds as MutableList<String>?
        }
        return result
    }

    /**
     * Refuses null; callers that need to write null covers wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: MovieCover?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Output order is set by these calls and does not depend on the order in options; nullable
        // values are passed to their sub-adapters as they are, null included.
        writer.beginObject()
        writer.name("tmdb_id")
        stringAdapter.toJson(writer, value.tmdbId)
        writer.name("vote")
        stringAdapter.toJson(writer, value.vote)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("type")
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
        return "GeneratedJsonAdapter(MovieCover)"
    }
}
