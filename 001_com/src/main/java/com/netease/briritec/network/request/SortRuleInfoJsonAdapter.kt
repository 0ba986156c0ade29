/*
 * Converts SortRuleInfo to and from a JSON object with the string keys name and key. Both fields
 * share one String adapter; fromJson collects them in nullable locals, rejects nulls as they
 * arrive, and checks for absent ones only after the whole object is read.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SortRuleInfoJsonAdapter(moshi: Moshi) : JsonAdapter<SortRuleInfo>() {
    val options: JsonReader.Options = JsonReader.Options.of("name", "key")
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    override fun fromJson(reader: JsonReader): SortRuleInfo {
        reader.beginObject()
        var name: String? = null
        var key: String? = null
        while (reader.hasNext()) {
            // Index 0 is name and 1 is key, following the order in options; any other key is
            // skipped, and a repeated key keeps its last value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                1 -> {
                    key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key", reader)
                }
            }
        }
        reader.endObject()
        // If both are missing, only name is reported, because its check runs first.
        return SortRuleInfo(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            key = key ?: throw Util.missingProperty("key", "key", reader)
        )
    }
    override fun toJson(writer: JsonWriter, value_: SortRuleInfo?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("key")
        stringAdapter.toJson(writer, value_.key)
        writer.endObject()
    }
    override fun toString(): String = StringBuilder(34).apply { append("GeneratedJsonAdapter(", "SortRuleInfo", ")") }.toString()
}
