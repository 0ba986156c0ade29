/*
 * Converts between JSON objects with the keys fb_authorization and expire and
 * GetFeedbackAuthorizationResponse values: fromJson reads them and toJson writes them. Both
 * directions use the options table and the two child adapters, which are built once from the
 * supplied Moshi in the constructor. Both fields are required. fromJson rejects an explicit JSON
 * null as soon as it is read, and rejects an absent key only after the whole object has been
 * consumed.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * [JsonAdapter] for [GetFeedbackAuthorizationResponse].
 */
internal class GetFeedbackAuthorizationResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetFeedbackAuthorizationResponse>() {

    /**
     * The order matters: selectName returns the index of the matching entry, so the 0 and 1
     * branches in fromJson stand for these two keys.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "fb_authorization",
        "expire",
    )

    private val fbAuthorizationAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "fbAuthorization",
    )

    private val expireAdapter: JsonAdapter<Long> = moshi.adapter<Long>(
        Long::class.javaPrimitiveType!!,
        emptySet(),
        "expire",
    )

    override fun fromJson(reader: JsonReader): GetFeedbackAuthorizationResponse {
        var fbAuthorization: String? = null
        var expire: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If a key is repeated, the later value overwrites the earlier one, so the last
                // occurrence wins.
                0 -> fbAuthorization = fbAuthorizationAdapter.fromJson(reader)
                    ?: throw unexpectedNull(
                        "fbAuthorization",
                        "fb_authorization",
                        reader,
                    )

                1 -> expire = expireAdapter.fromJson(reader)
                    ?: throw unexpectedNull("expire", "expire", reader)

                -1 -> {
                    // Keys outside options are discarded together with their values, so extra
                    // server fields never make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The missing-key checks run here, after endObject, so an object without expire fails only
        // once it has been fully read.
        return GetFeedbackAuthorizationResponse(
            fbAuthorization = fbAuthorization
                     ?: throw missingProperty("fbAuthorization", "fb_authorization", reader),
            expire = expire ?: throw missingProperty("expire", "expire", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: GetFeedbackAuthorizationResponse?
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("fb_authorization")
        fbAuthorizationAdapter.toJson(writer, value.fbAuthorization)
        writer.name("expire")
        expireAdapter.toJson(writer, value.expire)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(34 + 20) {
            append("GeneratedJsonAdapter(")
            append("GetFeedbackAuthorizationResponse")
            append(')')
        }
    }
}
