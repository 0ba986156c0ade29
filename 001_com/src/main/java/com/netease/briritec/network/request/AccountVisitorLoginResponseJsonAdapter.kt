/*
 * Reads and writes the single-member visitor login object. fromJson skips every key other than
 * user and requires user to be present and non-null. toJson writes the value back as an object
 * with only the user name.
 */
package com.netease.briritec.network.request

import com.netease.briritec.model.UserInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AccountVisitorLoginResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AccountVisitorLoginResponse>() {
    /**
     * selectName returns 0 for user and -1 for any other name.
     */
    private val options: Options = Options.of("user")

    private val userAdapter: JsonAdapter<UserInfo> = moshi.adapter(
        UserInfo::class.java, emptySet(), "user"
    )

    override fun fromJson(reader: JsonReader): AccountVisitorLoginResponse {
        var user: UserInfo? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for user throws here; a body with no user key at all
                    // throws missingProperty after the loop.
                    user = userAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "user", "user", reader
                    )
                }
            }
        }
        reader.endObject()

        return AccountVisitorLoginResponse(
            user = user ?: throw Util.missingProperty("user", "user", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AccountVisitorLoginResponse?) {
        // A null value throws; wrapping with nullSafe() is needed to write null.
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }

        writer.beginObject()
        writer.name("user")
        userAdapter.toJson(writer, value.user)
        writer.endObject()
    }

    /**
     * Capacity 49 equals the length of the built string.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("AccountVisitorLoginResponse").append(')') }
}
