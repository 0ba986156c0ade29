/*
 * Reads and writes FileInfo as a JSON object whose short keys (fid, pid, fn, fs and so on) map to
 * Kotlin properties through the index order of options. fromJson walks the object once, storing
 * each recognised value in a local and clearing one bit of mask0 per property, while unknown keys
 * are skipped. When bits 0–13 have all been cleared it calls the plain constructor. Otherwise it
 * calls FileInfo's default-argument constructor by reflection, cached in constructorRef, and
 * passes mask0 so that constructor fills in defaults for the absent properties. toJson writes
 * every property back under the same keys.
 */
package com.netease.libclouddisk.request.m115

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class FileInfoJsonAdapter(moshi: Moshi) : JsonAdapter<FileInfo>() {
    /**
     * The position of each key here is the index selectName returns in fromJson, so reordering
     * keys would route values into the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("fid", "aid", "pid", "fc", "fn", "sha1", "fs", "fta", "uppt", "uet", "pc", "def2", "size", "downloadUrl", "paths")
    /**
     * Non-null String adapter shared by fid, aid, pid, fc and fn; a JSON null for any of these
     * makes fromJson throw via Util.unexpectedNull.
     */
    private val fileIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet<Annotation>(), "fileId")
    /**
     * Nullable String adapter shared by sha1, uppt, uet, pc, size and downloadUrl, which accept
     * JSON null.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet<Annotation>(), "sha1")
    /**
     * Boxed Long adapter, so fs and fta may be null.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet<Annotation>(), "size")
    /**
     * Primitive int adapter for def2, which is read into resolution.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet<Annotation>(), "resolution")
    /**
     * Adapter for the paths array, built from a parameterized List<PathObject> type.
     */
    private val pathsAdapter: JsonAdapter<List<PathObject>> = moshi.adapter(Types.newParameterizedType(List::class.java, PathObject::class.java), emptySet<Annotation>(), "paths")

    @Volatile
    private var constructorRef: Constructor<FileInfo>? = null

    override fun fromJson(reader: JsonReader): FileInfo {
        var fileId: String? = null
        var aid: String? = null
        var parentId: String? = null
        var type: String? = null
        var filename: String? = null
        var sha1: String? = null
        var size: Long? = null
        var creationTime: Long? = null
        var uploadTime: String? = null
        var updateTime: String? = null
        var pickCode: String? = null
        // The 0 here only fills the slot: when def2 is absent, bit 0x800 stays set and the
        // default-argument constructor supplies FileInfo's own default.
        var resolution: Int = 0
        var sizeText: String? = null
        var downloadUrl: String? = null
        var paths: List<PathObject>? = null
        // Each cleared bit marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in options are consumed together with their values so the loop can
                    // move on.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    fileId = fileIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileId", "fid", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    aid = fileIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("aid", "aid", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    parentId = fileIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("parentId", "pid", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    type = fileIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "fc", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    filename = fileIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("filename", "fn", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    // An explicit JSON null still clears bit 0x20, so null is kept rather than any
                    // declared default.
                    sha1 = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    size = longAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    creationTime = longAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    uploadTime = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    updateTime = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    pickCode = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    // A null result for def2 is rejected because resolution is a non-null Int.
                    resolution = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resolution", "def2", reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    sizeText = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    downloadUrl = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                // Reading paths leaves mask0 unchanged, so bit 0x4000 stays set on both
                // construction paths.
                14 -> paths = pathsAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // 0xffffc000 has exactly bits 0–13 clear. For example, with all fourteen keys from fid
        // through downloadUrl present, -1 loses bits 0x1 through 0x2000 and equals it. If sha1 is
        // missing, 0x20 stays set, mask0 is 0xffffc020 and the reflective path runs.
        if (mask0 == 0xffffc000.toInt()) {
            // Bits 0–4 are cleared only after a non-null value was stored, so the casts to String
            // succeed here.
            return FileInfo(fileId as String, aid as String, parentId as String, type as String, filename as String, sha1, size, creationTime, uploadTime, updateTime, pickCode, resolution, sizeText, downloadUrl, paths)
        }
        // Some properties were missing: the synthetic constructor applies their defaults
        val localConstructor: Constructor<FileInfo> = this.constructorRef ?: FileInfo::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Long::class.javaObjectType,
            Long::class.javaObjectType,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            List::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // Arguments follow the constructor's parameter order; mask0 tells it which parameters to
        // replace with defaults, and the trailing null fills the DEFAULT_CONSTRUCTOR_MARKER slot.
        return localConstructor.newInstance(fileId, aid, parentId, type, filename, sha1, size, creationTime, uploadTime, updateTime, pickCode, resolution, sizeText, downloadUrl, paths, mask0, null)
    }

    /**
     * Writes all fifteen keys in options order, so output read back by fromJson lands in the same
     * properties; note that key size carries sizeText while fs carries the numeric size.
     */
    override fun toJson(writer: JsonWriter, value_: FileInfo?) {
        if (value_ != null) {
            writer.beginObject()
            writer.name("fid")
            fileIdAdapter.toJson(writer, value_.fileId)
            writer.name("aid")
            fileIdAdapter.toJson(writer, value_.aid)
            writer.name("pid")
            fileIdAdapter.toJson(writer, value_.parentId)
            writer.name("fc")
            fileIdAdapter.toJson(writer, value_.type)
            writer.name("fn")
            fileIdAdapter.toJson(writer, value_.filename)
            writer.name("sha1")
            stringAdapter.toJson(writer, value_.sha1)
            writer.name("fs")
            longAdapter.toJson(writer, value_.size)
            writer.name("fta")
            longAdapter.toJson(writer, value_.fta)
            writer.name("uppt")
            stringAdapter.toJson(writer, value_.uppt)
            writer.name("uet")
            stringAdapter.toJson(writer, value_.uet)
            writer.name("pc")
            stringAdapter.toJson(writer, value_.pickCode)
            writer.name("def2")
            intAdapter.toJson(writer, value_.resolution)
            writer.name("size")
            stringAdapter.toJson(writer, value_.sizeText)
            writer.name("downloadUrl")
            stringAdapter.toJson(writer, value_.downloadUrl)
            writer.name("paths")
            pathsAdapter.toJson(writer, value_.paths)
            writer.endObject()
            return
        }
        // A null FileInfo is rejected; callers that need null output wrap the adapter with
        // nullSafe().
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    /**
     * Fixed label naming the target type, shown when the adapter is printed.
     */
    override fun toString(): String {
        return buildString(30) {
            append("GeneratedJsonAdapter(")
            append("FileInfo")
            append(')')
        }
    }
}
