/*
 * Converts MovieDetail objects to and from JSON objects with Moshi, mapping snake_case keys such
 * as poster_image and album_ids onto the Kotlin properties. fromJson reads keys in any order
 * through the options table and hands each value to one of the per-type adapters built from the
 * Moshi instance. As it reads, it records in a bit mask which defaulted properties appeared. It
 * then builds the object with the plain constructor, or, when some defaulted property was missing,
 * with Kotlin's synthetic default-arguments constructor, which it looks up by reflection and
 * caches. toJson writes every property back under the same keys in a fixed order.
 */
package com.netease.briritec.model

import com.netease.briritec.model.album.BaseAlbum
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class MovieDetailJsonAdapter(moshi: Moshi) : JsonAdapter<MovieDetail>() {
    /**
     * Key order matters: selectName returns the position of a matched key in this list, and that
     * position is both the case number in fromJson and the bit index in mask0, so inserting or
     * reordering keys here must be mirrored in both places.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "poster_image", "tmdb_id", "name", "date", "vote", "vote_provider", "files", "player_title", "background_image", "type", "album_ids", "desc", "crew", "grade", "collection", "watched_duration")

    /**
     * Shared by id, tmdb_id and name; each of those cases throws on a JSON null, so none of them
     * can stay null once its key has been read.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet<Annotation>(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet<Annotation>(), "posterImage")

    private val listOfFileAdapter: JsonAdapter<List<File>> = moshi.adapter<List<File>>(Types.newParameterizedType(List::class.java, File::class.java), emptySet<Annotation>(), "files")

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java), emptySet<Annotation>(), "type")

    /**
     * Same list type as the type adapter, but type rejects a JSON null in fromJson while album_ids
     * keeps it as null.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java), emptySet<Annotation>(), "albumIds")

    private val listOfCrewAdapter: JsonAdapter<List<Crew>> = moshi.adapter<List<Crew>>(Types.newParameterizedType(List::class.java, Crew::class.java), emptySet<Annotation>(), "crews")

    private val nullableBaseAlbumAdapter: JsonAdapter<BaseAlbum?> = moshi.adapter<BaseAlbum?>(BaseAlbum::class.java, emptySet<Annotation>(), "collection")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType, emptySet<Annotation>(), "watchedDuration")

    @Volatile
    private var constructorRef: Constructor<MovieDetail>? = null

    override fun toString(): String = "GeneratedJsonAdapter(MovieDetail)"

    /**
     * Every property starts as null and mask0 starts with all bits set; reading a defaulted key
     * clears that property's bit, so afterwards a set bit means the key was absent and the
     * constructor should use its default.
     */
    override fun fromJson(reader: JsonReader): MovieDetail {
        reader.beginObject()
        var id: String? = null
        var posterImage: String? = null
        var tmdbId: String? = null
        var name: String? = null
        var date: String? = null
        var vote: String? = null
        var voteProvider: String? = null
        var files: List<File>? = null
        var playerTitle: String? = null
        var backgroundImage: String? = null
        var type: List<String>? = null
        var albumIds: List<String>? = null
        var desc: String? = null
        var crews: List<Crew>? = null
        var grade: String? = null
        var collection: BaseAlbum? = null
        var watchedDuration: Long? = null
        var mask0 = -1
        while (reader.hasNext()) when (reader.selectName(this.options)) {
            -1 -> {
                // selectName returns -1 for a key not in options; the key and its whole value,
                // nested or not, are skipped, so unknown fields are ignored.
                reader.skipName()
                reader.skipValue()
                continue
            }

            // id and name clear no mask bit, so they get no default; a missing id or name is
            // caught after endObject instead.
            0 -> {
                id = this.stringAdapter.fromJson(reader)
                if (id == null) {
                    throw Util.unexpectedNull("id", "id", reader)
                }
            }

            1 -> {
                posterImage = this.nullableStringAdapter.fromJson(reader)
                mask0 = mask0 and 2.inv()
            }

            // tmdb_id is both non-null and defaulted: a JSON null throws, but a missing key leaves
            // bit 2 set so the constructor default applies.
            2 -> {
                tmdbId = this.stringAdapter.fromJson(reader)
                if (tmdbId == null) {
                    throw Util.unexpectedNull("tmdbId", "tmdb_id", reader)
                }
                mask0 = mask0 and 4.inv()
            }

            3 -> {
                name = this.stringAdapter.fromJson(reader)
                if (name == null) {
                    throw Util.unexpectedNull("name", "name", reader)
                }
            }

            4 -> {
                date = this.nullableStringAdapter.fromJson(reader)
                mask0 = mask0 and 0x10.inv()
            }

            5 -> {
                vote = this.nullableStringAdapter.fromJson(reader)
                mask0 = mask0 and 0x20.inv()
            }

            6 -> {
                voteProvider = this.nullableStringAdapter.fromJson(reader)
                mask0 = mask0 and 0x40.inv()
            }

            7 -> {
                files = this.listOfFileAdapter.fromJson(reader)
                if (files == null) {
                    throw Util.unexpectedNull("files", "files", reader)
                }
                mask0 = mask0 and 0x80.inv()
            }

            8 -> {
                playerTitle = this.nullableStringAdapter.fromJson(reader)
                mask0 = mask0 and 0x100.inv()
            }

            9 -> {
                backgroundImage = this.nullableStringAdapter.fromJson(reader)
                mask0 = mask0 and 0x200.inv()
            }

            10 -> {
                type = this.listOfStringAdapter.fromJson(reader)
                if (type == null) {
                    throw Util.unexpectedNull("type", "type", reader)
                }
                mask0 = mask0 and 0x400.inv()
            }

            11 -> {
                albumIds = this.nullableListOfStringAdapter.fromJson(reader)
                mask0 = mask0 and 0x800.inv()
            }

            12 -> {
                desc = this.nullableStringAdapter.fromJson(reader)
                mask0 = mask0 and 0x1000.inv()
            }

            13 -> {
                crews = this.listOfCrewAdapter.fromJson(reader)
                if (crews == null) {
                    throw Util.unexpectedNull("crews", "crew", reader)
                }
                mask0 = mask0 and 0x2000.inv()
            }

            14 -> {
                grade = this.nullableStringAdapter.fromJson(reader)
                mask0 = mask0 and 0x4000.inv()
            }

            15 -> {
                collection = this.nullableBaseAlbumAdapter.fromJson(reader)
                mask0 = mask0 and 0x8000.inv()
            }

            // watched_duration clears no bit in mask0, so reading it never changes which
            // constructor path is taken.
            16 -> watchedDuration = this.nullableLongAdapter.fromJson(reader)

            else -> Unit
        }
        // The 14 defaulted bits are 2, 4 and 0x10 through 0x8000, which sum to 65526, so with all
        // of them cleared mask0 is -1 - 65526 = -65527. For example, if only date is missing, bit
        // 0x10 stays set, mask0 is -65511, and the reflective path below runs.
        reader.endObject()
        // Every defaulted property was present, so the primary constructor can be used directly
        if (mask0 == -65527) {
            // These null checks come after the mask test because id and name are outside the mask;
            // a missing one throws on either path.
            if (id == null) throw Util.missingProperty("id", "id", reader)

            if (name == null) throw Util.missingProperty("name", "name", reader)

            // The casts rest on the mask: tmdb_id, files, type and crew all had their bits cleared
            // only after a passing null check, so none of them is null here.
            @Suppress("UNCHECKED_CAST")
            return MovieDetail(id, posterImage, tmdbId as String, name, date, vote, voteProvider, files as MutableList<File>, playerTitle, backgroundImage, type as MutableList<String>, albumIds as MutableList<String>?, desc, crews as MutableList<Crew>, grade, collection, watchedDuration)
        }
        // Kotlin's default-arguments constructor takes the 17 properties, then the int mask, then
        // a marker argument; the lookup runs only while constructorRef is still empty.
        val constructorLocal = this.constructorRef ?: MovieDetail::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, List::class.java, String::class.java, String::class.java, List::class.java, List::class.java, String::class.java, List::class.java, String::class.java, BaseAlbum::class.java, Long::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it; Unit }
        if (id == null) throw Util.missingProperty("id", "id", reader)

        if (name == null) throw Util.missingProperty("name", "name", reader)

        // Absent properties are passed as null with their bit still set in mask0, so the
        // constructor replaces them with defaults; the trailing null fills the marker slot.
        return constructorLocal.newInstance(id, posterImage, tmdbId, name, date, vote, voteProvider, files, playerTitle, backgroundImage, type, albumIds, desc, crews, grade, collection, watchedDuration, mask0, null)
    }

    /**
     * Writes all 17 keys in options order; nullable properties go through nullable adapters, so a
     * null becomes JSON null, or is dropped with its key when the writer does not serialize nulls.
     */
    override fun toJson(writer: JsonWriter, value_: MovieDetail?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value_.id)
        writer.name("poster_image")
        this.nullableStringAdapter.toJson(writer, value_.posterImage)
        writer.name("tmdb_id")
        this.stringAdapter.toJson(writer, value_.tmdbId)
        writer.name("name")
        this.stringAdapter.toJson(writer, value_.name)
        writer.name("date")
        this.nullableStringAdapter.toJson(writer, value_.date)
        writer.name("vote")
        this.nullableStringAdapter.toJson(writer, value_.vote)
        writer.name("vote_provider")
        this.nullableStringAdapter.toJson(writer, value_.voteProvider)
        writer.name("files")
        this.listOfFileAdapter.toJson(writer, value_.files)
        writer.name("player_title")
        this.nullableStringAdapter.toJson(writer, value_.playerTitle)
        writer.name("background_image")
        this.nullableStringAdapter.toJson(writer, value_.backgroundImage)
        writer.name("type")
        this.listOfStringAdapter.toJson(writer, value_.type)
        writer.name("album_ids")
        this.nullableListOfStringAdapter.toJson(writer, value_.albumIds)
        writer.name("desc")
        this.nullableStringAdapter.toJson(writer, value_.desc)
        // The crews property goes under the key crew, which is the name fromJson matches at
        // position 13.
        writer.name("crew")
        this.listOfCrewAdapter.toJson(writer, value_.crews)
        writer.name("grade")
        this.nullableStringAdapter.toJson(writer, value_.grade)
        writer.name("collection")
        this.nullableBaseAlbumAdapter.toJson(writer, value_.collection)
        writer.name("watched_duration")
        this.nullableLongAdapter.toJson(writer, value_.watchedDuration)
        writer.endObject()
    }
}
