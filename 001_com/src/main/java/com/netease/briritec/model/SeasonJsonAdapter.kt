/*
 * Converts Season objects to and from JSON objects with Moshi, matching snake_case keys such as
 * tmdb_id and vote_provider to Season properties. Reading walks the object key by key and hands
 * each value to one of six per-type adapters built once from the Moshi instance. It also records
 * in a bit mask which keys that may take a default were seen. When all of them were present,
 * Season's primary constructor is called directly; otherwise a constructor that takes the mask is
 * looked up once by reflection, cached and passed the mask, so omitted values take their defaults.
 * Writing emits all eighteen keys in a fixed order.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SeasonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Season>() {
    /**
     * The position of each key here is the number selectName returns, so the when branches in
     * fromJson depend on this exact order; adding or moving a key means renumbering those branches
     * and their mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "tmdb_id",
        "index", "name", "show_name", "short_name", "desc", "date", "vote", "vote_provider",
        "poster_image", "background_image", "crew", "total_episodes", "season_episodes",
        "watched_duration", "last_played_episode", "episodes")

    /**
     * Each adapter is shared by every field of its value type, so id, tmdb_id, index-free strings
     * like name, show_name and short_name all read through this one.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "index")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "desc")

    private val listOfCrewAdapter: JsonAdapter<List<Crew>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Crew::class.java), emptySet(),
        "crews")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.java,
        emptySet(), "watchedDuration")

    private val listOfEpisodeAdapter: JsonAdapter<List<Episode>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Episode::class.java), emptySet(),
        "episodes")

    @Volatile
    private var constructorRef: Constructor<Season>? = null

    /**
     * Returns the fixed text GeneratedJsonAdapter(Season); a capacity of 28 fits those 28
     * characters exactly.
     */
    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Season").append(')')
    }

    /**
     * Fields start null so that a missing required key can be told apart from a present one;
     * seasonEpisodes and lastPlayedEpisode start at 0 only to fill their primitive slots, and
     * their real presence is tracked by mask bits.
     */
    override fun fromJson(reader: JsonReader): Season {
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
        var crews: List<Crew>? = null
        var totalEpisodes: Int? = null
        var seasonEpisodes: Int = 0
        var watchedDuration: Long? = null
        var lastPlayedEpisode: Int = 0
        var episodes: List<Episode>? = null
        // All bits start set, and reading a key that may default clears its bit: id bit 0, tmdb_id
        // bit 1, desc through crew bits 6 to 12, season_episodes 14, last_played_episode 16,
        // episodes 17.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's position in options, or -1 for a key not listed there.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well as the name keeps the reader on the next key, so
                    // unlisted keys are ignored instead of failing the read.
                    reader.skipValue()
                }
                0 -> {
                    // If the adapter yields null, as for a JSON null, the elvis throws an
                    // unexpected-null error naming both the property and the JSON key.
                    id = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    tmdbId = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("tmdbId", "tmdb_id", reader)
                    mask0 = mask0 and (2.inv())
                }
                // index, name, show_name, short_name and total_episodes clear no bit; they are
                // checked only after the loop, where a missing one throws missingProperty.
                2 -> index = intAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("index", "index", reader)
                3 -> name = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("name", "name", reader)
                4 -> showName = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("showName", "show_name", reader)
                5 -> shortName = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("shortName", "short_name", reader)
                6 -> {
                    // The nullable strings accept JSON null, and a null read still clears the bit,
                    // so an explicit null is kept instead of falling back to a default.
                    desc = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x40.inv())
                }
                7 -> {
                    date = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x80.inv())
                }
                8 -> {
                    vote = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x100.inv())
                }
                9 -> {
                    voteProvider = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x200.inv())
                }
                10 -> {
                    posterImage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x400.inv())
                }
                11 -> {
                    backgroundImage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x800.inv())
                }
                12 -> {
                    crews = listOfCrewAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("crews", "crew", reader)
                    mask0 = mask0 and (0x1000.inv())
                }
                13 -> totalEpisodes = intAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("totalEpisodes", "total_episodes", reader)
                14 -> {
                    seasonEpisodes = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("seasonEpisodes", "season_episodes", reader)
                    mask0 = mask0 and (0x4000.inv())
                }
                // watched_duration may be null and clears no bit, so a missing key and an explicit
                // null both end up passing null.
                15 -> watchedDuration = nullableLongAdapter.fromJson(reader)
                16 -> {
                    lastPlayedEpisode = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("lastPlayedEpisode", "last_played_episode", reader)
                    mask0 = mask0 and (0x10000.inv())
                }
                17 -> {
                    episodes = listOfEpisodeAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("episodes", "episodes", reader)
                    mask0 = mask0 and (0x20000.inv())
                }
                else -> {}
            }
        }
        reader.endObject()
        // 0xfffca03c is -1 with exactly the twelve tracked bits (0x35fc3) cleared, so equality
        // means every defaultable key appeared. Example: a payload without desc leaves 0x40 set,
        // mask0 is then 0xfffca07c and the reflective branch runs.
        if (mask0 == 0xfffca03c.toInt()) {
            // Reaching this branch means the id, tmdb_id, crew and episodes bits were cleared, so
            // their casts see values the loop assigned and never null; the other required fields
            // still throw missingProperty if absent.
            return Season(
                id = id as String,
                tmdbId = tmdbId as String,
                index = index ?: throw Util.missingProperty("index", "index", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                showName = showName ?: throw Util.missingProperty("showName", "show_name", reader),
                shortName = shortName ?: throw Util.missingProperty("shortName", "short_name",
                    reader),
                desc = desc,
                date = date,
                vote = vote,
                voteProvider = voteProvider,
                posterImage = posterImage,
                backgroundImage = backgroundImage,
                crews = crews as MutableList<Crew>,
                totalEpisodes = totalEpisodes ?: throw
                    Util.missingProperty("totalEpisodes", "total_episodes", reader),
                seasonEpisodes = seasonEpisodes,
                watchedDuration = watchedDuration,
                lastPlayedEpisode = lastPlayedEpisode,
                episodes = episodes as MutableList<Episode>
            )
        } else {
            // The lookup lists the Season parameter types in order plus a trailing Int for the
            // mask and the marker type, the signature Kotlin gives a constructor with default
            // arguments; it runs only while constructorRef is empty.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: Season::class.java.getDeclaredConstructor(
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
                Long::class.javaObjectType,
                Int::class.javaPrimitiveType,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            }
            // Set mask bits tell this constructor to ignore the passed value and use the default,
            // so the 0 placeholders and unread nulls never reach the object; the marker slot is
            // always null.
            return localConstructor.newInstance(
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
                crews,
                totalEpisodes ?: throw
                    Util.missingProperty("totalEpisodes", "total_episodes", reader),
                seasonEpisodes,
                watchedDuration,
                lastPlayedEpisode,
                episodes,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * A null Season is rejected with a hint to wrap the adapter in nullSafe; nullable properties
     * go through the nullable adapters.
     */
    override fun toJson(writer: JsonWriter, value: Season?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("tmdb_id")
        stringAdapter.toJson(writer, value.tmdbId)
        writer.name("index")
        intAdapter.toJson(writer, value.index)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("show_name")
        stringAdapter.toJson(writer, value.showName)
        writer.name("short_name")
        stringAdapter.toJson(writer, value.shortName)
        writer.name("desc")
        nullableStringAdapter.toJson(writer, value.desc)
        writer.name("date")
        nullableStringAdapter.toJson(writer, value.date)
        writer.name("vote")
        nullableStringAdapter.toJson(writer, value.vote)
        writer.name("vote_provider")
        nullableStringAdapter.toJson(writer, value.voteProvider)
        writer.name("poster_image")
        nullableStringAdapter.toJson(writer, value.posterImage)
        writer.name("background_image")
        nullableStringAdapter.toJson(writer, value.backgroundImage)
        // The crews property is written under the singular key crew, the same name fromJson reads
        // it from.
        writer.name("crew")
        listOfCrewAdapter.toJson(writer, value.crews)
        writer.name("total_episodes")
        intAdapter.toJson(writer, value.totalEpisodes)
        writer.name("season_episodes")
        intAdapter.toJson(writer, value.seasonEpisodes)
        writer.name("watched_duration")
        nullableLongAdapter.toJson(writer, value.watchedDuration)
        writer.name("last_played_episode")
        intAdapter.toJson(writer, value.lastPlayedEpisode)
        writer.name("episodes")
        listOfEpisodeAdapter.toJson(writer, value.episodes)
        writer.endObject()
    }
}
