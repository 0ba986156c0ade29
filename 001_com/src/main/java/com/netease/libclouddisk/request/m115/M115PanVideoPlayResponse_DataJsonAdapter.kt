/*
 * Converts M115PanVideoPlayResponse.Data to and from a JSON object of thirteen snake_case keys.
 * These hold eight string fields, three int fields and two lists of VideoUrl. fromJson reads the
 * keys in any order, drops unknown ones, and records each key it has seen by clearing one bit of
 * mask0. The final mask either selects the direct constructor or is passed to a reflected
 * default-argument constructor, which is cached in constructorRef. toJson writes every key back
 * under the same JSON names, in options order.
 */
package com.netease.libclouddisk.request.m115

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M115PanVideoPlayResponse_DataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<M115PanVideoPlayResponse.Data>() {
    /**
     * Each key's position is its selectName index, and index i clears bit 1 shl i. For example,
     * down_url is index 11 and clears 0x800, while video_url is index 12 and clears 0x1000.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("file_id",
        "parent_id", "file_name", "file_size", "file_sha1", "file_type", "is_private",
        "play_long", "user_def", "user_rotate", "user_turn", "down_url", "video_url")

    /**
     * This one adapter is shared by all eight string fields; in each of them a JSON null throws
     * instead of being stored.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
        "fileId")

    /**
     * This adapter is shared by user_def, user_rotate and user_turn.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "userDef")

    /**
     * Types.newParameterizedType builds the List<VideoUrl> type, so the element type is available
     * to Moshi. The same adapter reads both down_url and video_url, and either one may come out
     * null.
     */
    private val listOfVideoUrlAdapter: JsonAdapter<List<M115PanVideoPlayResponse.VideoUrl>?> =
        moshi.adapter<List<M115PanVideoPlayResponse.VideoUrl>?>(Types.newParameterizedType(List::class.java,
            M115PanVideoPlayResponse.VideoUrl::class.java), emptySet(), "downUrl")

    /**
     * This caches the reflected default-argument constructor after its first lookup. A race on
     * that first lookup only stores an equivalent Constructor twice.
     */
    @Volatile
    private var constructorRef: Constructor<M115PanVideoPlayResponse.Data>? = null

    override fun fromJson(reader: JsonReader): M115PanVideoPlayResponse.Data {
        // Strings start null and ints start at 0. For keys that never appear, these placeholders
        // are passed together with a still-set mask bit.
        var fileId: String? = null
        var parentFileId: String? = null
        var fileName: String? = null
        var fileSize: String? = null
        var fileSha1: String? = null
        var fileType: String? = null
        var isPrivate: String? = null
        var playLong: String? = null
        var userDef = 0
        var userRotate = 0
        var userTurn = 0
        var down_url: List<M115PanVideoPlayResponse.VideoUrl>? = null
        var video_url: List<M115PanVideoPlayResponse.VideoUrl>? = null
        // mask0 starts with all bits set; bits 0 to 12 are cleared one per key that is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key and its whole value are skipped, so unexpected fields do not
                    // break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Util.unexpectedNull gets both the property name and the JSON key, so the
                    // error names both of them.
                    fileId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fileId", "file_id", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    parentFileId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("parentFileId", "parent_id", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    fileName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fileName", "file_name", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    fileSize = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fileSize", "file_size", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    fileSha1 = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fileSha1", "file_sha1", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    fileType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fileType", "file_type", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    isPrivate = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isPrivate", "is_private", reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    playLong = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("playLong", "play_long", reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    // The int fields follow the same rule: a JSON null throws, and any other value
                    // comes through intAdapter.
                    userDef = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("userDef", "user_def", reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    userRotate = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("userRotate", "user_rotate", reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    userTurn = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("userTurn", "user_turn", reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    // There is no null check: a null or missing list leaves down_url as null.
                    down_url = listOfVideoUrlAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    video_url = listOfVideoUrlAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000.inv()
                }
            }
        }
        reader.endObject()
        // -8192: every one of the thirteen properties was present in the JSON
        return if (mask0 == -8192)  {
            // All thirteen keys were read, so every string local holds a non-null value and the as
            // String casts cannot throw.
            M115PanVideoPlayResponse.Data(
                fileId as String, parentFileId as String, fileName as String, fileSize as String,
                fileSha1 as String, fileType as String, isPrivate as String,
                playLong as String, userDef, userRotate, userTurn, down_url, video_url
            )
        } else {
            // Worked case: when every key except down_url and video_url is present, mask0 = -1 &
            // ~0x7FF = -2048. Bits 11 and 12 remain set, so this branch runs and the two lists are
            // treated as not given.
            val constructorRef = this.constructorRef
                ?: M115PanVideoPlayResponse.Data::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, List::class.java, List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                .also { this.constructorRef = it }
            // The argument order follows the reflected parameter list: thirteen properties, then
            // mask0, then null in the marker slot.
            constructorRef.newInstance(
                fileId, parentFileId, fileName, fileSize, fileSha1, fileType, isPrivate,
                playLong, userDef, userRotate, userTurn, down_url, video_url, mask0, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, data: M115PanVideoPlayResponse.Data?) {
        // A null value is rejected; callers wrap this adapter with nullSafe() to write null.
        if (data == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The keys written here match the ones in options, so the output of toJson can be read
        // back by fromJson. Property names differ from keys, for example parentFileId is written
        // as parent_id and downUrl as down_url.
        writer.name("file_id")
        stringAdapter.toJson(writer, data.fileId)
        writer.name("parent_id")
        stringAdapter.toJson(writer, data.parentFileId)
        writer.name("file_name")
        stringAdapter.toJson(writer, data.fileName)
        writer.name("file_size")
        stringAdapter.toJson(writer, data.fileSize)
        writer.name("file_sha1")
        stringAdapter.toJson(writer, data.fileSha1)
        writer.name("file_type")
        stringAdapter.toJson(writer, data.fileType)
        writer.name("is_private")
        stringAdapter.toJson(writer, data.isPrivate)
        writer.name("play_long")
        stringAdapter.toJson(writer, data.playLong)
        writer.name("user_def")
        intAdapter.toJson(writer, data.userDef)
        writer.name("user_rotate")
        intAdapter.toJson(writer, data.userRotate)
        writer.name("user_turn")
        intAdapter.toJson(writer, data.userTurn)
        writer.name("down_url")
        listOfVideoUrlAdapter.toJson(writer, data.downUrl)
        writer.name("video_url")
        listOfVideoUrlAdapter.toJson(writer, data.videoUrl)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(" + "M115PanVideoPlayResponse.Data" + ")"
}
