/*
 * Converts SourceInfo to and from a JSON object with the keys ip, operator and location, all
 * handled by one shared String adapter. Unlike the other adapters here, it raises neither
 * missingProperty nor unexpectedNull: an absent key simply leaves its value null.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SourceInfoJsonAdapter(moshi: Moshi) : JsonAdapter<SourceInfo>() {
    val options: JsonReader.Options = JsonReader.Options.of("ip", "operator", "location")
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "ip")
    override fun fromJson(reader: JsonReader): SourceInfo {
        reader.beginObject()
        var ip: String? = null
        var operator: String? = null
        var location: String? = null
        while (reader.hasNext()) {
            // Whatever the string adapter returns is stored without a null check; a repeated key
            // overwrites the earlier value, and unknown keys are skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    ip = stringAdapter.fromJson(reader)
                }
                1 -> {
                    operator = stringAdapter.fromJson(reader)
                }
                2 -> {
                    location = stringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        return SourceInfo(
            ip = ip,
            operator = operator,
            location = location
        )
    }
    override fun toJson(writer: JsonWriter, value_: SourceInfo?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All three names are written, and null fields are handed to the string adapter unchanged.
        writer.beginObject()
        writer.name("ip")
        stringAdapter.toJson(writer, value_.ip)
        writer.name("operator")
        stringAdapter.toJson(writer, value_.operator)
        writer.name("location")
        stringAdapter.toJson(writer, value_.location)
        writer.endObject()
    }
    override fun toString(): String = StringBuilder(32).apply { append("GeneratedJsonAdapter(", "SourceInfo", ")") }.toString()
}
