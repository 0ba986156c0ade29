/*
 * Converts the mobile login JSON object to and from AccountMobileLoginResponse by hand, keyed by
 * the snake_case names in options. fromJson reads members in any order into nullable locals, then
 * builds the object, throwing when user, status or is_new_user is absent or JSON null. toJson
 * always writes all five names in a fixed order. One adapter serves both media info fields.
 */
package com.netease.briritec.network.request

import com.netease.briritec.model.UserInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AccountMobileLoginResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AccountMobileLoginResponse>() {
    /**
     * The position of each name here is what selectName returns, so the when branches 0 to 4
     * depend on this exact order.
     */
    private val options: Options = Options.of(
        "user",
        "status",
        "is_new_user",
        "visitor_media_info",
        "user_media_info"
    )

    private val userAdapter: JsonAdapter<UserInfo> = moshi.adapter(
        UserInfo::class.java, emptySet(), "user"
    )

    private val statusAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(), "status"
    )

    private val isNewUserAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java, emptySet(), "isNewUser"
    )

    /**
     * Shared by visitor_media_info and user_media_info; the field name given is deviceMediaInfo's
     * even when the user media info is read.
     */
    private val mediaInfoAdapter: JsonAdapter<MediaInfo?> = moshi.adapter(
        MediaInfo::class.java, emptySet(), "deviceMediaInfo"
    )

    override fun fromJson(reader: JsonReader): AccountMobileLoginResponse {
        var user: UserInfo? = null
        var status: Int? = null
        var isNewUser: Boolean? = null
        var deviceMediaInfo: MediaInfo? = null
        var userMediaInfo: MediaInfo? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // -1 means the name is not in options; the unknown key and its value are both skipped,
            // so extra members in the body do not fail parsing.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a required field throws at once, before the
                    // missing-property checks after the loop.
                    user = userAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "user", "user", reader
                    )
                }
                1 -> {
                    status = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "status", "status", reader
                    )
                }
                2 -> {
                    isNewUser = isNewUserAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isNewUser", "is_new_user", reader
                    )
                }
                3 -> {
                    // Media infos may be null or absent and stay null then; a repeated key
                    // overwrites the earlier value, as for every field.
                    deviceMediaInfo = mediaInfoAdapter.fromJson(reader)
                }
                4 -> {
                    userMediaInfo = mediaInfoAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()

        // Example: {"status":1,"is_new_user":false} has no user, so missingProperty is thrown for
        // user and no object is built.
        return AccountMobileLoginResponse(
            user = user ?: throw Util.missingProperty(
                "user", "user", reader
            ),
            status = status ?: throw Util.missingProperty(
                "status", "status", reader
            ),
            isNewUser = isNewUser ?: throw Util.missingProperty(
                "isNewUser", "is_new_user", reader
            ),
            deviceMediaInfo = deviceMediaInfo,
            userMediaInfo = userMediaInfo
        )
    }

    /**
     * A null value throws instead of writing JSON null; callers needing null must wrap the adapter
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: AccountMobileLoginResponse?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("user")
        userAdapter.toJson(writer, value.user)
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.name("is_new_user")
        isNewUserAdapter.toJson(writer, value.isNewUser)
        writer.name("visitor_media_info")
        mediaInfoAdapter.toJson(writer, value.deviceMediaInfo)
        writer.name("user_media_info")
        mediaInfoAdapter.toJson(writer, value.userMediaInfo)
        writer.endObject()
    }

    /**
     * Capacity 48 equals the length of the built string, 21 + 26 + 1 characters.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("AccountMobileLoginResponse").append(')') }
}
