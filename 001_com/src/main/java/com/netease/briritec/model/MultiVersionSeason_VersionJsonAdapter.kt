/*
 * Converts MultiVersionSeason.Version objects to and from JSON objects with Moshi, using the same
 * scheme as the season adapter. fromJson reads keys through the options table into locals and
 * records in mask0 which of the five defaulted properties were present: drive_type, drive_user_id,
 * directory, version_type and last_played_episode. It then picks the primary constructor or the
 * cached reflective defaults constructor. The required id, file_source_name, matched_episode_count
 * and episodes throw only after the object is fully read. toJson writes all nine keys back in a
 * fixed order.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MultiVersionSeason_VersionJsonAdapter(moshi: Moshi) :
    JsonAdapter<MultiVersionSeason.Version>() {
    /**
     * The else branch of fromJson fills this on its first use. Volatile makes the stored reference
     * visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<MultiVersionSeason.Version>? = null

    /**
     * The position of each name is the number that the when in fromJson matches on.
     */
    private val options = JsonReader.Options.of(
        "id",
        "drive_type",
        "drive_user_id",
        "directory",
        "version_type",
        "file_source_name",
        "matched_episode_count",
        "last_played_episode",
        "episodes"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "driveType"
    )
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        emptySet(), "versionType"
    )
    private val listOfEpisodeAdapter: JsonAdapter<List<Episode>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            Episode::class.java
        ), emptySet(), "episodes"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(MultiVersionSeason.Version)"
    }

    override fun fromJson(reader: JsonReader): MultiVersionSeason.Version {
        var mask0 = -1
        var id: String? = null
        var driveType: String? = null
        var driveUserId: String? = null
        var directory: String? = null
        // versionType and lastPlayedEpisode start at 0 because the defaults constructor takes
        // primitive ints, which cannot be passed null. The 0 is ignored while their bit stays set.
        var versionType: Int? = 0
        var fileSourceName: String? = null
        var matchedEpisodeCount: Int? = null
        var lastPlayedEpisode: Int? = 0
        var episodes: List<Episode>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // id clears no bit, so a missing id is detected only when the constructor
                // arguments are built.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    // A JSON null is kept as null and still clears bit 0x02, overriding any
                    // default.
                    driveType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x02.inv()
                }

                2 -> {
                    driveUserId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x04.inv()
                }

                3 -> {
                    directory = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x08.inv()
                }

                4 -> {
                    versionType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "versionType", "version_type", reader
                    )
                    mask0 = mask0 and 0x10.inv()
                }

                // file_source_name goes through stringAdapter and rejects null, unlike the three
                // optional strings above it.
                5 -> fileSourceName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("fileSourceName", "file_source_name", reader)

                6 -> matchedEpisodeCount = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("matchedEpisodeCount", "matched_episode_count", reader)

                7 -> {
                    lastPlayedEpisode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "lastPlayedEpisode", "last_played_episode", reader
                    )
                    mask0 = mask0 and 0x80.inv()
                }

                8 -> episodes = listOfEpisodeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("episodes", "episodes", reader)
            }
        }
        // Consumes the closing brace so the reader ends just past this object.
        reader.endObject()
        // Every defaulted property was present: the primary constructor can be used directly
        @Suppress("UNCHECKED_CAST")
        return if (mask0 == -159) {
            // The !! on versionType and lastPlayedEpisode cannot fail, since both start at 0 and
            // any null read throws. The MutableList cast on episodes is unchecked.
            MultiVersionSeason.Version(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                driveType = driveType,
                driveUserId = driveUserId,
                directory = directory,
                versionType = versionType!!,
                fileSourceName = fileSourceName
                    ?: throw Util.missingProperty("fileSourceName", "file_source_name", reader),
                matchedEpisodeCount = matchedEpisodeCount
                    ?: throw Util.missingProperty(
                        "matchedEpisodeCount",
                        "matched_episode_count",
                        reader
                    ),
                lastPlayedEpisode = lastPlayedEpisode!!,
                episodes = (episodes ?: throw Util.missingProperty("episodes", "episodes", reader)) as MutableList<Episode>
            )
        } else {
            // Some properties were absent: the synthetic constructor fills in defaults for the bits still set in mask0
            val localConstructor: Constructor<MultiVersionSeason.Version> = this.constructorRef
                ?: MultiVersionSeason.Version::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The arguments are the nine property values in constructor order, then mask0, then
            // null for the marker slot. Required values still go through missingProperty, so an
            // object lacking id throws on this path too.
            localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                driveType,
                driveUserId,
                directory,
                versionType,
                fileSourceName ?: throw Util.missingProperty("fileSourceName", "file_source_name", reader),
                matchedEpisodeCount
                    ?: throw Util.missingProperty("matchedEpisodeCount", "matched_episode_count", reader),
                lastPlayedEpisode,
                episodes ?: throw Util.missingProperty("episodes", "episodes", reader),
                mask0,
                null
            )
        }
    }

    /**
     * A null value throws instead of producing JSON null. Wrapping the adapter with nullSafe() is
     * the way to accept null.
     */
    override fun toJson(writer: JsonWriter, value_: MultiVersionSeason.Version?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Writes all nine keys in options order. driveType, driveUserId and directory may be null
        // and go through nullableStringAdapter.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("drive_type")
        nullableStringAdapter.toJson(writer, value_.driveType)
        writer.name("drive_user_id")
        nullableStringAdapter.toJson(writer, value_.driveUserId)
        writer.name("directory")
        nullableStringAdapter.toJson(writer, value_.directory)
        writer.name("version_type")
        intAdapter.toJson(writer, value_.versionType)
        writer.name("file_source_name")
        stringAdapter.toJson(writer, value_.fileSourceName)
        writer.name("matched_episode_count")
        intAdapter.toJson(writer, value_.matchedEpisodeCount)
        writer.name("last_played_episode")
        intAdapter.toJson(writer, value_.lastPlayedEpisode)
        writer.name("episodes")
        listOfEpisodeAdapter.toJson(writer, value_.episodes)
        writer.endObject()
    }
}
