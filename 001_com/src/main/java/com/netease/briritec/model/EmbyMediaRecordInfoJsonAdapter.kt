/*
 * Converts between JSON objects and EmbyMediaRecordInfo with Moshi. fromJson walks the object
 * once, matching keys against a fixed options list, keeping each value in a local and clearing a
 * bit in mask0 whenever a defaulted field is read. After the object closes, it checks the required
 * fields and builds the record with either the plain constructor or a cached default-argument
 * constructor. It then assigns detail and fullInfo as properties. toJson writes the nine keys in
 * the same order as the options list. The three adapters and the cached constructor are the only
 * state kept across calls.
 */
package com.netease.briritec.model

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EmbyMediaRecordInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<EmbyMediaRecordInfo>() {

    /**
     * Key order here fixes the index selectName returns, so the when branches in fromJson depend
     * on it; inserting a name shifts every later case.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "source_id",
        "id",
        "series_id",
        "item_detail_json",
        "json",
        "update_time",
        "revision",
        "detail",
        "fullInfo"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "sourceId"
    )

    /**
     * Looked up for the primitive long type, matching the primitive slot in the constructor
     * signature used in fromJson.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(),
        "updateTime"
    )

    /**
     * The Any adapter yields Moshi's generic tree for these two fields (maps, lists, strings,
     * numbers, booleans) and passes JSON null through as null.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(
        Any::class.java,
        emptySet(),
        "detail"
    )

    @Volatile
    private var constructorRef: Constructor<EmbyMediaRecordInfo>? = null

    override fun fromJson(reader: JsonReader): EmbyMediaRecordInfo {
        var sourceId: String? = null
        var id: String? = null
        var seriesId: String? = null
        var itemDetailJson: String? = null
        var json: String? = null
        // A primitive has no null state, so if update_time is absent this 0 is still passed, but
        // bit 7 stays set so the constructor uses its own default.
        var updateTime: Long = 0L
        var revision: String? = null
        var detail: Any? = null
        var fullInfo: Any? = null
        // These flags tell an absent key from an explicit JSON null, since both leave detail or
        // fullInfo null.
        var detailSet = false
        var fullInfoSet = false
        // A cleared bit marks a defaulted field that was read; set bits use the constructor's defaults
        var mask0 = -1

        reader.beginObject()
        
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for an unknown key, whose name
            // and value are skipped. A repeated key is read again and its later value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null for a required field throws unexpectedNull at once; an
                    // absent key is caught after the loop.
                    sourceId = stringAdapter.fromJson(reader) 
                        ?: throw Util.unexpectedNull("sourceId", "source_id", reader)
                }
                1 -> {
                    id = stringAdapter.fromJson(reader) 
                        ?: throw Util.unexpectedNull("id", "id", reader)
                }
                2 -> {
                    seriesId = stringAdapter.fromJson(reader) 
                        ?: throw Util.unexpectedNull("seriesId", "series_id", reader)
                }
                3 -> {
                    itemDetailJson = stringAdapter.fromJson(reader) 
                        ?: throw Util.unexpectedNull("itemDetail", "item_detail_json", reader)
                }
                4 -> {
                    json = stringAdapter.fromJson(reader) 
                        ?: throw Util.unexpectedNull("json", "json", reader)
                }
                5 -> {
                    val value = longAdapter.fromJson(reader)
                    if (value != null) {
                        updateTime = value
                    } else {
                        throw Util.unexpectedNull("updateTime", "update_time", reader)
                    }
                    // Bit 7 is the eighth constructor parameter, updateTime.
                    mask0 = mask0 and 0x80.inv()
                }
                6 -> {
                    revision = stringAdapter.fromJson(reader) 
                        ?: throw Util.unexpectedNull("revision", "revision", reader)
                    // Bit 8 is the ninth constructor parameter, revision.
                    mask0 = mask0 and 0x100.inv()
                }
                7 -> {
                    detail = nullableAnyAdapter.fromJson(reader)
                    detailSet = true
                }
                8 -> {
                    fullInfo = nullableAnyAdapter.fromJson(reader)
                    fullInfoSet = true
                }
                else -> {}
            }
        }
        reader.endObject()

        // Required fields with no key in the object throw missingProperty, naming both the Kotlin
        // property and the JSON key.
        val resolvedSourceId = sourceId ?: throw Util.missingProperty("sourceId", "source_id", reader)
        val resolvedId = id ?: throw Util.missingProperty("id", "id", reader)
        val resolvedSeriesId = seriesId ?: throw Util.missingProperty("seriesId", "series_id", reader)
        val resolvedItemDetailJson = itemDetailJson ?: throw Util.missingProperty("itemDetail", "item_detail_json", reader)
        val resolvedJson = json ?: throw Util.missingProperty("json", "json", reader)

        // -1 with bits 0x80 and 0x100 cleared is -1 - 128 - 256 = -385. Both defaulted fields were
        // read, so revision is non-null and the plain constructor suffices.
        val result = if (mask0 == -385) {
            EmbyMediaRecordInfo(
                resolvedSourceId, "", "",
                resolvedId,
                resolvedSeriesId,
                resolvedItemDetailJson,
                resolvedJson,
                updateTime,
                revision as String
            )
        } else {
            // Any other mask goes through the synthetic constructor, whose last two arguments are
            // the mask and a null marker. For example, -129 results when update_time was read but
            // revision was not.
            val localConstructor: Constructor<EmbyMediaRecordInfo> = this.constructorRef
                ?: EmbyMediaRecordInfo::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java, String::class.java,
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            localConstructor.newInstance(
                resolvedSourceId, "", "",
                resolvedId,
                resolvedSeriesId,
                resolvedItemDetailJson,
                resolvedJson,
                updateTime,
                revision,
                mask0,
                null
            )
        }

        // Assigned after construction and only when the key appeared, so an absent key keeps the
        // value the constructor gave, while an explicit null overwrites it.
        return result.apply {
            if (detailSet) this.detail = detail
            if (fullInfoSet) this.fullInfo = fullInfo
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(EmbyMediaRecordInfo)"

    override fun toJson(writer: JsonWriter, value_: EmbyMediaRecordInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Properties are written under the same keys fromJson reads, in options order, so the
        // output can be read back by fromJson.
        writer.beginObject()
        writer.name("source_id")
        stringAdapter.toJson(writer, value_.sourceId)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("series_id")
        stringAdapter.toJson(writer, value_.seriesId)
        writer.name("item_detail_json")
        stringAdapter.toJson(writer, value_.itemDetail)
        writer.name("json")
        stringAdapter.toJson(writer, value_.json)
        writer.name("update_time")
        longAdapter.toJson(writer, value_.updateTime)
        writer.name("revision")
        stringAdapter.toJson(writer, value_.revision)
        writer.name("detail")
        nullableAnyAdapter.toJson(writer, value_.detail)
        writer.name("fullInfo")
        nullableAnyAdapter.toJson(writer, value_.fullInfo)
        writer.endObject()
    }
}
