/*
 * Converts DnsQueryRequestPostContent to and from a JSON object with the keys domain, ip_list and
 * cname, using Moshi. The constructor builds one delegate adapter per field. fromJson and toJson
 * then send each key through its delegate. domain and ip_list are required: an explicit null fails
 * as soon as it is read, and an absent key fails once the object is closed. cname may be null or
 * absent.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DnsQueryRequestPostContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DnsQueryRequestPostContent>() {

    /**
     * The position in this list is the index that selectName returns, so the when branches in
     * fromJson must keep this same key order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "domain", "ip_list", "cname"
    )

    private val domainAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "domain"
    )
    /**
     * Built for the parameterized type List<DnsRecord>, so each array element is read and written
     * as a DnsRecord.
     */
    private val ipListAdapter: JsonAdapter<List<DnsRecord>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            DnsRecord::class.java
        ), emptySet(), "ipList"
    )

    private val cnameAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "cname"
    )

    override fun fromJson(reader: JsonReader): DnsQueryRequestPostContent? {
        reader.beginObject()
        var domain: String? = null
        var ipList: List<DnsRecord>? = null
        var cname: String? = null

        // If a key repeats, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume an unmatched name, so both the name and its
                    // value are skipped here, and unknown keys are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    domain = domainAdapter.fromJson(reader)
                    if (domain == null) {
                        throw Util.unexpectedNull(
                            "domain", "domain", reader
                        )
                    }
                }
                1 -> {
                    ipList = ipListAdapter.fromJson(reader)
                    if (ipList == null) {
                        throw Util.unexpectedNull(
                            "ipList", "ip_list", reader
                        )
                    }
                }
                2 -> {
                    cname = cnameAdapter.fromJson(reader)
                }
                else -> {
                    continue
                }
            }
        }
        reader.endObject()

        // Reached only after the whole object is read, so this check reports a key that never
        // appeared, unlike the explicit-null check inside the loop.
        if (domain == null) {
            throw Util.missingProperty("domain", "domain", reader)
        }
        if (ipList == null) {
            throw Util.missingProperty("ipList", "ip_list", reader)
        }

        return DnsQueryRequestPostContent(
            domain = domain, ipList = ipList, cname = cname
        )

    }

    override fun toJson(writer: JsonWriter, value: DnsQueryRequestPostContent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("domain")
        domainAdapter.toJson(writer, value.domain)

        writer.name("ip_list")
        ipListAdapter.toJson(writer, value.ipList)

        // cname is written every time. When it is null, the writer's serializeNulls setting
        // decides whether the pair appears.
        writer.name("cname")
        cnameAdapter.toJson(writer, value.cname)

        writer.endObject()

    }

    /**
     * The capacity 48 equals the result's length: 21 for the prefix, 26 for the class name and 1
     * for the parenthesis.
     */
    override fun toString(): String = StringBuilder(48)
        .append("GeneratedJsonAdapter(").append("DnsQueryRequestPostContent").append(')').toString()
}
