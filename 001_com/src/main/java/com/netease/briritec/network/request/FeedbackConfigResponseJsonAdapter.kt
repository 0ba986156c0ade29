/*
 * Maps FeedbackConfigResponse to and from a JSON object with the keys "qq" and "contact_info",
 * handing each nested value to the Moshi adapter for its own type. fromJson accepts the keys in
 * any order and holds them in nullable locals. It skips unknown keys and builds the response only
 * after the object ends. toJson writes "qq" first, then "contact_info". Neither direction calls
 * isValid, so a parsed response may still fail that check.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FeedbackConfigResponseJsonAdapter(moshi: Moshi) :
        JsonAdapter<FeedbackConfigResponse>() {

    /**
     * Index 0 is "qq" and index 1 is "contact_info", matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("qq", "contact_info")

    private val qqAdapter: JsonAdapter<QQFeedbackConfig> = moshi.adapter(QQFeedbackConfig::class.java, emptySet(), "qq")

    private val contactInfoAdapter: JsonAdapter<ContactInfo> = moshi.adapter(ContactInfo::class.java,emptySet(), "contactInfo")


    override fun toString(): String = "GeneratedJsonAdapter(FeedbackConfigResponse)"

    override fun fromJson(reader: JsonReader): FeedbackConfigResponse {
        var qq: QQFeedbackConfig? = null
        var contactInfo: ContactInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for either key throws unexpectedNull, naming the property and the
                // JSON name, for example "contactInfo" and "contact_info".
                0 -> qq = qqAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "qq",
                    "qq",
                    reader
                )
                1 -> contactInfo = contactInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "contactInfo",
                    "contact_info",
                    reader
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key never seen throws missingProperty, so input lacking "qq" never reaches the
        // constructor.
        return FeedbackConfigResponse(
            qq = qq ?: throw Util.missingProperty("qq", "qq", reader),
            contactInfo = contactInfo ?: throw Util.missingProperty("contactInfo", "contact_info", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: FeedbackConfigResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("qq")
        qqAdapter.toJson(writer, value_.qq)
        writer.name("contact_info")
        contactInfoAdapter.toJson(writer, value_.contactInfo)
        writer.endObject()
    }
}
