/*
 * Reads and writes DnsQueryResponse as a JSON object with the keys dns_result and source_info
 * through Moshi. Both keys are required: an explicit null fails during reading, and an absent key
 * fails once the object is closed. Unknown keys are skipped. Each entry and the source info are
 * handled by Moshi's adapters for DnsResult and SourceInfo. No validity filtering happens here; it
 * happens only when DnsQueryResponse.isValid is called.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DnsQueryResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DnsQueryResponse>() {

    /**
     * Indices 0 and 1 select the dns_result and source_info branches in fromJson, so the order
     * must stay in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "dns_result", "source_info"
    )
    private val dnsResultAdapter: JsonAdapter<List<DnsResult>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            DnsResult::class.java
        ), emptySet(), "dnsResult"
    )

    private val sourceInfoAdapter: JsonAdapter<SourceInfo> = moshi.adapter(
        SourceInfo::class.java, emptySet(), "sourceInfo"
    )

    override fun fromJson(reader: JsonReader): DnsQueryResponse? {
        reader.beginObject()
        var dnsResult: List<DnsResult>? = null
        var sourceInfo: SourceInfo? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unmatched name is left unconsumed by selectName, so both the name and its
                    // value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    dnsResult = dnsResultAdapter.fromJson(reader)
                    if (dnsResult == null) {
                        throw Util.unexpectedNull(
                            "dnsResult", "dns_result", reader
                        )
                    }
                }
                1 -> {
                    sourceInfo = sourceInfoAdapter.fromJson(reader)
                    if (sourceInfo == null) {
                        throw Util.unexpectedNull(
                            "sourceInfo", "source_info", reader
                        )
                    }
                }
                else -> {
                    continue
                }
            }
        }
        reader.endObject()
        // Example: {"dns_result": []} gets through the loop but fails at the source_info check
        // below; an empty list by itself is accepted.
        if (dnsResult == null) {
            throw Util.missingProperty("dnsResult", "dns_result", reader)
        }
        if (sourceInfo == null) {
            throw Util.missingProperty("sourceInfo", "source_info", reader)
        }

        return DnsQueryResponse(
            dnsResult = dnsResult, sourceInfo = sourceInfo
        )
    }


    override fun toJson(writer: JsonWriter, value: DnsQueryResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in a fixed order, dns_result first and then source_info.
        writer.beginObject()
        writer.name("dns_result")
        dnsResultAdapter.toJson(writer, value.dnsResult)
        writer.name("source_info")
        sourceInfoAdapter.toJson(writer, value.sourceInfo)

        writer.endObject()

    }


    /**
     * 38 = 21 prefix characters + 16 for the class name + 1 closing parenthesis.
     */
    override fun toString(): String = StringBuilder(38)
        .append("GeneratedJsonAdapter(").append("DnsQueryResponse").append(')').toString()

}
