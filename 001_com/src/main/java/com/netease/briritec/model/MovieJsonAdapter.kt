/*
 * Reads and writes Movie objects as JSON with Moshi, using the same key table, bit mask and
 * constructor choice as the MovieDetail adapter, but over nine properties. fromJson matches each
 * key to an options index, parses the value with a string or file-list adapter, and clears the
 * mask bit of each defaulted property it sees. When all seven defaulted properties appeared, it
 * calls the constructor directly; otherwise it calls the cached synthetic default-arguments
 * constructor with the mask. toJson writes all nine keys in table order.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class MovieJsonAdapter(moshi: Moshi) : JsonAdapter<Movie>() {
    /**
     * A key's position here is both its branch number and its mask bit index in fromJson; for
     * example, date is position 4 and clears 0x10.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "poster_image", "tmdb_id", "name", "date", "vote", "vote_provider", "files", "player_title")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet<Annotation>(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet<Annotation>(), "posterImage")

    private val listOfFileAdapter: JsonAdapter<List<File>> = moshi.adapter<List<File>>(Types.newParameterizedType(List::class.java, File::class.java), emptySet<Annotation>(), "files")

    @Volatile
    private var constructorRef: Constructor<Movie>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Movie)"

    override fun fromJson(reader: JsonReader): Movie {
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
        var mask0 = -1
        while (reader.hasNext()) when (reader.selectName(this.options)) {
            -1 -> {
                // Index -1 means an unknown key; the name and its whole value are skipped, so
                // extra fields are ignored.
                reader.skipName()
                reader.skipValue()
            }

            // id and name have no mask bit and no default; their absence is checked only after the
            // object ends.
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

            2 -> {
                // tmdb_id rejects a JSON null but is defaulted, so only a missing key leaves bit 2
                // set.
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
        }
        // The cleared bits 2, 4 and 0x10 through 0x100 sum to 502, so mask0 is -503 when all seven
        // defaulted keys were present. If only vote is missing, 0x20 stays set, mask0 is -471, and
        // the reflective constructor supplies vote's default.
        reader.endObject()
        // Every defaulted property was present, so the primary constructor can be used directly
        if (mask0 == -503) {
            if (id == null) throw Util.missingProperty("id", "id", reader)

            if (name == null) throw Util.missingProperty("name", "name", reader)

            // tmdbId and files are non-null here because their bits are cleared only after a null
            // check passes.
            @Suppress("UNCHECKED_CAST")
            return Movie(id, posterImage, tmdbId as String, name, date, vote, voteProvider, files as MutableList<File>, playerTitle)
        }
        // The parameter list is the nine properties, then the int mask and the default-constructor
        // marker; the result is cached in constructorRef on first use.
        val constructorLocal = this.constructorRef ?: Movie::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, List::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it; Unit }
        if (id == null) throw Util.missingProperty("id", "id", reader)

        if (name == null) throw Util.missingProperty("name", "name", reader)

        // Absent properties arrive as null with their mask bit set, so the constructor substitutes
        // their defaults.
        return constructorLocal.newInstance(id, posterImage, tmdbId, name, date, vote, voteProvider, files, playerTitle, mask0, null)
    }

    /**
     * Nullable properties are written through nullableStringAdapter as JSON null, which the writer
     * may drop along with the key, depending on its serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, movie: Movie?) {
        if (movie == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, movie.id)
        writer.name("poster_image")
        this.nullableStringAdapter.toJson(writer, movie.posterImage)
        writer.name("tmdb_id")
        this.stringAdapter.toJson(writer, movie.tmdbId)
        writer.name("name")
        this.stringAdapter.toJson(writer, movie.name)
        writer.name("date")
        this.nullableStringAdapter.toJson(writer, movie.date)
        writer.name("vote")
        this.nullableStringAdapter.toJson(writer, movie.vote)
        writer.name("vote_provider")
        this.nullableStringAdapter.toJson(writer, movie.voteProvider)
        writer.name("files")
        this.listOfFileAdapter.toJson(writer, movie.files)
        writer.name("player_title")
        this.nullableStringAdapter.toJson(writer, movie.playerTitle)
        writer.endObject()
    }
}
