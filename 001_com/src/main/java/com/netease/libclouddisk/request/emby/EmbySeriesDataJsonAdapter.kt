/*
 * Moshi adapter that reads and writes EmbySeriesData. fromJson collects each key into a local and
 * records in a bit mask which defaulted constructor parameters arrived. It then builds the object
 * in one of two ways. If all defaulted parameters were present, it uses the normal constructor.
 * Otherwise it uses Kotlin's synthetic defaults constructor, found by reflection and cached, so
 * the absent ones take their declared defaults. source and scene are not constructor parameters
 * and are assigned to the built object afterwards. toJson writes the properties in a fixed key
 * order.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EmbySeriesDataJsonAdapter(moshi: Moshi) : JsonAdapter<EmbySeriesData>() {
    /**
     * The position in this list is the index selectName returns. The when branches in fromJson
     * depend on this order, so a new key goes at the end or the branches must be renumbered.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "media_type", "credential", "credential_id", "item_id", "poster_image", "background_image",
        "name", "release_date", "vote", "desc", "origin_country", "keywords", "seasons", "cover_id",
        "tmdb_id", "source", "scene"
    )

    /**
     * This Int adapter is also reused for the "source" key when reading and when writing.
     */
    private val mediaTypeAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.javaPrimitiveType,
        emptySet(), "mediaType"
    )

    private val credentialAdapter: JsonAdapter<Any> = moshi.adapter<Any>(
        Any::class.java, emptySet(),
        "credential"
    )

    /**
     * One non-null String adapter serves credential_id, item_id, poster_image, background_image,
     * name, release_date, vote and desc.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(), "credentialId"
    )

    private val originCountryAdapter: JsonAdapter<MutableList<String>?> =
        moshi.adapter<MutableList<String>?>(
            Types.newParameterizedType(
                MutableList::class.java,
                String::class.java
            ), emptySet(), "originCountry"
        )

    private val keywordsAdapter: JsonAdapter<MutableList<String>> =
        moshi.adapter<MutableList<String>>(
            Types.newParameterizedType(
                MutableList::class.java,
                String::class.java
            ), emptySet(), "keywords"
        )

    private val seasonsAdapter: JsonAdapter<MutableList<EmbySeasonData>> =
        moshi.adapter<MutableList<EmbySeasonData>>(
            Types.newParameterizedType(
                MutableList::class.java,
                EmbySeasonData::class.java
            ), emptySet(), "seasons"
        )

    /**
     * A nullable String adapter shared by cover_id and tmdb_id, both of which accept a JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java,
        emptySet(), "coverId"
    )

    /**
     * javaObjectType gives the boxed Integer, so a JSON null is accepted for scene, unlike the
     * primitive Int adapter above.
     */
    private val sceneAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(
        Int::class.javaObjectType,
        emptySet(), "scene"
    )

    @Volatile
    private var cachedConstructor: Constructor<EmbySeriesData>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(EmbySeriesData)"
    }

    override fun fromJson(reader: JsonReader): EmbySeriesData? {
        // These starting values are only placeholders. If media_type is absent, bit 0 stays set
        // and the constructor path supplies MediaType.SERIES instead of this 0; the "" starts of
        // the other defaulted Strings work the same way.
        var mediaType: Int? = 0
        var credential: Any? = null
        var credentialId: String? = null
        var itemId: String? = null
        var posterImage: String? = null
        var backgroundImage: String? = ""
        var name: String? = ""
        var releaseDate: String? = null
        var vote: String? = ""
        var desc: String? = ""
        var originCountry: MutableList<String>? = null
        var keywords: MutableList<String>? = null
        var seasons: MutableList<EmbySeasonData>? = null
        var coverId: String? = null
        var tmdbId: String? = null
        // Each bit stands for one constructor parameter by position. Starting at -1 marks every
        // one as "use default", and reading a defaulted property clears its bit. Only positions 0,
        // 5, 6, 8, 9, 13 and 14 are ever cleared, which are the parameters that declare defaults.
        var mask1 = -1
        var source: Int? = null
        var scene: Int? = null
        // This separates "scene absent" from "scene present as null", so the object's value is
        // overwritten only when the key is actually in the JSON.
        var sceneSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    mediaType = mediaTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("mediaType", "media_type", reader)
                    // Clears bit 0, the mediaType position, to record that its default is not
                    // needed.
                    mask1 = mask1 and 0x1.inv()
                }

                1 -> credential = credentialAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("credential", "credential", reader)

                2 -> credentialId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("credentialId", "credential_id", reader)

                3 -> itemId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("itemId", "item_id", reader)

                4 -> posterImage = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("posterImage", "poster_image", reader)

                5 -> {
                    backgroundImage = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("backgroundImage", "background_image", reader)
                    mask1 = mask1 and 0x20.inv()
                }

                6 -> {
                    name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                    mask1 = mask1 and 0x40.inv()
                }

                7 -> releaseDate = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("releaseDate", "release_date", reader)

                8 -> {
                    vote = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("vote", "vote", reader)
                    mask1 = mask1 and 0x100.inv()
                }

                9 -> {
                    desc = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("desc", "desc", reader)
                    mask1 = mask1 and 0x200.inv()
                }

                // origin_country is nullable, so a JSON null is kept rather than rejected. It has
                // no mask bit because it has no default.
                10 -> originCountry = originCountryAdapter.fromJson(reader)

                11 -> keywords = keywordsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("keywords", "keywords", reader)

                12 -> seasons = seasonsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("seasons", "seasons", reader)

                13 -> {
                    coverId = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0x2000.inv()
                }

                14 -> {
                    tmdbId = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0x4000.inv()
                }

                15 -> {
                    // source reuses the Int adapter: a JSON null is rejected here, even though
                    // leaving the key out entirely is allowed.
                    source = mediaTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("source", "source", reader)
                }

                16 -> {
                    scene = sceneAdapter.fromJson(reader)
                    sceneSet = true
                }
            }
        }
        reader.endObject()
        val result: EmbySeriesData =
            if (mask1 == -25442) { // every property with a default value was present
                // Reaching this branch means each defaulted local was assigned by its branch
                // above, so the casts only unbox values read from JSON.
                @Suppress("UNCHECKED_CAST")
                EmbySeriesData(
                    mediaType = mediaType as Int,
                    credential = credential ?: throw Util.missingProperty("credential", "credential", reader),
                    credentialId = credentialId ?: throw Util.missingProperty(
                        "credentialId",
                        "credential_id",
                        reader
                    ),
                    itemId = itemId ?: throw Util.missingProperty("itemId", "item_id", reader),
                    posterImage = posterImage ?: throw Util.missingProperty(
                        "posterImage",
                        "poster_image",
                        reader
                    ),
                    backgroundImage = backgroundImage as String,
                    name = name as String,
                    releaseDate = releaseDate ?: throw Util.missingProperty(
                        "releaseDate",
                        "release_date",
                        reader
                    ),
                    vote = vote as String,
                    desc = desc as String,
                    originCountry = originCountry,
                    keywords = keywords ?: throw Util.missingProperty("keywords", "keywords", reader),
                    seasons = seasons ?: throw Util.missingProperty("seasons", "seasons", reader),
                    coverId = coverId,
                    tmdbId = tmdbId
                )
            } else {
                // The synthetic constructor takes the 15 declared parameters, then an int mask and
                // a DEFAULT_CONSTRUCTOR_MARKER slot. These parameter types must match the data
                // class declaration in order, with the lists erased to MutableList.
                val localConstructor: Constructor<EmbySeriesData> =
                    this.cachedConstructor ?: EmbySeriesData::class.java.getDeclaredConstructor(
                        Int::class.javaPrimitiveType,
                        Any::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        MutableList::class.java,
                        MutableList::class.java,
                        MutableList::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.cachedConstructor = it }
                // Required properties without defaults are checked before the reflective call, so
                // a missing key is reported through missingProperty with its JSON name.
                if (credential == null) {
                    throw Util.missingProperty("credential", "credential", reader)
                }
                if (credentialId == null) {
                    throw Util.missingProperty("credentialId", "credential_id", reader)
                }
                if (itemId == null) {
                    throw Util.missingProperty("itemId", "item_id", reader)
                }
                if (posterImage == null) {
                    throw Util.missingProperty("posterImage", "poster_image", reader)
                }
                if (releaseDate == null) {
                    throw Util.missingProperty("releaseDate", "release_date", reader)
                }
                if (keywords == null) {
                    throw Util.missingProperty("keywords", "keywords", reader)
                }
                if (seasons == null) {
                    throw Util.missingProperty("seasons", "seasons", reader)
                }
                // Bits still set in mask1 tell the constructor which arguments to replace with
                // their defaults, so the placeholders passed in those slots are discarded. The
                // trailing null fills the marker slot.
                val localResult = localConstructor.newInstance(
                    mediaType,
                    credential,
                    credentialId,
                    itemId,
                    posterImage,
                    backgroundImage,
                    name,
                    releaseDate,
                    vote,
                    desc,
                    originCountry,
                    keywords,
                    seasons,
                    coverId,
                    tmdbId,
                    mask1,
                    null
                )
                localResult
            }
        // source was already computed from credential during construction. A source key in the
        // JSON replaces that value, and an absent key keeps it.
        result.source = source ?: result.source
        if (sceneSet) {
            result.scene = scene
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: EmbySeriesData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options list. Whether a null property appears
        // as a JSON null depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("media_type")
        mediaTypeAdapter.toJson(writer, value_.mediaType)
        writer.name("credential")
        credentialAdapter.toJson(writer, value_.credential)
        writer.name("credential_id")
        stringAdapter.toJson(writer, value_.credentialId)
        writer.name("item_id")
        stringAdapter.toJson(writer, value_.itemId)
        writer.name("poster_image")
        stringAdapter.toJson(writer, value_.posterImage)
        writer.name("background_image")
        stringAdapter.toJson(writer, value_.backgroundImage)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("release_date")
        stringAdapter.toJson(writer, value_.releaseDate)
        writer.name("vote")
        stringAdapter.toJson(writer, value_.vote)
        writer.name("desc")
        stringAdapter.toJson(writer, value_.desc)
        writer.name("origin_country")
        originCountryAdapter.toJson(writer, value_.originCountry)
        writer.name("keywords")
        keywordsAdapter.toJson(writer, value_.keywords)
        writer.name("seasons")
        seasonsAdapter.toJson(writer, value_.seasons)
        writer.name("cover_id")
        nullableStringAdapter.toJson(writer, value_.coverId)
        writer.name("tmdb_id")
        nullableStringAdapter.toJson(writer, value_.tmdbId)
        writer.name("source")
        mediaTypeAdapter.toJson(writer, value_.source)
        writer.name("scene")
        sceneAdapter.toJson(writer, value_.scene)
        writer.endObject()
    }
}
