/*
 * Converts item-detail JSON objects to and from EmbyItemDetailResponse through Moshi. fromJson
 * matches each key against the options table and hands each value to one of the per-type adapters
 * created once in the constructor. For each property that has a default, it clears that property's
 * bit in mask0 when the key is read. If every such bit was cleared, it calls the primary
 * constructor. Otherwise it calls the Kotlin defaults constructor by reflection, cached in
 * constructorRef, so absent properties get their declared defaults, and toJson writes the same 28
 * keys back in table order.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EmbyItemDetailResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<EmbyItemDetailResponse>() {
    /**
     * Key table in declaration order: selectName returns a key's position here, from 0 for Name to
     * 27 for OriginalTitle, or -1 for a key not listed. The when branches and mask bits in
     * fromJson rely on this order, so inserting a key shifts every later index. Matching is exact,
     * so the three lowercase cache keys must stay lowercase.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "Name", "Id", "MediaSources", "Overview", "CommunityRating", "PremiereDate",
        "ProductionYear", "Type", "CollectionType", "ChildCount", "ProductionLocations",
        "People", "GenreItems", "Genres", "Tags", "UserData", "SeriesId",
        "SeasonId", "SeasonName", "SeriesName", "Chapters", "ProviderIds", "BackdropImageTags",
        "ImageTags", "cacheSeasons", "cacheNextUpSeason", "cacheNextUpEpisodeId", "OriginalTitle"
    )

    /**
     * Shared by Name, Id, Overview and Type, which reject a JSON null at their call sites with
     * unexpectedNull; the last argument only names the property in error messages.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val mediaSourcesAdapter: JsonAdapter<List<EmbyMediaSource>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, EmbyMediaSource::class.java),
            emptySet(),
            "mediaSources"
        )

    private val floatAdapter: JsonAdapter<Float> =
        moshi.adapter(Float::class.java, emptySet(), "communityRating")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "premiereDate")

    /**
     * javaObjectType asks for the boxed Integer adapter, so ProductionYear and ChildCount can
     * decode a JSON null to null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "productionYear")

    /**
     * Reused for ProductionLocations, Genres, Tags and BackdropImageTags, which all decode as a
     * list of strings.
     */
    private val stringListAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "productionLocations"
        )

    private val peopleListAdapter: JsonAdapter<List<EmbyPeople>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, EmbyPeople::class.java),
            emptySet(),
            "people"
        )

    private val genreListAdapter: JsonAdapter<List<EmbyGenre>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, EmbyGenre::class.java),
            emptySet(),
            "genres"
        )

    private val userDataAdapter: JsonAdapter<EmbyUserData> =
        moshi.adapter(EmbyUserData::class.java, emptySet(), "userData")

    private val chapterListAdapter: JsonAdapter<List<Chapter>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Chapter::class.java),
            emptySet(),
            "chapters"
        )

    private val providerIdsAdapter: JsonAdapter<ProviderIds?> =
        moshi.adapter(ProviderIds::class.java, emptySet(), "providerIds")

    private val imageTagsAdapter: JsonAdapter<Map<String, String>?> =
        moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
            emptySet(),
            "imageTags"
        )

    private val seasonsResponseAdapter: JsonAdapter<EmbySeasonsResponse?> =
        moshi.adapter(EmbySeasonsResponse::class.java, emptySet(), "cacheSeasons")

    private val seasonAdapter: JsonAdapter<EmbySeason?> =
        moshi.adapter(EmbySeason::class.java, emptySet(), "cacheNextUpSeason")

    @Volatile
    private var constructorRef: Constructor<EmbyItemDetailResponse>? = null

    /**
     * Reads one JSON object into EmbyItemDetailResponse. Name, Id, Type and UserData are required:
     * an explicit null throws unexpectedNull as soon as it is read, and absence throws
     * missingProperty at construction. A repeated key overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): EmbyItemDetailResponse {
        // Starts with all 32 bits set. Each tracked property clears the bit equal to its index in
        // options when its key is read, so any bit still set at construction tells the defaults
        // constructor to use the declared default.
        var mask0 = -1
        var name: String? = null
        var id: String? = null
        var mediaSources: List<EmbyMediaSource>? = null
        var overview: String? = null
        // Starts at 0.0f rather than null, so on the reflective path a missing CommunityRating
        // still passes a non-null Float into the primitive float parameter, which reflection could
        // not unbox from null. The constructor then replaces it with the default, because bit 4
        // stays set.
        var communityRating: Float? = 0.0f
        var premiereDate: String? = null
        var productionYear: Int? = null
        var type: String? = null
        var collectionType: String? = null
        var childCount: Int? = null
        var productionLocations: List<String>? = null
        var people: List<EmbyPeople>? = null
        var genreItems: List<EmbyGenre>? = null
        var genres: List<String>? = null
        var tags: List<String>? = null
        var userData: EmbyUserData? = null
        var seriesId: String? = null
        var seasonId: String? = null
        var seasonName: String? = null
        var seriesName: String? = null
        var chapters: List<Chapter>? = null
        var providerIds: ProviderIds? = null
        var backdropImageTags: List<String>? = null
        var imageTags: Map<String, String>? = null
        var cacheSeasons: EmbySeasonsResponse? = null
        var cacheNextUpSeason: EmbySeason? = null
        var cacheNextUpEpisodeId: String? = null
        var originalTitle: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the unmatched name and its whole value, nested objects included, are
                    // consumed so the loop resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "Name", reader)

                1 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "Id", reader)

                2 -> {
                    mediaSources = mediaSourcesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("mediaSources", "MediaSources", reader)

                    // 4.inv() clears only bit 2, matching index 2 in options. The bit is cleared
                    // only after the null check passes, so a cleared bit guarantees mediaSources
                    // is non-null, which the cast in the primary-constructor call depends on.
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    overview = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("overview", "Overview", reader)

                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    communityRating = floatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "communityRating",
                            "CommunityRating",
                            reader
                        )

                    mask0 = mask0 and 16.inv()
                }

                // Nullable property with no mask bit: a JSON null and a missing key both leave
                // null, and nothing records which of the two happened.
                5 -> {
                    premiereDate = nullableStringAdapter.fromJson(reader)
                }

                6 -> {
                    productionYear = nullableIntAdapter.fromJson(reader)
                }

                7 -> {
                    type = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "Type", reader)

                }

                8 -> {
                    collectionType = nullableStringAdapter.fromJson(reader)
                }

                9 -> {
                    childCount = nullableIntAdapter.fromJson(reader)
                }

                10 -> {
                    productionLocations = stringListAdapter.fromJson(reader)
                }

                11 -> {
                    people = peopleListAdapter.fromJson(reader)
                }

                12 -> {
                    genreItems = genreListAdapter.fromJson(reader)
                    // Here the bit is cleared even when the value is JSON null. An explicit null
                    // therefore reaches the constructor as null instead of the declared default,
                    // while a missing key keeps the bit set and gets the default.
                    mask0 = mask0 and 4096.inv()
                }

                13 -> {
                    genres = stringListAdapter.fromJson(reader)
                    mask0 = mask0 and 8192.inv()
                }

                14 -> {
                    tags = stringListAdapter.fromJson(reader)
                    mask0 = mask0 and 16384.inv()
                }

                15 -> {
                    userData = userDataAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("userData", "UserData", reader)

                }

                16 -> {
                    seriesId = nullableStringAdapter.fromJson(reader)
                    // -65537 is 65536.inv(), clearing bit 16 for SeriesId. The following negative
                    // literals clear bits 17 to 19 and 21 to 27 the same way, each matching its
                    // key's index in options.
                    mask0 = mask0 and -65537
                }

                17 -> {
                    seasonId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -131073
                }

                18 -> {
                    seasonName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -262145
                }

                19 -> {
                    seriesName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -524289
                }

                // Chapters has no mask bit, so bit 20 stays set whatever the input, which is why
                // the fast-path constant below leaves it set.
                20 -> {
                    chapters = chapterListAdapter.fromJson(reader)
                }

                21 -> {
                    providerIds = providerIdsAdapter.fromJson(reader)
                    mask0 = mask0 and -2097153
                }

                22 -> {
                    backdropImageTags = stringListAdapter.fromJson(reader)
                    mask0 = mask0 and -4194305
                }

                23 -> {
                    imageTags = imageTagsAdapter.fromJson(reader)
                    mask0 = mask0 and -8388609
                }

                24 -> {
                    cacheSeasons = seasonsResponseAdapter.fromJson(reader)
                    mask0 = mask0 and -16777217
                }

                25 -> {
                    cacheNextUpSeason = seasonAdapter.fromJson(reader)
                    mask0 = mask0 and -33554433
                }

                26 -> {
                    cacheNextUpEpisodeId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -67108865
                }

                27 -> {
                    originalTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -134217729
                }
            }
        }
        // -267350045 is -1 with bits 2, 3, 4, 12, 13, 14, 16, 17, 18, 19, 21, 22, 23, 24, 25, 26
        // and 27 cleared. Those bits sum to 267350044.
        reader.endObject()
        // Every property with a default value was present, so the primary constructor can be used.
        if (mask0 == -267350045) {
            // The casts and !! here cannot fail: bits 2, 3 and 4 are cleared only after a non-null
            // read, and communityRating starts non-null. Required fields still go through
            // missingProperty because they carry no mask bit.
            return EmbyItemDetailResponse(
                name = name ?: throw Util.missingProperty("name", "Name", reader),
                id = id ?: throw Util.missingProperty("id", "Id", reader),
                mediaSources = mediaSources as List<EmbyMediaSource>,
                overview = overview as String,
                communityRating = communityRating!!,
                premiereDate = premiereDate,
                productionYear = productionYear,
                type = type ?: throw Util.missingProperty("type", "Type", reader),
                collectionType = collectionType,
                childCount = childCount,
                productionLocations = productionLocations,
                people = people,
                genreItems = genreItems,
                genres = genres,
                tags = tags,
                userData = userData ?: throw Util.missingProperty("userData", "UserData", reader),
                seriesId = seriesId,
                seasonId = seasonId,
                seasonName = seasonName,
                seriesName = seriesName,
                chapters = chapters,
                providerIds = providerIds,
                backdropImageTags = backdropImageTags,
                imageTags = imageTags,
                cacheSeasons = cacheSeasons,
                cacheNextUpSeason = cacheNextUpSeason,
                cacheNextUpEpisodeId = cacheNextUpEpisodeId,
                originalTitle = originalTitle
            )
        } else {
            // Reached when some tracked key was absent. For example, JSON lacking only Overview
            // leaves bit 3 set, so mask0 is -267350045 + 8 = -267350037. Overview is then passed
            // as null and the constructor substitutes its default.
            val localConstructor: Constructor<EmbyItemDetailResponse>? = this.constructorRef
            if (localConstructor == null) {
                // This is the Kotlin synthetic defaults constructor: the 28 properties in order,
                // then an Int bitmask and a DefaultConstructorMarker. Properties whose bit is
                // still set get their declared default. One Int is enough because there are fewer
                // than 32 properties.
                val newConstructor: Constructor<EmbyItemDetailResponse> =
                    EmbyItemDetailResponse::class.java.getDeclaredConstructor(
                        String::class.java, String::class.java,
                        List::class.java, String::class.java, Float::class.javaPrimitiveType,
                        String::class.java, Int::class.javaObjectType, String::class.java,
                        String::class.java, Int::class.javaObjectType, List::class.java,
                        List::class.java, List::class.java, List::class.java, List::class.java,
                        EmbyUserData::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, List::class.java,
                        ProviderIds::class.java, List::class.java, Map::class.java,
                        EmbySeasonsResponse::class.java, EmbySeason::class.java,
                        String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                    )

                // Stored before use so that later calls take the else branch and skip the
                // getDeclaredConstructor lookup.
                this.constructorRef = newConstructor
                // Arguments follow the parameter order of the lookup above: mask0 fills the Int
                // slot and the trailing null fills the DefaultConstructorMarker slot. Exceptions
                // thrown by the constructor itself arrive wrapped in InvocationTargetException.
                return newConstructor.newInstance(
                    name ?: throw Util.missingProperty("name", "Name", reader),
                    id ?: throw Util.missingProperty("id", "Id", reader),
                    mediaSources,
                    overview,
                    communityRating,
                    premiereDate,
                    productionYear,
                    type ?: throw Util.missingProperty("type", "Type", reader),
                    collectionType,
                    childCount,
                    productionLocations,
                    people,
                    genreItems,
                    genres,
                    tags,
                    userData ?: throw Util.missingProperty("userData", "UserData", reader),
                    seriesId,
                    seasonId,
                    seasonName,
                    seriesName,
                    chapters,
                    providerIds,
                    backdropImageTags,
                    imageTags,
                    cacheSeasons,
                    cacheNextUpSeason,
                    cacheNextUpEpisodeId,
                    originalTitle,
                    mask0,
                    null
                )
            } else {
                // Same call as the branch above but with the cached constructor, so the two
                // argument lists must stay identical.
                return localConstructor.newInstance(
                    name ?: throw Util.missingProperty("name", "Name", reader),
                    id ?: throw Util.missingProperty("id", "Id", reader),
                    mediaSources,
                    overview,
                    communityRating,
                    premiereDate,
                    productionYear,
                    type ?: throw Util.missingProperty("type", "Type", reader),
                    collectionType,
                    childCount,
                    productionLocations,
                    people,
                    genreItems,
                    genres,
                    tags,
                    userData ?: throw Util.missingProperty("userData", "UserData", reader),
                    seriesId,
                    seasonId,
                    seasonName,
                    seriesName,
                    chapters,
                    providerIds,
                    backdropImageTags,
                    imageTags,
                    cacheSeasons,
                    cacheNextUpSeason,
                    cacheNextUpEpisodeId,
                    originalTitle,
                    mask0,
                    null
                )
            }
        }
    }

    /**
     * Writes every property of a non-null value as one JSON object. Nullable properties go through
     * adapters that emit JSON null, and whether the key then appears depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: EmbyItemDetailResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("Name")
            stringAdapter.toJson(writer, value.name)
            writer.name("Id")
            stringAdapter.toJson(writer, value.id)
            writer.name("MediaSources")
            mediaSourcesAdapter.toJson(writer, value.mediaSources)
            writer.name("Overview")
            stringAdapter.toJson(writer, value.overview)
            writer.name("CommunityRating")
            floatAdapter.toJson(writer, value.communityRating)
            writer.name("PremiereDate")
            nullableStringAdapter.toJson(writer, value.premiereDate)
            writer.name("ProductionYear")
            nullableIntAdapter.toJson(writer, value.productionYear)
            writer.name("Type")
            stringAdapter.toJson(writer, value.type)
            writer.name("CollectionType")
            nullableStringAdapter.toJson(writer, value.collectionType)
            writer.name("ChildCount")
            nullableIntAdapter.toJson(writer, value.childCount)
            writer.name("ProductionLocations")
            stringListAdapter.toJson(writer, value.productionLocations)
            writer.name("People")
            peopleListAdapter.toJson(writer, value.people)
            writer.name("GenreItems")
            genreListAdapter.toJson(writer, value.genreItems)
            writer.name("Genres")
            stringListAdapter.toJson(writer, value.genres)
            writer.name("Tags")
            stringListAdapter.toJson(writer, value.tags)
            writer.name("UserData")
            userDataAdapter.toJson(writer, value.userData)
            writer.name("SeriesId")
            nullableStringAdapter.toJson(writer, value.seriesId)
            writer.name("SeasonId")
            nullableStringAdapter.toJson(writer, value.seasonId)
            writer.name("SeasonName")
            nullableStringAdapter.toJson(writer, value.seasonName)
            writer.name("SeriesName")
            nullableStringAdapter.toJson(writer, value.seriesName)
            writer.name("Chapters")
            chapterListAdapter.toJson(writer, value.chapters)
            writer.name("ProviderIds")
            providerIdsAdapter.toJson(writer, value.providerIds)
            writer.name("BackdropImageTags")
            stringListAdapter.toJson(writer, value.backdropImageTags)
            writer.name("ImageTags")
            imageTagsAdapter.toJson(writer, value.imageTags)
            // These three keys are written in lowercase, exactly as listed in options, so output
            // read back by fromJson still matches them.
            writer.name("cacheSeasons")
            seasonsResponseAdapter.toJson(writer, value.cacheSeasons)
            writer.name("cacheNextUpSeason")
            seasonAdapter.toJson(writer, value.cacheNextUpSeason)
            writer.name("cacheNextUpEpisodeId")
            nullableStringAdapter.toJson(writer, value.cacheNextUpEpisodeId)
            writer.name("OriginalTitle")
            nullableStringAdapter.toJson(writer, value.originalTitle)
            writer.endObject()
        }
    }

    override fun toString(): String {
        // 44 is the exact length of the result: 21 characters for the prefix, 22 for the class
        // name and 1 for the closing parenthesis.
        val sb = StringBuilder(44)
        sb.append("GeneratedJsonAdapter(").append("EmbyItemDetailResponse").append(')')
        return sb.toString()
    }
}
