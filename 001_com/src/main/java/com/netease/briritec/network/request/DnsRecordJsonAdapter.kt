/*
 * Maps DnsRecord to and from a JSON object whose only recognised key is ip. fromJson skips any
 * other key. It rejects an explicit null ip right away and a missing ip after the object closes.
 * toJson writes just the ip pair.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DnsRecordJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DnsRecord>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "ip"
    )
    private val ipAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "ip"
    )


    override fun fromJson(reader: JsonReader): DnsRecord? {
        reader.beginObject()
        var ip: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    ip = ipAdapter.fromJson(reader)
                    if (ip == null) {
                        throw Util.unexpectedNull("ip", "ip", reader)
                    }
                }
                else -> {
                    // Do nothing.
                }
            }
        }
        reader.endObject()
        // This check also covers an empty object {}, which leaves ip null and fails here.
        if (ip == null) {
            throw Util.missingProperty("ip", "ip", reader)
        }
        return DnsRecord(
            ip = ip
        )
    }


    override fun toJson(writer: JsonWriter, value: DnsRecord?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ip")
        ipAdapter.toJson(writer, value.ip)
        writer.endObject()
    }

    /**
     * 31 = 21 + 9 + 1, the exact length of the resulting string.
     */
    override fun toString(): String = StringBuilder(31)
        .append("GeneratedJsonAdapter(").append("DnsRecord").append(')').toString()
}
