/*
 * Converts Video to and from JSON, requiring id, file_name and file and treating album_ids as
 * optional. fromJson reads keys by index, skips unknown ones and records in a bit mask whether
 * album_ids appeared at all. If it did, the plain constructor gets the parsed list, which may be
 * null. If not, a reflected constructor taking the mask applies the default empty mutable list.
 * That constructor is cached in a volatile field after its first lookup. toJson writes all four
 * keys in a fixed order.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class VideoJsonAdapter(moshi: Moshi) :
    JsonAdapter<Video>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "file_name",
            "file",
            "album_ids"
        )
    /**
     * Shared by id and file_name. fromJson rejects the null results it returns instead of storing
     * them.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )

    private val fileAdapter: JsonAdapter<File> =
        moshi.adapter(
            File::class.java,
            emptySet(),
            "file"
        )

    /**
     * Accepts null, so "album_ids": null is kept as null instead of failing.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "albumIds"
        )

    @Volatile
    private var constructorRef: Constructor<Video>? =
        null

    override fun toString(): String {
        return "GeneratedJsonAdapter(Video)"
    }

    override fun fromJson(
        reader: JsonReader
    ): Video {
        var id: String? = null
        var fileName: String? = null
        var file: File? = null
        var albumIds: List<String>? = null
        // Bit 3 (value 8) stands for albumIds. Clearing it gives -1 and -9 = -9, which marks the
        // key as present.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            val index = reader.selectName(options)
            when (index) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a required key fails at once, while an absent one is found
                    // only after endObject.
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull(
                            "id", "id", reader
                        )
                    }
                }
                1 -> {
                    fileName = stringAdapter.fromJson(reader)
                    if (fileName == null) {
                        throw Util.unexpectedNull(
                            "fileName", "file_name", reader
                        )
                    }
                }
                2 -> {
                    file =
                        fileAdapter.fromJson(reader)
                    if (file == null) {
                        throw Util.unexpectedNull(
                            "file_", "file", reader
                        )
                    }
                }
                3 -> {
                    albumIds = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and -9
                }
            }
        }
        reader.endObject()
        // With album_ids present, even as null, the mask is -9 and the list stays as parsed. With
        // album_ids left out, the mask stays -1 and the else branch gives the default empty list.
        if (mask == -9) {
            // Required keys are checked in this order, so only the first absent one is reported.
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            } else if (fileName == null) {
                throw Util.missingProperty(
                    "fileName", "file_name", reader
                )
            } else if (file == null) {
                throw Util.missingProperty(
                    "file_", "file", reader
                )
            } else return Video(
                id, fileName, file, albumIds
            )
        } else {
            var constructorRef =
                this.constructorRef
            if (constructorRef == null) {
                // The parameter types must match the constructor that adds an Int mask and a
                // marker after the four declared parameters; a mismatch makes
                // getDeclaredConstructor throw NoSuchMethodException.
                constructorRef =
                    Video::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        File::class.java,
                        List::class.java,
                        Integer.TYPE,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                this.constructorRef = constructorRef
            }

            if (id == null) {
                throw Util.missingProperty(
                    "id", "id", reader
                )
            } else if (fileName == null) {
                throw Util.missingProperty(
                    "fileName", "file_name", reader
                )
            } else if (file == null) {
                throw Util.missingProperty(
                    "file_", "file", reader
                )
            } else {
                // The trailing null fills the marker parameter. Because bit 3 of the mask is set,
                // the constructor ignores the null albumIds passed here and uses its default.
                val instance = constructorRef.newInstance(
                    id, fileName, file, albumIds, mask, null
                )
                return instance
            }
        }
    }

    override fun toJson(
        writer: JsonWriter, value_: Video?
    ) {

        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(
            writer, value_.id
        )
        writer.name("file_name")
        stringAdapter.toJson(
            writer,
            value_.fileName
        )
        writer.name("file")
        fileAdapter.toJson(
            writer, value_.file
        )
        writer.name("album_ids")
        nullableListOfStringAdapter.toJson(
            writer,
            value_.albumIds
        )
        writer.endObject()
    }
}
