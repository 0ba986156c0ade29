/*
 * Converts between the JSON for one global search hit and a GlobalSearchResult, reading and
 * writing its 17 snake_case keys. fromJson walks the object once. It matches each key against
 * options by index and stores the decoded value in a local; unknown keys are skipped, and a
 * repeated key keeps its last value. Four properties have defaults (mediaFilterName, source, vote,
 * albumIds), and a bit mask tracks which of them were seen. When all four were seen, the primary
 * constructor is called directly; otherwise a defaults constructor is found by reflection, cached
 * in constructorRef and invoked with the mask. toJson writes every key in the same fixed order.
 */
package com.netease.briritec.network.request

import com.netease.briritec.model.File
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GlobalSearchResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GlobalSearchResult>() {

    /**
     * The position of each name is the index that selectName returns and that fromJson's when
     * branches switch on, so a new key must be appended here and given a matching branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "media_type",
        "media_filter_type", "media_filter_name", "release_year", "poster_image",
        "poster_image_fallback", "origin_country", "file", "highlight_tags", "source", "vote",
        "album_ids", "media_id", "credentials_id", "item_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    /**
     * Shared by media_type, media_filter_type and source, for both reading and writing.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "mediaType")

    /**
     * This reads String the same way stringAdapter does; it is used for the keys where a JSON null
     * is stored rather than rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "releaseYear")

    /**
     * Used for both origin_country and album_ids; neither read checks for null.
     */
    private val stringListAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(
        List::class.java, String::class.java), emptySet(), "originCountry")

    private val fileAdapter: JsonAdapter<File> = moshi.adapter(File::class.java, emptySet(), "file")

    /**
     * Same element type as stringListAdapter, but highlight_tags is read through this instance and
     * a null there throws.
     */
    private val highlightTagsAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(
        List::class.java, String::class.java), emptySet(), "highlightTags")

    @Volatile
    private var constructorRef: Constructor<GlobalSearchResult>? = null

    override fun fromJson(reader: JsonReader): GlobalSearchResult? {
        var id: String? = null
        var name: String? = null
        var mediaType: Int? = null
        var mediaFilterType: Int? = null
        var mediaFilterName: String? = null
        var releaseYear: String? = null
        var posterImage: String? = null
        var posterImageFallback: String? = null
        var originCountry: List<String>? = null
        var file: File? = null
        var highlightTags: List<String>? = null
        // When source is absent, its mask bit stays set and the defaults constructor uses the
        // declared default, ignoring this 0.
        var source = 0
        var vote: String? = null
        var albumIds: List<String>? = null
        var mediaId: String? = null
        var credentialsId: String? = null
        var itemId: String? = null
        // One bit per property with a default value; a cleared bit means the value was read
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the matched name in options, or -1 for any name not
            // listed, whose whole value is then skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        // An explicit JSON null for a non-null property fails here with the JSON
                        // path; an absent key is reported later by missingProperty.
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                2 -> {
                    mediaType = intAdapter.fromJson(reader)
                    if (mediaType == null) {
                        throw Util.unexpectedNull("mediaType", "media_type", reader)
                    }
                }
                3 -> {
                    mediaFilterType = intAdapter.fromJson(reader)
                    if (mediaFilterType == null) {
                        throw Util.unexpectedNull("mediaFilterType", "media_filter_type", reader)
                    }
                }
                4 -> {
                    mediaFilterName = stringAdapter.fromJson(reader)
                    if (mediaFilterName == null) {
                        throw Util.unexpectedNull("mediaFilterName", "media_filter_name", reader)
                    }
                    // Bit 4 (value 16) matches mediaFilterName's parameter position 4 in the
                    // constructor; clearing it tells the defaults constructor to use the value
                    // read.
                    mask = mask and 16.inv()
                }
                5 -> {
                    // Nullable property: a JSON null is stored as null without error.
                    releaseYear = nullableStringAdapter.fromJson(reader)
                }
                6 -> {
                    posterImage = nullableStringAdapter.fromJson(reader)
                }
                7 -> {
                    posterImageFallback = nullableStringAdapter.fromJson(reader)
                }
                8 -> {
                    originCountry = stringListAdapter.fromJson(reader)
                }
                9 -> {
                    file = fileAdapter.fromJson(reader)
                }
                10 -> {
                    highlightTags = highlightTagsAdapter.fromJson(reader)
                    if (highlightTags == null) {
                        throw Util.unexpectedNull("highlightTags", "highlight_tags", reader)
                    }
                }
                11 -> {
                    source = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("source", "source", reader)
                    // Bit 11 (value 2048) is source's parameter position.
                    mask = mask and 2048.inv()
                }
                12 -> {
                    vote = stringAdapter.fromJson(reader)
                    if (vote == null) {
                        throw Util.unexpectedNull("vote", "vote", reader)
                    }
                    // Bit 12 (value 4096) is vote's parameter position.
                    mask = mask and 4096.inv()
                }
                13 -> {
                    albumIds = stringListAdapter.fromJson(reader)
                    // Bit 13 (value 8192) is cleared even when album_ids was a JSON null, so an
                    // explicit null is passed on instead of being replaced by the default.
                    mask = mask and 8192.inv()
                }
                14 -> {
                    mediaId = stringAdapter.fromJson(reader)
                    if (mediaId == null) {
                        throw Util.unexpectedNull("mediaId", "media_id", reader)
                    }
                }
                15 -> {
                    credentialsId = nullableStringAdapter.fromJson(reader)
                }
                16 -> {
                    itemId = nullableStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // All properties with defaults were present, so the primary constructor can be used
        if (mask == -14353) {
            // Required keys are checked in a fixed order, so when several are absent only the
            // first one in this chain is reported.
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            } else if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            } else if (mediaType == null) {
                throw Util.missingProperty("mediaType", "media_type", reader)
            } else if (mediaFilterType == null) {
                throw Util.missingProperty("mediaFilterType", "media_filter_type", reader)
            } else if (highlightTags == null) {
                throw Util.missingProperty("highlightTags", "highlight_tags", reader)
            } else if (mediaId == null) {
                throw Util.missingProperty("mediaId", "media_id", reader)
            } else {
                // The casts hold because mediaFilterName and vote are non-null whenever their mask
                // bits have been cleared.
                return GlobalSearchResult(id, name, mediaType, mediaFilterType, mediaFilterName as String,
                    releaseYear, posterImage, posterImageFallback, originCountry, file,
                    highlightTags, source, vote as String, albumIds, mediaId, credentialsId, itemId)
            }
        } else {
            var constructor = constructorRef
            if (constructor == null) {
                // The defaults constructor takes the 17 properties in declaration order, then an
                // Int mask and the DefaultConstructorMarker type; the primitive Int parameters
                // must be looked up with javaPrimitiveType.
                constructor = GlobalSearchResult::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    List::class.java, File::class.java, List::class.java, Int::class.javaPrimitiveType,
                    String::class.java, List::class.java, String::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = constructor
            }
            // These checks repeat the primary branch because the mask records nothing about
            // properties without defaults.
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            } else if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            } else if (mediaType == null) {
                throw Util.missingProperty("mediaType", "media_type", reader)
            } else if (mediaFilterType == null) {
                throw Util.missingProperty("mediaFilterType", "media_filter_type", reader)
            } else if (highlightTags == null) {
                throw Util.missingProperty("highlightTags", "highlight_tags", reader)
            } else if (mediaId == null) {
                throw Util.missingProperty("mediaId", "media_id", reader)
            } else {
                // Set mask bits select the declared defaults. For example, a payload lacking only
                // vote gives -1 - (16 + 2048 + 8192) = -10257; bit 12 stays set, so the null
                // passed for vote is replaced by its default. The final null fills the marker
                // slot.
                return constructor.newInstance(id, name, mediaType, mediaFilterType,
                    mediaFilterName, releaseYear, posterImage, posterImageFallback, originCountry,
                    file, highlightTags, source, vote, albumIds, mediaId, credentialsId, itemId,
                    mask, null)
            }
        }
    }

    /**
     * Writes every key, nullable ones included, in the order of options; what a null value
     * produces in the output depends on the writer's settings.
     */
    override fun toJson(writer: JsonWriter, value: GlobalSearchResult?) {
        if (value == null) {
            // Null input is rejected here; wrapping this adapter with nullSafe() handles null
            // before this method is reached.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("id")
            stringAdapter.toJson(writer, value.id)
            writer.name("name")
            stringAdapter.toJson(writer, value.name)
            writer.name("media_type")
            intAdapter.toJson(writer, value.mediaType)
            writer.name("media_filter_type")
            intAdapter.toJson(writer, value.mediaFilterType)
            writer.name("media_filter_name")
            stringAdapter.toJson(writer, value.mediaFilterName)
            writer.name("release_year")
            nullableStringAdapter.toJson(writer, value.releaseYear)
            writer.name("poster_image")
            nullableStringAdapter.toJson(writer, value.posterImage)
            writer.name("poster_image_fallback")
            nullableStringAdapter.toJson(writer, value.posterImageFallback)
            writer.name("origin_country")
            stringListAdapter.toJson(writer, value.originCountry)
            writer.name("file")
            fileAdapter.toJson(writer, value.file)
            writer.name("highlight_tags")
            highlightTagsAdapter.toJson(writer, value.highlightTags)
            writer.name("source")
            intAdapter.toJson(writer, value.source)
            writer.name("vote")
            stringAdapter.toJson(writer, value.vote)
            writer.name("album_ids")
            stringListAdapter.toJson(writer, value.albumIds)
            writer.name("media_id")
            stringAdapter.toJson(writer, value.mediaId)
            writer.name("credentials_id")
            nullableStringAdapter.toJson(writer, value.credentialsId)
            writer.name("item_id")
            nullableStringAdapter.toJson(writer, value.itemId)
            writer.endObject()
        }
    }

    /**
     * Identifies this adapter when it is printed.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(GlobalSearchResult)"
    }
}
