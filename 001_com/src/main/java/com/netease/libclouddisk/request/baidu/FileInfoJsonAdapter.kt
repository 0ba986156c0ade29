/*
 * Converts JSON objects with snake_case keys into FileInfo values and writes them back. fromJson
 * reads the object once, matches each known key against `options`, decodes its value with the
 * sub-adapter for that type and clears one bit of `mask` for each field that has a default;
 * unknown keys are skipped. When the object is finished, the mask decides whether the FileInfo
 * constructor is called directly or Kotlin's defaults constructor is called by reflection and
 * cached in constructorRef. toJson writes all thirteen keys in a fixed order.
 */
package com.netease.libclouddisk.request.baidu

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST", "RedundantVisibilityModifier", "MemberVisibilityCanBePrivate")
public class FileInfoJsonAdapter(moshi: Moshi) : JsonAdapter<FileInfo>() {
    /**
     * The position of each name here is the index selectName returns, so the numbered when
     * branches in fromJson depend on this order and must be renumbered if it changes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("fs_id", "path", "server_filename",
    "filename", "size", "server_mtime", "server_ctime", "local_mtime", "local_ctime", "isdir", "dlink",
    "md5", "media_info")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "fsId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "size")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "isDir")

    private val mediaInfoAdapter: JsonAdapter<MediaInfo?> = moshi.adapter(MediaInfo::class.java, emptySet(),
            "mediaInfo")

    /**
     * The constructor is looked up on the first use of the reflective path and reused after that;
     * volatile makes the stored reference visible to other threads, and a race only repeats the
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<FileInfo>? = null

    public override fun fromJson(reader: JsonReader): FileInfo {
        // These starting values never reach the result: a field left at its start keeps its mask
        // bit set, so the defaults constructor uses FileInfo's own default instead.
        var size: Long? = 0L
        var serverMtime: Long? = 0L
        var serverCtime: Long? = 0L
        var localMtime: Long? = 0L
        var localCtime: Long? = 0L
        // Each bit cleared marks a defaulted parameter that was present in the JSON
        var mask = -1
        // fsId and isDir have no mask bit, so they are required: they start as null, and a missing
        // one ends in missingProperty after the object is read.
        var fsId: String? = null
        var path: String? = null
        var serverFileName: String? = null
        var fileName: String? = null
        var isDir: Int? = null
        var dlink: String? = null
        var md5: String? = null
        var mediaInfo: MediaInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a non-null field fails here with unexpectedNull
                    // rather than falling back to a default.
                    fsId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fsId", "fs_id",
                    reader)
                }
                1 -> {
                    path = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("path", "path", reader)
                    // Bit n matches the nth constructor parameter, counting fsId as bit 0, so path
                    // clears bit 1.
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    serverFileName = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("serverFileName", "server_filename", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    fileName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileName", "filename",
                    reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    size = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    serverMtime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serverMTime",
                    "server_mtime", reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    serverCtime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serverCTime",
                    "server_ctime", reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    localMtime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("localMTime",
                    "local_mtime", reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    localCtime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("localCTime",
                    "local_ctime", reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    // The mask is left alone because isDir (bit 9) has no default and its bit
                    // stays set, as the expected mask requires.
                    isDir = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDir", "isdir", reader)
                }
                10 -> {
                    dlink = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dlink", "dlink",
                    reader)
                    mask = mask and 0xfffffbff.toInt()
                }
                11 -> {
                    md5 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("md5", "md5", reader)
                    mask = mask and 0xfffff7ff.toInt()
                }
                12 -> {
                    // media_info is the only key whose null result is kept rather than rejected;
                    // it still clears bit 12, so an explicit null is passed on instead of the
                    // default.
                    mediaInfo = mediaInfoAdapter.fromJson(reader)
                    mask = mask and 0xffffefff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffe201 keeps only bits 0 and 9 (fsId and isDir, which are never cleared) and bits 13
        // and up set, so equality means all eleven defaulted fields were present. For example,
        // JSON missing only md5 leaves bit 11 set, the mask is 0xffffea01, and the reflective
        // branch runs.
        return if (mask == 0xffffe201.toInt()) {
            @Suppress("NAME_SHADOWING")
            val fsId = fsId ?: throw Util.missingProperty("fsId", "fs_id", reader)
            @Suppress("NAME_SHADOWING")
            val isDir = isDir ?: throw Util.missingProperty("isDir", "isdir", reader)

            FileInfo(
                    fsId = fsId,
                    path = path!!,
                    serverFileName = serverFileName!!,
                    fileName = fileName!!,
                    size = size!!,
                    serverMTime = serverMtime!!,
                    serverCTime = serverCtime!!,
                    localMTime = localMtime!!,
                    localCTime = localCtime!!,
                    isDir = isDir,
                    dlink = dlink!!,
                    md5 = md5!!,
                    mediaInfo = mediaInfo
            )
        } else {
            // Kotlin's defaults constructor takes the thirteen parameters followed by the int mask
            // and a DefaultConstructorMarker; the types listed must match FileInfo's exactly or
            // getDeclaredConstructor throws.
            val localConstructor: Constructor<FileInfo> = this.constructorRef ?: FileInfo::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java, String::class.java,
                    MediaInfo::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The required fields are checked only after endObject, so a missing key is reported
            // once the whole object has been read.
            val localFsId = fsId ?: throw Util.missingProperty("fsId", "fs_id", reader)
            val localIsDir = isDir ?: throw Util.missingProperty("isDir", "isdir", reader)
            // Fields whose mask bit is still set are replaced by their declared defaults inside
            // the constructor, so the nulls or zeros passed for them are ignored; the trailing
            // null fills the marker slot.
            localConstructor.newInstance(localFsId, path, serverFileName, fileName, size, serverMtime,
                    serverCtime, localMtime, localCtime, localIsDir, dlink, md5, mediaInfo, mask, null)
        }
    }

    public override fun toJson(writer: JsonWriter, value_: FileInfo?) {
        // The adapter itself accepts no null; a nullSafe wrapper must handle null values before
        // they reach this code.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written without condition, so fields holding their default values still
        // appear in the output.
        writer.beginObject()
        writer.name("fs_id")
        stringAdapter.toJson(writer, value_.fsId)
        writer.name("path")
        stringAdapter.toJson(writer, value_.path)
        writer.name("server_filename")
        stringAdapter.toJson(writer, value_.serverFileName)
        writer.name("filename")
        stringAdapter.toJson(writer, value_.fileName)
        writer.name("size")
        longAdapter.toJson(writer, value_.size)
        writer.name("server_mtime")
        longAdapter.toJson(writer, value_.serverMTime)
        writer.name("server_ctime")
        longAdapter.toJson(writer, value_.serverCTime)
        writer.name("local_mtime")
        longAdapter.toJson(writer, value_.localMTime)
        writer.name("local_ctime")
        longAdapter.toJson(writer, value_.localCTime)
        writer.name("isdir")
        intAdapter.toJson(writer, value_.isDir)
        writer.name("dlink")
        stringAdapter.toJson(writer, value_.dlink)
        writer.name("md5")
        stringAdapter.toJson(writer, value_.md5)
        writer.name("media_info")
        mediaInfoAdapter.toJson(writer, value_.mediaInfo)
        writer.endObject()
    }

    /**
     * The capacity of 30 is the exact length of "GeneratedJsonAdapter(FileInfo)": 21 + 8 + 1.
     */
    public override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("FileInfo").append(')')
    }
}
