/*
 * Converts EmbySortRules to and from JSON with a reader loop: options maps the four JSON names to
 * indexes 0–3, fromJson fills one nullable local per index, and it builds the object only after
 * endObject. toJson writes the four lists back under the same names in a fixed order. All four
 * lists are read and written through the single movieRulesAdapter, because each has the type
 * List<SortRuleInfo>. Unknown names are skipped, so extra keys in the input do not break parsing.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EmbySortRulesJsonAdapter(moshi: Moshi) : JsonAdapter<EmbySortRules>() {
    /**
     * The order of names here fixes the indexes matched in fromJson. Reordering them without
     * updating the when branches would put lists into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("movie", "series", "boxset",
        "folder")

    private val movieRulesAdapter: JsonAdapter<List<SortRuleInfo>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, SortRuleInfo::class.java),
            emptySet(), "movieRules")

    override fun toString(): String = "GeneratedJsonAdapter(EmbySortRules)"

    override fun fromJson(reader: JsonReader): EmbySortRules {
        var movieRules: List<SortRuleInfo>? = null
        var seriesRules: List<SortRuleInfo>? = null
        var boxsetRules: List<SortRuleInfo>? = null
        var folderRules: List<SortRuleInfo>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a list throws unexpectedNull at once. If a key
                // repeats, the last value read wins.
                0 -> movieRules = movieRulesAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("movieRules", "movie", reader)
                1 -> seriesRules = movieRulesAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("seriesRules", "series", reader)
                2 -> boxsetRules = movieRulesAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("boxsetRules", "boxset", reader)
                3 -> folderRules = movieRulesAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("folderRules", "folder", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName does not consume an unmatched name, so skipName and skipValue
                    // must both run to leave the reader at the next key, nested values included.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any of the four keys left unset throws missingProperty, naming both the Kotlin property
        // and the JSON key. For example, input lacking "boxset" fails here even if the other three
        // parsed.
        return EmbySortRules(
                movieRules = movieRules ?: throw Util.missingProperty("movieRules", "movie",
                    reader),
                seriesRules = seriesRules ?: throw Util.missingProperty("seriesRules", "series",
                    reader),
                boxsetRules = boxsetRules ?: throw Util.missingProperty("boxsetRules", "boxset",
                    reader),
                folderRules = folderRules ?: throw Util.missingProperty("folderRules", "folder",
                    reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: EmbySortRules?) {
        // Nulls are refused here. A caller that needs to write null must use the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("movie")
        movieRulesAdapter.toJson(writer, value_.movieRules)
        writer.name("series")
        movieRulesAdapter.toJson(writer, value_.seriesRules)
        writer.name("boxset")
        movieRulesAdapter.toJson(writer, value_.boxsetRules)
        writer.name("folder")
        movieRulesAdapter.toJson(writer, value_.folderRules)
        writer.endObject()
    }
}
