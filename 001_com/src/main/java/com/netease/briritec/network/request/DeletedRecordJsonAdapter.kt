/*
 * Converts DeletedRecord to and from JSON with Moshi. fromJson reads the object key by key,
 * refusing explicit nulls for file_id, media_type and media_id, and tracks only the two optional
 * keys in a bit mask. After the object ends it checks that the three required values arrived. It
 * then uses the plain constructor when both optional keys were seen, or else the cached reflective
 * constructor that takes the mask, so a missing optional key gets its null default. toJson writes
 * all five keys in Options order.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeletedRecordJsonAdapter(moshi: Moshi) : JsonAdapter<DeletedRecord>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "file_id", "media_type", "tmdb_id", "collection_id",
            "media_id"
        )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(), "fileId"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.javaPrimitiveType,
        emptySet(), "mediaType"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java,
        emptySet(), "tmdbId"
    )

    @Volatile
    private var nullableConstructorMarker: Constructor<DeletedRecord>? = null
    override fun fromJson(reader: JsonReader): DeletedRecord {
        reader.beginObject()
        // Only bits 2 and 3, the Options indices of tmdb_id and collection_id, are ever cleared.
        // The required keys leave the mask alone because their presence is checked through null
        // tests instead.
        var mask = -1
        var fileId: String? = null
        var mediaType: Int? = null
        var tmdbId: String? = null
        var collectionId: String? = null
        var mediaId: String? = null

        while (reader.hasNext()) when (reader.selectName(options)) {
            -1 -> {
                // An unmatched name is left unread by selectName, so it is skipped before its
                // value.
                reader.skipName()
                reader.skipValue()
            }
            0 -> {
                fileId = stringAdapter.fromJson(reader)
                if (fileId == null) {
                    throw Util.unexpectedNull(
                        "fileId",
                        "file_id", reader
                    )
                }
            }
            1 -> {
                mediaType = intAdapter.fromJson(reader)
                if (mediaType == null) {
                    throw Util.unexpectedNull(
                        "mediaType",
                        "media_type", reader
                    )
                }
            }
            2 -> {
                tmdbId = nullableStringAdapter.fromJson(reader)
                mask = mask.and(-5)
            }
            3 -> {
                collectionId = nullableStringAdapter.fromJson(reader)
                mask = mask.and(-9)
            }
            4 -> {
                mediaId = stringAdapter.fromJson(reader)
                if (mediaId == null) {
                    throw Util.unexpectedNull(
                        "mediaId",
                        "media_id", reader
                    )
                }
            }
        }
        reader.endObject()
        // -13 is -1 with bits 2 and 3 cleared, so both optional keys were present. Example: a body
        // without collection_id leaves the mask at -5 and takes the reflective path below.
        if (mask == -13) {
            // A required key that never appeared leaves its variable null; missingProperty reports
            // the property and JSON names.
            if (fileId == null) throw Util.missingProperty(
                "fileId",
                "file_id", reader
            )
            if (mediaType == null) throw Util.missingProperty(
                "mediaType",
                "media_type", reader
            )
            if (mediaId == null) throw Util.missingProperty(
                "mediaId",
                "media_id", reader
            )
            return DeletedRecord(
                fileId = fileId,
                mediaType = mediaType,
                tmdbId = tmdbId,
                collectionId = collectionId,
                mediaId = mediaId
            )
        }
        // The constructor lookup and caching come before the required-key checks, so they happen
        // even for a body that then fails those checks.
        var localContstructor: Constructor<DeletedRecord>? = this.nullableConstructorMarker
        if (localContstructor == null) {
            // The signature is five property types with mediaType as primitive int, followed by
            // the Int mask and the marker type.
            localContstructor = DeletedRecord::class.java.getDeclaredConstructor(
                String::class.java,
                Int::class.javaPrimitiveType, String::class.java, String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.nullableConstructorMarker = localContstructor
        }
        if (fileId == null) {
            throw Util.missingProperty("fileId", "file_id", reader)
        }
        if (mediaType == null) {
            throw Util.missingProperty("mediaType", "media_type", reader)
        }
        if (mediaId == null) {
            throw Util.missingProperty("mediaId", "media_id", reader)
        }
        // The mask is passed through unchanged; a set bit 2 or 3 makes the absent tmdbId or
        // collectionId take its null default, and the trailing null fills the marker slot.
        val deletedRecord: DeletedRecord =
            (localContstructor as Constructor<DeletedRecord>).newInstance(
                fileId, mediaType,
                tmdbId, collectionId, mediaId, mask, null
            ) as DeletedRecord
        return deletedRecord
    }

    override fun toJson(writer: JsonWriter, value: DeletedRecord?) {
        // A null value is refused; wrap the adapter with nullSafe() to write JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file_id")
        stringAdapter.toJson(writer, value!!.fileId)
        writer.name("media_type")
        intAdapter.toJson(writer, value!!.mediaType)
        writer.name("tmdb_id")
        nullableStringAdapter.toJson(writer, value!!.tmdbId)
        writer.name("collection_id")
        nullableStringAdapter.toJson(writer, value!!.collectionId)
        writer.name("media_id")
        stringAdapter.toJson(writer, value!!.mediaId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "DeletedRecord" + ')'
}
