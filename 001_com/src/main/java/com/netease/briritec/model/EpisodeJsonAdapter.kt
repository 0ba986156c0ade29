/*
 * Converts between JSON objects and Episode values with Moshi, mapping snake_case keys such as
 * poster_image to the seven constructor parameters. fromJson reads keys in any order into local
 * variables through per-type delegate adapters, and a bit mask tracks which of the five optional
 * fields appeared. It then calls the Episode constructor directly, or, when some are absent, a
 * defaults constructor found by reflection and cached in constructorRef. toJson writes all seven
 * keys back in a fixed order.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EpisodeJsonAdapter (
    moshi: Moshi
) : JsonAdapter<Episode>() {
    /**
     * selectName below returns positions in this list, so reordering it requires renumbering the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("index", "name", "poster_image", "files",
        "player_title", "session_title", "session_subtitle")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!,
        emptySet(), "index")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "name")

    /**
     * One adapter serves all four optional string fields, both for reading and for writing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "posterImage")

    private val listOfFileAdapter: JsonAdapter<List<File>> = moshi.adapter<List<File>>(
        Types.newParameterizedType(List::class.java, File::class.java), emptySet(), "files")
    
    /**
     * fromJson fills this on first use. A race between threads only repeats the same reflective
     * lookup, and volatile makes the stored constructor visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<Episode>? = null

    override fun toString(): String = buildString(29) {
            append("GeneratedJsonAdapter(").append("Episode").append(')') }
    
    override fun fromJson(reader: JsonReader): Episode {
        var index: Int? = null
        var name: String? = null
        var posterImage: String? = null
        var files: List<File>? = null
        var playerTitle: String? = null
        var sessionTitle: String? = null
        var sessionSubtitle: String? = null
        // The mask starts with every bit set, and each optional field clears its own bit when
        // read. A bit that stays set tells the defaults constructor to use that parameter's
        // default; for example, JSON without "files" leaves bit 0x8 set.
        var mask0 = -1
        reader.beginObject() 
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                } 
                // A JSON null for index or name fails at once with unexpectedNull, while a missing
                // key fails later through missingProperty.
                0 -> index = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("index", "index",
                    reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> {
                    posterImage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    files = listOfFileAdapter.fromJson(reader) ?: throw Util.unexpectedNull("files",
                        "files", reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    playerTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    sessionTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    sessionSubtitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
            }
        }
        reader.endObject() 
        // 0xffffff83 is -1 with bits 0x04 through 0x40 cleared, which means all five optional keys
        // were present; in that case files is non-null because its bit clears only after a
        // non-null read.
        if (mask0 == 0xffffff83.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Episode(
                index = index ?: throw Util.missingProperty("index", "index", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                posterImage = posterImage,
                files = files!! as MutableList<File>,
                playerTitle = playerTitle,
                sessionTitle = sessionTitle,
                sessionSubtitle = sessionSubtitle
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor = this.constructorRef ?:
            Episode::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java, String::class.java, List::class.java, String::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }
            // The trailing mask and null marker match the synthetic signature looked up above.
            // Index and name still need values here because they have no mask bit.
            return localConstructor.newInstance(
                index ?: throw Util.missingProperty("index", "index", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                posterImage,
                files,
                playerTitle,
                sessionTitle,
                sessionSubtitle,
                mask0,
                null
            )
        }
    }
    
    override fun toJson(
        writer: JsonWriter,
        value: Episode?
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All seven keys are written in options order, and null optional values are passed to
        // nullableStringAdapter rather than left out here.
        writer.beginObject() 
        writer.name("index")
        intAdapter.toJson(writer, value.index)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("poster_image")
        nullableStringAdapter.toJson(writer, value.posterImage)
        writer.name("files")
        listOfFileAdapter.toJson(writer, value.files)
        writer.name("player_title")
        nullableStringAdapter.toJson(writer, value.playerTitle)
        writer.name("session_title")
        nullableStringAdapter.toJson(writer, value.sessionTitle)
        writer.name("session_subtitle")
        nullableStringAdapter.toJson(writer, value.sessionSubtitle)
        writer.endObject() 
    }
}
