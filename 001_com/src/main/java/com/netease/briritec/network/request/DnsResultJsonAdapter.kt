/*
 * Converts DnsResult to and from JSON with the keys ip, ttl, operator and location. ip and ttl are
 * required and are rejected when null or absent. operator and location are optional and stay null
 * when missing. One nullable string adapter serves both operator and location, in reading and in
 * writing, so a change to it affects both fields. No DnsResult.isValid check runs here, so a
 * negative ttl or an empty ip is accepted at this stage.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DnsResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DnsResult>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "ip", "ttl", "operator", "location"
    )
    private val ipAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "ip"
    )
    /**
     * Adapter for the primitive long type. Its result is boxed into the nullable local ttl in
     * fromJson.
     */
    private val ttlAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!, emptySet(), "ttl"
    )
    /**
     * This adapter also serves the location field; there is no separate location adapter.
     */
    private val operatorAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "operator"
    )

    override fun fromJson(reader: JsonReader): DnsResult? {
        reader.beginObject()

        var ip: String? = null
        // Kept nullable so that, after the loop, a missing key can be told apart from a real value
        // such as 0.
        var ttl: Long? = null
        var operator: String? = null
        var location: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    ip = ipAdapter.fromJson(reader)
                    if (ip == null) {
                        throw Util.unexpectedNull(
                            "ip", "ip", reader
                        )
                    }
                }
                1 -> {
                    ttl = ttlAdapter.fromJson(reader)
                    if (ttl == null) {
                        throw Util.unexpectedNull(
                            "ttl", "ttl", reader
                        )
                    }
                }
                2 -> {
                    operator = operatorAdapter.fromJson(reader)
                }
                3 -> {
                    // location is read with the same nullable string adapter as operator; a JSON
                    // null leaves it null.
                    location = operatorAdapter.fromJson(reader)
                }
                else -> {
                    continue
                }
            }
        }
        reader.endObject()

        if (ip == null) {
            throw Util.missingProperty("ip", "ip", reader)
        }
        if (ttl == null) {
            throw Util.missingProperty("ttl", "ttl", reader)
        }

        return DnsResult(
            ip = ip, ttl = ttl, operator = operator, location = location

        )

    }

    override fun toJson(writer: JsonWriter, value: DnsResult?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ip")
        ipAdapter.toJson(writer, value.ip)
        writer.name("ttl")
        ttlAdapter.toJson(writer, value.ttl)
        writer.name("operator")
        operatorAdapter.toJson(writer, value.operator)
        writer.name("location")
        operatorAdapter.toJson(writer, value.location)
        writer.endObject()
    }

    /**
     * 31 = 21 + 9 + 1 characters.
     */
    override fun toString(): String = StringBuilder(31)
        .append("GeneratedJsonAdapter(").append("DnsResult").append(')').toString()
}
