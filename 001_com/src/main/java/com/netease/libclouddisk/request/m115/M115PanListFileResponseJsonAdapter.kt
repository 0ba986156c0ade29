/*
 * Converts the JSON of a 115 file-listing reply to and from M115PanListFileResponse using Moshi.
 * fromJson walks the object once. It matches each key against a fixed option table, reads the
 * value with a per-type delegate adapter, and clears one mask bit for each of the ten properties
 * the mask tracks. The final mask picks either the plain constructor or Kotlin's synthetic
 * defaults constructor, which is looked up by reflection once and then cached. toJson writes every
 * property back in a fixed key order.
 */
package com.netease.libclouddisk.request.m115

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class M115PanListFileResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<M115PanListFileResponse>() {
    /**
     * Order matters here: selectName returns a key's position in this list, and the when branches
     * in fromJson are keyed by those positions, so inserting a name shifts every branch after it.
     * The last entry is "path", although the property is named paths.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "state",
        "count", "sys_count", "offset", "limit", "aid", "cid", "data", "path")

    /**
     * Delegates are resolved once per adapter instance, and the trailing string only names the
     * property in error messages. intAdapter serves code, count, sys_count, offset and limit,
     * while stringAdapter serves message, aid and cid.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "message")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "state")

    /**
     * Built from a parameterized List<FileInfo> type so that Moshi can choose the element adapter.
     * data is the only list whose presence the mask tracks.
     */
    private val listOfFileInfoAdapter: JsonAdapter<List<FileInfo>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, FileInfo::class.java), emptySet(), "data")

    private val listOfPathObjectAdapter: JsonAdapter<List<PathObject>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PathObject::class.java), emptySet(),
            "paths")

    /**
     * Filled lazily with the synthetic constructor the first time a partial object is read. It is
     * volatile so other threads see the cached reference, and a race only repeats the reflective
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<M115PanListFileResponse>? = null

    override fun fromJson(reader: JsonReader): M115PanListFileResponse {
        // These starting values are placeholders: when a key is absent its mask bit stays set, and
        // the synthetic constructor uses the property's declared default instead.
        var code: Int? = 0
        var message: String? = null
        var state: Boolean? = false
        var count: Int? = 0
        var sysCount: Int? = 0
        var offset: Int? = 0
        var limit: Int? = 0
        var aid: String? = null
        var cid: String? = null
        var data: List<FileInfo>? = null
        var paths: List<PathObject>? = null
        // Each cleared bit marks a constructor parameter that was read from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A key that is present with an explicit JSON null throws a JsonDataException
                    // naming the property and the JSON key, rather than falling back to a default.
                    code = intAdapter.fromJson(reader)
                    if (code == null) {
                        throw Util.unexpectedNull("code", "code", reader)
                    }
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    message = stringAdapter.fromJson(reader)
                    if (message == null) {
                        throw Util.unexpectedNull("message", "message", reader)
                    }
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    state = booleanAdapter.fromJson(reader)
                    if (state == null) {
                        throw Util.unexpectedNull("state", "state", reader)
                    }
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    count = intAdapter.fromJson(reader)
                    if (count == null) {
                        throw Util.unexpectedNull("count", "count", reader)
                    }
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    sysCount = intAdapter.fromJson(reader)
                    if (sysCount == null) {
                        throw Util.unexpectedNull("sysCount", "sys_count", reader)
                    }
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    offset = intAdapter.fromJson(reader)
                    if (offset == null) {
                        throw Util.unexpectedNull("offset", "offset", reader)
                    }
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    limit = intAdapter.fromJson(reader)
                    if (limit == null) {
                        throw Util.unexpectedNull("limit", "limit", reader)
                    }
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    aid = stringAdapter.fromJson(reader)
                    if (aid == null) {
                        throw Util.unexpectedNull("aid", "aid", reader)
                    }
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    cid = stringAdapter.fromJson(reader)
                    if (cid == null) {
                        throw Util.unexpectedNull("cid", "cid", reader)
                    }
                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> {
                    // Unlike the scalar fields, a null data list is accepted as it is and still
                    // counts as present.
                    data = listOfFileInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000200.inv()
                }
                // paths never clears a mask bit, so whether it is present has no effect on which
                // constructor is chosen.
                10 -> paths = listOfPathObjectAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // -1024 is -1 with only bits 0 to 9 cleared, meaning every key from code through data was
        // seen. For example, if message and aid are missing, bits 1 and 7 stay set, giving -1024 +
        // 2 + 128 = -894, which takes the else branch.
        return if (mask0 == -1024) {
            // All defaulted parameters were present, so the primary constructor is used directly.
            M115PanListFileResponse(
                code!!,
                message as String,
                state!!,
                count!!,
                sysCount!!,
                offset!!,
                limit!!,
                aid as String,
                cid as String,
                data,
                paths
            )
        } else {
            // Missing properties fall back to their defaults through the synthetic constructor.
            val localConstructor: Constructor<M115PanListFileResponse> = this.constructorRef
                ?: M115PanListFileResponse::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The mask tells the synthetic constructor which arguments to replace with defaults,
            // and the trailing null fills the DefaultConstructorMarker slot.
            localConstructor.newInstance(
                code,
                message,
                state,
                count,
                sysCount,
                offset,
                limit,
                aid,
                cid,
                data,
                paths,
                mask0,
                null
            )
        }
    }

    /**
     * Writes all eleven keys, including those still holding defaults, in the same order as the
     * option table. paths is written under "path" so that fromJson can read it back.
     */
    override fun toJson(writer: JsonWriter, value_: M115PanListFileResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value_.code)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("state")
        booleanAdapter.toJson(writer, value_.state)
        writer.name("count")
        intAdapter.toJson(writer, value_.count)
        writer.name("sys_count")
        intAdapter.toJson(writer, value_.sysCount)
        writer.name("offset")
        intAdapter.toJson(writer, value_.offset)
        writer.name("limit")
        intAdapter.toJson(writer, value_.limit)
        writer.name("aid")
        stringAdapter.toJson(writer, value_.aid)
        writer.name("cid")
        stringAdapter.toJson(writer, value_.cid)
        writer.name("data")
        listOfFileInfoAdapter.toJson(writer, value_.data)
        writer.name("path")
        listOfPathObjectAdapter.toJson(writer, value_.paths)
        writer.endObject()
    }

    override fun toString(): String {
        // 45 is only an initial capacity hint for the builder.
        return buildString(45) {
            append("GeneratedJsonAdapter(").append("M115PanListFileResponse").append(')')
        }
    }
}
