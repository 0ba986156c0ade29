/*
 * Maps JSON objects carrying should_display_feedback and unread_feedback_count to
 * GetFeedbackUnreadResponse and back. fromJson walks the object key by key and dispatches on the
 * options index to one of two primitive child adapters held since construction. It builds the
 * response only after endObject. toJson writes the same two keys in a fixed order. A null or
 * absent value for either key ends parsing with an exception.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * [JsonAdapter] for [GetFeedbackUnreadResponse].
 */
internal class GetFeedbackUnreadResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetFeedbackUnreadResponse>() {

    /**
     * The position of each name here is the index that selectName reports, and the when branches
     * in fromJson depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "should_display_feedback",
        "unread_feedback_count",
    )

    private val shouldDisplayFeedbackAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(
        Boolean::class.javaPrimitiveType!!,
        emptySet(),
        "shouldDisplayFeedback",
    )

    private val unreadFeedbackCountAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.javaPrimitiveType!!,
        emptySet(),
        "unreadFeedbackCount",
    )

    override fun fromJson(reader: JsonReader): GetFeedbackUnreadResponse {
        // Nullable holders let the code tell an absent key from a present one: each stays null
        // until its key is read, and a repeated key overwrites the earlier value.
        var shouldDisplayFeedback: Boolean? = null
        var unreadFeedbackCount: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> shouldDisplayFeedback = shouldDisplayFeedbackAdapter.fromJson(reader)
                    ?: throw unexpectedNull(
                        "shouldDisplayFeedback",
                        "should_display_feedback",
                        reader,
                    )

                // A JSON null here throws at once, naming both the Kotlin property and the JSON
                // key, so it never turns into a zero count.
                1 -> unreadFeedbackCount = unreadFeedbackCountAdapter.fromJson(reader)
                    ?: throw unexpectedNull(
                        "unreadFeedbackCount",
                        "unread_feedback_count",
                        reader,
                    )

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return GetFeedbackUnreadResponse(
            shouldDisplayFeedback = shouldDisplayFeedback
                     ?: throw missingProperty(
                "shouldDisplayFeedback",
                "should_display_feedback",
                reader,
            ),
            unreadFeedbackCount = unreadFeedbackCount
                     ?: throw missingProperty(
                "unreadFeedbackCount",
                "unread_feedback_count",
                reader,
            ),
        )
    }

    override fun toJson(writer: JsonWriter, value: GetFeedbackUnreadResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("should_display_feedback")
        shouldDisplayFeedbackAdapter.toJson(writer, value.shouldDisplayFeedback)
        writer.name("unread_feedback_count")
        unreadFeedbackCountAdapter.toJson(writer, value.unreadFeedbackCount)
        writer.endObject()
    }

    override fun toString(): String {
        // A capacity of 47 is the exact length of the result: 21 characters of prefix, 25 of class
        // name and 1 closing parenthesis.
        return buildString(34 + 13) {
            append("GeneratedJsonAdapter(")
            append("GetFeedbackUnreadResponse")
            append(')')
        }
    }
}
