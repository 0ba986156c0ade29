/*
 * Converts MultiVersionSeason objects to and from JSON objects with Moshi, mapping snake_case keys
 * such as tmdb_id and show_name onto the model's properties and the key crew onto the crews
 * property. fromJson reads the object once, looking each key up in the options table, keeping each
 * value in a local and clearing one bit of mask0 for each defaulted property it finds. After the
 * object ends, fromJson calls the primary constructor when every defaulted property was present,
 * and otherwise calls the reflective defaults constructor, which takes mask0. toJson writes every
 * property back under the same keys in a fixed order. The delegate adapters are built once, when
 * the adapter is constructed, and are reused on every call.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * fromJson keeps all of its parsing state in locals, so the cached constructor is the only mutable
 * field shared across calls.
 */
class MultiVersionSeasonJsonAdapter(moshi: Moshi) : JsonAdapter<MultiVersionSeason>() {
    /**
     * Starts empty and is filled the first time fromJson needs the defaults constructor. Volatile
     * makes the stored reference visible to other threads. Two threads racing on the first lookup
     * each store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<MultiVersionSeason>? = null

    /**
     * The position of each name is the number that selectName returns, and the when branches in
     * fromJson match on those numbers. Inserting or reordering a key here shifts every later
     * branch.
     */
    private val options = JsonReader.Options.of(
        "id",
        "tmdb_id",
        "index",
        "name",
        "show_name",
        "short_name",
        "desc",
        "date",
        "vote",
        "vote_provider",
        "poster_image",
        "background_image",
        "crew",
        "total_episodes",
        "season_episodes",
        "last_played_version_id",
        "versions"
    )
    /**
     * stringAdapter and nullableStringAdapter are requested the same way. The difference lies in
     * fromJson, which rejects a null from the first and keeps a null from the second.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    /**
     * Shared by index, total_episodes and season_episodes.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "index")
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "desc")
    /**
     * Requested under the property name crews, while the JSON key it reads and writes is crew.
     */
    private val listOfCrewAdapter: JsonAdapter<List<Crew>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Crew::class.java), emptySet(), "crews")
    private val listOfVersionAdapter: JsonAdapter<List<MultiVersionSeason.Version>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, MultiVersionSeason.Version::class.java),
        emptySet(),
        "versions"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(MultiVersionSeason)"
    }

    /**
     * Unknown keys are skipped. An explicit JSON null in a non-null property throws through
     * Util.unexpectedNull as soon as it is read. A required key that never appears throws through
     * Util.missingProperty after the whole object has been consumed.
     */
    override fun fromJson(reader: JsonReader): MultiVersionSeason {
        // Starts with every bit set. Each of the twelve defaulted properties clears its own bit:
        // id 0x01, tmdb_id 0x02, desc through background_image 0x40 to 0x800, crew 0x1000,
        // season_episodes 0x4000, last_played_version_id 0x8000 and versions 0x10000. The required
        // index, name, show_name, short_name and total_episodes never touch mask0.
        var mask0 = -1
        var id: String? = null
        var tmdbId: String? = null
        var index: Int? = null
        var name: String? = null
        var showName: String? = null
        var shortName: String? = null
        var desc: String? = null
        var date: String? = null
        var vote: String? = null
        var voteProvider: String? = null
        var posterImage: String? = null
        var backgroundImage: String? = null
        var crew: List<Crew>? = null
        var totalEpisodes: Int? = null
        // This is a non-null placeholder, because the defaults constructor takes a primitive int
        // and reflection cannot unbox null into it. The 0 is ignored while bit 0x4000 is still
        // set.
        var seasonEpisodes: Int? = 0
        var lastPlayedVersionId: String? = null
        var versions: List<MultiVersionSeason.Version>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                    // A repeated key overwrites the earlier value, and clearing an already cleared
                    // bit changes nothing.
                    mask0 = mask0 and 0x01.inv()
                }

                1 -> {
                    tmdbId = stringAdapter.fromJson(reader)
                    if (tmdbId == null) {
                        throw Util.unexpectedNull("tmdbId", "tmdb_id", reader)
                    }
                    mask0 = mask0 and 0x02.inv()
                }

                // index has no mask bit because it is required, so a missing index is caught only
                // after the loop, by missingProperty.
                2 -> {
                    index = intAdapter.fromJson(reader)
                    if (index == null) {
                        throw Util.unexpectedNull("index", "index", reader)
                    }
                }

                3 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }

                4 -> {
                    showName = stringAdapter.fromJson(reader)
                    if (showName == null) {
                        throw Util.unexpectedNull("showName", "show_name", reader)
                    }
                }

                5 -> {
                    shortName = stringAdapter.fromJson(reader)
                    if (shortName == null) {
                        throw Util.unexpectedNull("shortName", "short_name", reader)
                    }
                }

                // desc and the optional strings after it accept a JSON null. A present null still
                // clears the bit, so the constructor receives null rather than the property's
                // default.
                6 -> {
                    desc = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }

                7 -> {
                    date = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }

                8 -> {
                    vote = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }

                9 -> {
                    voteProvider = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }

                10 -> {
                    posterImage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }

                11 -> {
                    backgroundImage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800.inv()
                }

                12 -> {
                    crew = listOfCrewAdapter.fromJson(reader)
                    if (crew == null) {
                        throw Util.unexpectedNull("crews", "crew", reader)
                    }
                    mask0 = mask0 and 0x1000.inv()
                }

                13 -> {
                    totalEpisodes = intAdapter.fromJson(reader)
                    if (totalEpisodes == null) {
                        throw Util.unexpectedNull("totalEpisodes", "total_episodes", reader)
                    }
                }

                14 -> {
                    seasonEpisodes = intAdapter.fromJson(reader)
                    if (seasonEpisodes == null) {
                        throw Util.unexpectedNull("seasonEpisodes", "season_episodes", reader)
                    }
                    mask0 = mask0 and 0x4000.inv()
                }

                15 -> {
                    lastPlayedVersionId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8000.inv()
                }

                16 -> {
                    versions = listOfVersionAdapter.fromJson(reader)
                    if (versions == null) {
                        throw Util.unexpectedNull("versions", "versions", reader)
                    }
                    mask0 = mask0 and 0x10000.inv()
                }
            }
        }
        // Consumes the closing brace, which leaves the reader positioned after this object for the
        // caller.
        reader.endObject()
        // Every defaulted property was present: the primary constructor can be used directly
        return if (mask0 == -122820) {
            // The casts on id, tmdbId, crew and versions cannot fail here, because reaching this
            // branch means all four were read and null-checked. The MutableList casts are
            // unchecked.
            @Suppress("UNCHECKED_CAST")
            MultiVersionSeason(
                id = id as String,
                tmdbId = tmdbId as String,
                index = index ?: throw Util.missingProperty("index", "index", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                showName = showName ?: throw Util.missingProperty("showName", "show_name", reader),
                shortName = shortName ?: throw Util.missingProperty("shortName", "short_name", reader),
                desc = desc,
                date = date,
                vote = vote,
                voteProvider = voteProvider,
                posterImage = posterImage,
                backgroundImage = backgroundImage,
                crews = crew as MutableList<Crew>,
                totalEpisodes = totalEpisodes
                    ?: throw Util.missingProperty("totalEpisodes", "total_episodes", reader),
                seasonEpisodes = seasonEpisodes!!,
                lastPlayedVersionId = lastPlayedVersionId,
                versions = versions as MutableList<MultiVersionSeason.Version>
            )
        } else {
            // Some properties were absent: the synthetic constructor fills in defaults for the bits still set in mask0
            val localConstructor: Constructor<MultiVersionSeason> = this.constructorRef
                ?: MultiVersionSeason::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The arguments must follow the parameter types given to getDeclaredConstructor. The
            // last two are mask0, whose set bits tell the constructor which parameters to replace
            // with defaults, and null for the marker slot. Required values still go through
            // missingProperty, so an empty JSON object ends in a missingProperty error for index.
            localConstructor.newInstance(
                id,
                tmdbId,
                index ?: throw Util.missingProperty("index", "index", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                showName ?: throw Util.missingProperty("showName", "show_name", reader),
                shortName ?: throw Util.missingProperty("shortName", "short_name", reader),
                desc,
                date,
                vote,
                voteProvider,
                posterImage,
                backgroundImage,
                crew,
                totalEpisodes ?: throw Util.missingProperty("totalEpisodes", "total_episodes", reader),
                seasonEpisodes,
                lastPlayedVersionId,
                versions,
                mask0,
                null
            )
        }
    }

    /**
     * Throws on a null value instead of writing JSON null, and the message points callers to
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: MultiVersionSeason?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Writes all seventeen keys in the order of options, whether or not a value equals its
        // default. For null optional strings, whether the name and null appear depends on the
        // writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("tmdb_id")
        stringAdapter.toJson(writer, value_.tmdbId)
        writer.name("index")
        intAdapter.toJson(writer, value_.index)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("show_name")
        stringAdapter.toJson(writer, value_.showName)
        writer.name("short_name")
        stringAdapter.toJson(writer, value_.shortName)
        writer.name("desc")
        nullableStringAdapter.toJson(writer, value_.desc)
        writer.name("date")
        nullableStringAdapter.toJson(writer, value_.date)
        writer.name("vote")
        nullableStringAdapter.toJson(writer, value_.vote)
        writer.name("vote_provider")
        nullableStringAdapter.toJson(writer, value_.voteProvider)
        writer.name("poster_image")
        nullableStringAdapter.toJson(writer, value_.posterImage)
        writer.name("background_image")
        nullableStringAdapter.toJson(writer, value_.backgroundImage)
        // The crews property is written under the key crew, so a round trip produces the key that
        // fromJson reads.
        writer.name("crew")
        listOfCrewAdapter.toJson(writer, value_.crews)
        writer.name("total_episodes")
        intAdapter.toJson(writer, value_.totalEpisodes)
        writer.name("season_episodes")
        intAdapter.toJson(writer, value_.seasonEpisodes)
        writer.name("last_played_version_id")
        nullableStringAdapter.toJson(writer, value_.lastPlayedVersionId)
        writer.name("versions")
        listOfVersionAdapter.toJson(writer, value_.versions)
        writer.endObject()
    }
}
