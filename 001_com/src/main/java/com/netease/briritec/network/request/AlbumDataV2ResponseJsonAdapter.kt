/*
 * Reads and writes AlbumDataV2Response as JSON. albumId and albumType have no defaults, so they
 * are tracked by null checks alone, while count, fileTimestamp and list clear mask bits 0, 3 and 4
 * when present. A present key holding JSON null throws for every field; a missing albumId or
 * albumType throws after the object ends, and other missing keys fall back to their defaults
 * through the reflective defaults constructor.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor
import org.json.JSONObject

class AlbumDataV2ResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AlbumDataV2Response>() {
    /**
     * Index order here matches the mask bit numbers, including bits 1 and 2 for album_id and
     * album_type, which are never cleared.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("count", "album_id", "album_type", "file_timestamp", "list")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "count")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "albumId")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(), "fileTimestamp")
    /**
     * A JSON null list read through this adapter is rejected in fromJson, since rawCoverList is
     * non-null.
     */
    private val nullableListOfJSONObjectAdapter: JsonAdapter<List<JSONObject>> = moshi.adapter<List<JSONObject>>(Types.newParameterizedType(List::class.java, JSONObject::class.java), emptySet(), "rawCoverList")

    @Volatile
    private var constructorRef: Constructor<AlbumDataV2Response?>? = null

    override fun fromJson(reader: JsonReader): AlbumDataV2Response? {
        // Boxed so a null from intAdapter can be detected; the initial 0 only reaches the
        // constructor when the key is absent, where the default replaces it.
        var count: Int? = 0
        var albumId: String? = null
        var albumType: String? = null
        var fileTimestamp: Long? = 0
        var rawCoverList: List<JSONObject>? = null
        reader.beginObject()
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    count = this.intAdapter.fromJson(reader)
                    if (count == null) {
                        throw Util.unexpectedNull("count", "count", reader)
                    }
                    mask = (mask and 0x1.inv())
                }
                1 -> {
                    albumId = this.stringAdapter.fromJson(reader)
                    // A present but null album_id throws unexpectedNull here; an absent one is
                    // caught after endObject with missingProperty.
                    if (albumId == null) {
                        throw Util.unexpectedNull("albumId", "album_id", reader)
                    }
                }
                2 -> {
                    albumType = this.stringAdapter.fromJson(reader)
                    if (albumType == null) {
                        throw Util.unexpectedNull("albumType", "album_type", reader)
                    }
                }
                3 -> {
                    fileTimestamp = this.longAdapter.fromJson(reader)
                    if (fileTimestamp == null) {
                        throw Util.unexpectedNull("fileTimestamp", "file_timestamp", reader)
                    }
                    mask = (mask and 0x8.inv())
                }
                4 -> {
                    rawCoverList = this.nullableListOfJSONObjectAdapter.fromJson(reader)
                    if (rawCoverList == null) {
                        throw Util.unexpectedNull("rawCoverList", "list", reader)
                    }
                    mask = (mask and 0x10.inv())
                }
            }
        }
        reader.endObject()
        // all properties with defaults were present, so the primary constructor can be used
        return if (mask == 0xFFFFFFE6.toInt()) {
            if (albumId == null) {
                throw Util.missingProperty("albumId", "album_id", reader)
            }
            if (albumType == null) {
                throw Util.missingProperty("albumType", "album_type", reader)
            }
            // The casts hold because each cleared bit means that value was read and checked for
            // null.
            AlbumDataV2Response(count as Int, albumId, albumType, fileTimestamp as Long, rawCoverList as List<JSONObject>)
        } else {
            // Parameter list of the Kotlin defaults constructor: the five fields, the mask Int and
            // a marker, looked up once and cached.
            val constructor = constructorRef ?: (AlbumDataV2Response::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType, String::class.java, String::class.java, Long::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { constructorRef = it })
            // Example: JSON with only album_id and album_type leaves mask at -1, so count,
            // fileTimestamp and rawCoverList take 0, 0 and an empty list.
            val objArr = arrayOfNulls<Any>(7)
            objArr[0] = count
            objArr[1] = albumId ?: (throw Util.missingProperty("albumId", "album_id", reader))
            objArr[2] = albumType ?: (throw Util.missingProperty("albumType", "album_type", reader))
            objArr[3] = fileTimestamp
            objArr[4] = rawCoverList
            objArr[5] = mask
            objArr[6] = null
            constructor.newInstance(*objArr)
        }
    }

    override fun toJson(writer: JsonWriter, value_: AlbumDataV2Response?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        this.intAdapter.toJson(writer, Integer.valueOf(value_.count))
        writer.name("album_id")
        this.stringAdapter.toJson(writer, value_.albumId)
        writer.name("album_type")
        this.stringAdapter.toJson(writer, value_.albumType)
        writer.name("file_timestamp")
        this.longAdapter.toJson(writer, value_.fileTimestamp)
        writer.name("list")
        this.nullableListOfJSONObjectAdapter.toJson(writer, value_.rawCoverList)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AlbumDataV2Response)"
    }
}
