/*
 * Converts EmbyMediaStream to and from JSON with Moshi, matching each key by its position in a
 * fixed name list. Reading collects every field into a nullable local and clears a mask bit for
 * each of the four defaulted string fields it sees. If all four were seen, it calls the primary
 * constructor. Otherwise it calls Kotlin's synthetic default-argument constructor, looked up by
 * reflection and then cached. Writing emits all eleven keys in the same order, using per-type
 * adapters fetched once from Moshi and shared by both directions.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EmbyMediaStreamJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<EmbyMediaStream>() {
    /**
     * Order matters: selectName returns the position of the matched key in this list, and the when
     * branches in fromJson rely on 0 being Index through 10 being DisplayTitle.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "Index",
        "Type",
        "Path",
        "Width",
        "Height",
        "IsExternal",
        "Codec",
        "Language",
        "DisplayLanguage",
        "Title",
        "DisplayTitle",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "index")

    /**
     * The last argument only names a property for Moshi's error messages; this adapter is reused
     * for Type and for all four defaulted text fields.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "path")

    /**
     * Uses the boxed Integer type so an explicit JSON null for Width or Height is kept as null
     * instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "width")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isExternal")

    @Volatile
    private var constructorRef: Constructor<EmbyMediaStream>? = null

    override fun fromJson(reader: JsonReader): EmbyMediaStream {
        // Every field starts null so that a key missing from the JSON can be told apart from one
        // that was read; required fields are checked after the object ends.
        var index: Int? = null
        var type: String? = null
        var path: String? = null
        var width: Int? = null
        var height: Int? = null
        var isExternal: Boolean? = null
        var codec: String? = null
        var language: String? = null
        var displayLanguage: String? = null
        var title: String? = null
        var displayTitle: String? = null
        // Starts with all bits set; bits 7 to 10 stand for the constructor parameters language,
        // displayLanguage, title and displayTitle and are cleared as each is read. A bit still set
        // tells the synthetic constructor to use that parameter's default.
        var mask: Int = 0xFFFFFFFF.toInt()

        reader.beginObject()

        while (reader.hasNext()) {
            // Each branch overwrites its local, so if a key repeats, the last value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    // A key not in options is skipped together with its whole value, including
                    // nested objects or arrays.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit null for a required field fails right here with unexpectedNull,
                    // while an absent key is only caught after the loop with missingProperty.
                    index = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "index", "Index", reader
                    )
                }

                1 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "type", "Type", reader
                    )
                }

                2 -> {
                    path = nullableStringAdapter.fromJson(reader)
                }

                3 -> {
                    width = nullableIntAdapter.fromJson(reader)
                }

                4 -> {
                    height = nullableIntAdapter.fromJson(reader)
                }

                5 -> {
                    isExternal = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isExternal", "IsExternal", reader
                    )
                }

                6 -> {
                    codec = nullableStringAdapter.fromJson(reader)
                }

                7 -> {
                    // Although Language has a default, an explicit JSON null is rejected here
                    // rather than replaced by the empty string; only a missing key gets the
                    // default.
                    language = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "language", "Language", reader
                    )
                    // Clears bit 7 (0x80), marking language as supplied.
                    mask = mask and 0xFFFFFF7F.toInt()
                }

                8 -> {
                    displayLanguage = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "displayLanguage", "DisplayLanguage", reader
                        )
                    mask = mask and 0xFFFFFEFF.toInt()
                }

                9 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "title", "Title", reader
                    )
                    mask = mask and 0xFFFFFDFF.toInt()
                }

                10 -> {
                    displayTitle = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "displayTitle", "DisplayTitle", reader
                        )
                    mask = mask and 0xFFFFFBFF.toInt()
                }
            }
        }
        reader.endObject()

        // All defaulted properties were present: call the primary constructor directly
        if (mask == 0xFFFFF87F.toInt()) {
            // The four !! checks cannot fail here, because each mask bit is cleared only after its
            // field was assigned a non-null string.
            return EmbyMediaStream(
                index = index ?: throw Util.missingProperty("index", "Index", reader),
                type = type ?: throw Util.missingProperty("type", "Type", reader),
                path = path,
                width = width,
                height = height,
                isExternal = isExternal ?: throw Util.missingProperty(
                    "isExternal", "IsExternal", reader
                ),
                codec = codec,
                language = language!!,
                displayLanguage = displayLanguage!!,
                title = title!!,
                displayTitle = displayTitle!!
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val constructorLocal = run {
                // The parameter types must match the synthetic constructor exactly: the eleven
                // properties come first, with primitive int and boolean for Index and IsExternal
                // and boxed Integer for Width and Height. The int mask and the marker type follow
                // them.
                constructorRef ?: EmbyMediaStream::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            }

            // Required fields have no default to fall back on, so a missing one still fails on
            // this path.
            if (index == null) throw Util.missingProperty("index", "Index", reader)
            if (type == null) throw Util.missingProperty("type", "Type", reader)
            if (isExternal == null) throw Util.missingProperty(
                "isExternal", "IsExternal", reader
            )

            // Example: if Language and Title are the only defaulted keys present, the mask ends as
            // 0xFFFFFD7F. Bits 8 and 10 stay set, so displayLanguage and displayTitle become empty
            // strings. The trailing null fills the marker parameter.
            val newInstance = constructorLocal.newInstance(
                index,
                type,
                path,
                width,
                height,
                isExternal,
                codec,
                language,
                displayLanguage,
                title,
                displayTitle,
                mask,
                null
            )
            return newInstance
        }
    }

    override fun toJson(writer: JsonWriter, value: EmbyMediaStream?) {
        // A null value is rejected; a caller that needs to write null must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in the same order as options. A null Path, Width, Height or Codec goes
        // through the nullable adapters, so whether its name appears depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("Index")
        intAdapter.toJson(writer, value.index)
        writer.name("Type")
        stringAdapter.toJson(writer, value.type)
        writer.name("Path")
        nullableStringAdapter.toJson(writer, value.path)
        writer.name("Width")
        nullableIntAdapter.toJson(writer, value.width)
        writer.name("Height")
        nullableIntAdapter.toJson(writer, value.height)
        writer.name("IsExternal")
        booleanAdapter.toJson(writer, value.isExternal)
        writer.name("Codec")
        nullableStringAdapter.toJson(writer, value.codec)
        writer.name("Language")
        stringAdapter.toJson(writer, value.language)
        writer.name("DisplayLanguage")
        stringAdapter.toJson(writer, value.displayLanguage)
        writer.name("Title")
        stringAdapter.toJson(writer, value.title)
        writer.name("DisplayTitle")
        stringAdapter.toJson(writer, value.displayTitle)
        writer.endObject()
    }

    /**
     * The capacity 37 equals the length of the text built here.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("EmbyMediaStream").append(')')
    }
}
