/*
 * Parses the user-info response by passing the Configuration and Policy sub-objects to the Moshi
 * adapters for those types. Unknown keys are skipped. Both sub-objects must appear and be
 * non-null. toJson writes them back in the same order.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EmbyUserInfoResponseJsonAdapter(moshi: Moshi) : JsonAdapter<EmbyUserInfoResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("Configuration", "Policy")

    /**
     * Nested adapters are looked up once when this adapter is built and reused for every call.
     */
    private val configurationAdapter = moshi.adapter<EmbyUserInfoConfiguration>(
        EmbyUserInfoConfiguration::class.java,
        emptySet(),
        "configuration"
    )

    private val policyAdapter = moshi.adapter<EmbyUserInfoPolicy>(
        EmbyUserInfoPolicy::class.java,
        emptySet(),
        "policy"
    )

    override fun fromJson(reader: JsonReader): EmbyUserInfoResponse? {
        reader.beginObject()
        var configuration: EmbyUserInfoConfiguration? = null
        var policy: EmbyUserInfoPolicy? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit JSON null throws unexpectedNull at once, before the rest of the
                // object is read.
                0 -> configuration = configurationAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "configuration",
                        "Configuration",
                        reader
                    )

                1 -> policy = policyAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "policy",
                        "Policy",
                        reader
                    )
            }
        }

        reader.endObject()

        // An absent key throws missingProperty only after the whole object has been consumed. For
        // example, {"Policy":{}} fails on configuration, while {"Configuration":{},"Policy":{}}
        // gives a null excludes list and both flags false.
        return EmbyUserInfoResponse(
            configuration = configuration
                ?: throw Util.missingProperty(
                    "configuration",
                    "Configuration",
                    reader
                ),
            policy = policy
                ?: throw Util.missingProperty(
                    "policy",
                    "Policy",
                    reader
                )
        )
    }

    override fun toJson(writer: JsonWriter, value_: EmbyUserInfoResponse?) {
        // A null top-level value is rejected, so nullSafe is needed to write nulls.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("Configuration")
        configurationAdapter.toJson(writer, value_.configuration)
        writer.name("Policy")
        policyAdapter.toJson(writer, value_.policy)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(EmbyUserInfoResponse)"
}
