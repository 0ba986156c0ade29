/*
 * Reads and writes BaseAlbum as a JSON object of six keys. fromJson collects each known key into a
 * nullable local, then builds a plain BaseAlbum and copies over only the keys that appeared. An
 * absent key therefore keeps the property's default: an empty string, 0 or an empty list.
 * coverList is neither read nor written, so a parsed album has no BaseCover values until init()
 * runs.
 */
package com.netease.briritec.model.album

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import org.json.JSONObject

class BaseAlbumJsonAdapter(moshi: Moshi) : JsonAdapter<BaseAlbum>() {
    /**
     * Positions match the when branches in fromJson, from 0 for id through 5 for list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "background",
        "style",
        "count",
        "list"
    )

    /**
     * Shared by id, name and background; intAdapter likewise serves both style and count.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        emptySet(),
        "style"
    )

    /**
     * Parses the "list" array into JSONObject values for rawCoverList, using whatever adapter the
     * given Moshi instance supplies for that type.
     */
    private val listOfJSONObjectAdapter: JsonAdapter<List<JSONObject>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, JSONObject::class.java),
        emptySet(),
        "rawCoverList"
    )

    override fun toString(): String = "GeneratedJsonAdapter(BaseAlbum)"

    override fun fromJson(reader: JsonReader): BaseAlbum {
        var id: String? = null
        var name: String? = null
        var background: String? = null
        var style: Int? = null
        var count: Int? = null
        var rawCoverList: List<JSONObject>? = null

        reader.beginObject()

        // If a key is repeated in the object, its later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A present-but-null value fails here instead of falling back to the default.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                2 -> {
                    background = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("background", "background", reader)
                }
                3 -> {
                    style = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("style", "style", reader)
                }
                4 -> {
                    count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
                }
                5 -> {
                    rawCoverList = listOfJSONObjectAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rawCoverList", "list", reader)
                }
            }
        }

        reader.endObject()

        // Always builds a BaseAlbum, never a subclass; style is not checked against Style, so any
        // integer is kept.
        return BaseAlbum().apply {
            if (id != null) this.id = id
            if (name != null) this.name = name
            if (background != null) this.background = background
            if (style != null) this.style = style
            if (count != null) this.count = count
            if (rawCoverList != null) this.rawCoverList = rawCoverList
        }
    }

    override fun toJson(writer: JsonWriter, value_: BaseAlbum?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)

        writer.name("name")
        stringAdapter.toJson(writer, value_.name)

        writer.name("background")
        stringAdapter.toJson(writer, value_.background)

        writer.name("style")
        intAdapter.toJson(writer, value_.style)

        writer.name("count")
        intAdapter.toJson(writer, value_.count)

        // Only rawCoverList is written under "list"; covers held in coverList are not serialized.
        writer.name("list")
        listOfJSONObjectAdapter.toJson(writer, value_.rawCoverList)

        writer.endObject()
    }
}
