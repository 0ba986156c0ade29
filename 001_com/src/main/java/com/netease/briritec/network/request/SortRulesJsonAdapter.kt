/*
 * Reads and writes SortRules as a JSON object of five arrays, each decoded by one shared adapter
 * for List<SortRuleInfo>, which relies on the SortRuleInfo adapter that the Moshi instance
 * resolves. fromJson stores each list in a nullable local and then builds SortRules after
 * endObject; toJson writes the five keys in a fixed order.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SortRulesJsonAdapter(moshi: Moshi) : JsonAdapter<SortRules>() {
    /**
     * The order of names here fixes the indices 0 to 4 used in fromJson; reordering them without
     * changing the when branches would put lists into the wrong fields.
     */
    val options: JsonReader.Options = JsonReader.Options.of("other", "category", "media", "customize_album", "local_media")
    /**
     * One adapter serves all five fields because they share the type List<SortRuleInfo>.
     */
    val sortRuleListAdapter: JsonAdapter<List<SortRuleInfo>> = moshi.adapter(Types.newParameterizedType(List::class.java, SortRuleInfo::class.java), emptySet(), "otherRules")
    override fun fromJson(reader: JsonReader): SortRules {
        reader.beginObject()
        var otherRules: List<SortRuleInfo>? = null
        var categoryRules: List<SortRuleInfo>? = null
        var mediaRules: List<SortRuleInfo>? = null
        var customAlbumRules: List<SortRuleInfo>? = null
        var localAlbumRules: List<SortRuleInfo>? = null
        while (reader.hasNext()) {
            // Unknown keys are skipped; an explicit null for any known key throws unexpectedNull
            // at once, while an empty array is accepted as an empty list.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    otherRules = sortRuleListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("otherRules", "other", reader)
                }
                1 -> {
                    categoryRules = sortRuleListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categoryRules", "category", reader)
                }
                2 -> {
                    mediaRules = sortRuleListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mediaRules", "media", reader)
                }
                3 -> {
                    customAlbumRules = sortRuleListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("customAlbumRules", "customize_album", reader)
                }
                4 -> {
                    localAlbumRules = sortRuleListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("localAlbumRules", "local_media", reader)
                }
            }
        }
        reader.endObject()
        // Missing keys are checked in constructor order, so when several are absent the error
        // names the first, for example other before media.
        return SortRules(
            otherRules = otherRules ?: throw Util.missingProperty("otherRules", "other", reader),
            categoryRules = categoryRules ?: throw Util.missingProperty("categoryRules", "category", reader),
            mediaRules = mediaRules ?: throw Util.missingProperty("mediaRules", "media", reader),
            customAlbumRules = customAlbumRules ?: throw Util.missingProperty("customAlbumRules", "customize_album", reader),
            localAlbumRules = localAlbumRules ?: throw Util.missingProperty("localAlbumRules", "local_media", reader)
        )
    }
    override fun toJson(writer: JsonWriter, value_: SortRules?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output order is other, category, media, customize_album, local_media, whatever order the
        // keys had when read.
        writer.beginObject()
        writer.name("other")
        sortRuleListAdapter.toJson(writer, value_.otherRules)
        writer.name("category")
        sortRuleListAdapter.toJson(writer, value_.categoryRules)
        writer.name("media")
        sortRuleListAdapter.toJson(writer, value_.mediaRules)
        writer.name("customize_album")
        sortRuleListAdapter.toJson(writer, value_.customAlbumRules)
        writer.name("local_media")
        sortRuleListAdapter.toJson(writer, value_.localAlbumRules)
        writer.endObject()
    }
    override fun toString(): String = StringBuilder(31).apply { append("GeneratedJsonAdapter(", "SortRules", ")") }.toString()
}
