/*
 * Converts between JSON objects and ContactInfo with Moshi, mapping seven snake_case keys such as
 * android_tv_title and button_text onto properties. fromJson reads the object once. It matches
 * each key through the options table and fills one nullable local per field, then checks all seven
 * and builds the object. toJson writes the fields back in a fixed order. One shared string adapter
 * handles every field, and a JSON null or an absent key is rejected rather than given a default.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class ContactInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ContactInfo>() {
    /**
     * The position of each name here is the index selectName returns, so this order must match the
     * when branches in fromJson: 0 is title, through 6 for url.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title",
        "android_tv_title",
        "desc",
        "tvos_desc",
        "android_tv_desc",
        "button_text",
        "url"
    )
    /**
     * One adapter is shared by all seven fields; the "title" argument only names the property for
     * Moshi's lookup and its error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(), "title"
    )

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ContactInfo {
        // Each local stays null until its key is read, and a key seen twice keeps its last value:
        // "title":"a" followed by "title":"b" gives title "b".
        var title: String? = null
        var tvTitle: String? = null
        var desc: String? = null
        var tvosDesc: String? = null
        var tvDesc: String? = null
        var buttonText: String? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a key that is present fails at once through Util.unexpectedNull,
                // which names both the Kotlin property and the JSON key.
                0 -> title = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "title", "title", reader
                )

                1 -> tvTitle =
                    this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "tvTitle",
                        "android_tv_title",
                        reader
                    )

                2 -> desc = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("desc", "desc", reader)

                3 -> tvosDesc =
                    this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "tvOSDesc",
                        "tvos_desc",
                        reader
                    )

                4 -> tvDesc =
                    this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "tvDesc",
                        "android_tv_desc",
                        reader
                    )

                5 -> buttonText =
                    this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "buttonText",
                        "button_text",
                        reader
                    )

                6 -> url = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "url", "url", reader
                )

                -1 -> {
                    // selectName returns -1 for any key not in options, and both the name and its
                    // value must be skipped so the reader lands on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in declaration order and report only the first absent field, so an object
        // lacking both desc and url fails on desc.
        if (title == null) {
            throw Util.missingProperty("title", "title", reader)
        } else if (tvTitle == null) {
            throw Util.missingProperty("tvTitle", "android_tv_title", reader)
        } else if (desc == null) {
            throw Util.missingProperty("desc", "desc", reader)
        } else if (tvosDesc == null) {
            throw Util.missingProperty("tvOSDesc", "tvos_desc", reader)
        } else if (tvDesc == null) {
            throw Util.missingProperty("tvDesc", "android_tv_desc", reader)
        } else if (buttonText == null) {
            throw Util.missingProperty("buttonText", "button_text", reader)
        } else if (url == null) {
            throw Util.missingProperty("url", "url", reader)
        } else {
            return ContactInfo(
                title,
                tvTitle,
                desc,
                tvosDesc,
                tvDesc,
                buttonText,
                url
            )
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: ContactInfo?) {
        // A null ContactInfo cannot be written as JSON null here; callers that need that must wrap
        // this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("android_tv_title")
        stringAdapter.toJson(writer, value_.tvTitle)
        writer.name("desc")
        stringAdapter.toJson(writer, value_.desc)
        writer.name("tvos_desc")
        stringAdapter.toJson(writer, value_.tvOSDesc)
        writer.name("android_tv_desc")
        stringAdapter.toJson(writer, value_.tvDesc)
        writer.name("button_text")
        stringAdapter.toJson(writer, value_.buttonText)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }

    override fun toString(): String {
        // A capacity of 33 is the exact result length: 21 for the prefix, 11 for ContactInfo and 1
        // for the closing parenthesis.
        return buildString(33) {
            append("GeneratedJsonAdapter(")
            append("ContactInfo")
            append(')')
        }
    }
}
