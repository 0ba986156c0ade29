/*
 * Converts EmbyLoginResponse to and from a JSON object keyed User, AccessToken, ServerId,
 * SessionInfo and serverName. Moshi supplies four delegate adapters once, at construction, and
 * each call reuses them; the string adapter serves both AccessToken and ServerId. fromJson stores
 * each value in a local as its key appears, so key order does not matter, and builds the response
 * only after the object closes. toJson always writes all five keys in one fixed order.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class EmbyLoginResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<EmbyLoginResponse>() {
    /**
     * The position of each name is the number selectName returns, and the when branches in
     * fromJson match on it, so adding or reordering a name means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "User",
        "AccessToken",
        "ServerId",
        "SessionInfo",
        "serverName",
    )

    private val userAdapter: JsonAdapter<EmbyUser> = moshi.adapter(EmbyUser::class.java,
        emptySet(), "user")

    private val accessTokenAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "accessToken")

    private val sessionInfoAdapter: JsonAdapter<EmbySessionInfo> =
        moshi.adapter(EmbySessionInfo::class.java, emptySet(), "sessionInfo")

    /**
     * Unlike the other fields, a null result is kept, because serverName is optional.
     */
    private val serverNameAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "serverName")

    override fun fromJson(reader: JsonReader): EmbyLoginResponse {
        var user: EmbyUser? = null
        var accessToken: String? = null
        var serverId: String? = null
        var sessionInfo: EmbySessionInfo? = null
        var serverName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present with a JSON null value fails here at once; a key that
                // never appears fails later, in missingProperty, when the response is built.
                0 -> user = userAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user", "User",
                    reader)
                1 -> accessToken = accessTokenAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accessToken", "AccessToken",
                    reader)
                2 -> serverId = accessTokenAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serverId", "ServerId",
                    reader)
                3 -> sessionInfo = sessionInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionInfo", "SessionInfo",
                    reader)
                4 -> serverName = serverNameAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: a reply without ServerId throws missingProperty for serverId, while a reply
        // without serverName yields a response whose serverName is null.
        return EmbyLoginResponse(
            user = user ?: throw Util.missingProperty("user", "User", reader),
            accessToken = accessToken ?: throw Util.missingProperty("accessToken", "AccessToken", reader),
            serverId = serverId ?: throw Util.missingProperty("serverId", "ServerId", reader),
            sessionInfo = sessionInfo ?: throw Util.missingProperty("sessionInfo", "SessionInfo", reader),
            serverName = serverName
        )
    }

    override fun toJson(writer: JsonWriter, value_: EmbyLoginResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("User")
        userAdapter.toJson(writer, value_.user)
        writer.name("AccessToken")
        accessTokenAdapter.toJson(writer, value_.accessToken)
        writer.name("ServerId")
        accessTokenAdapter.toJson(writer, value_.serverId)
        writer.name("SessionInfo")
        sessionInfoAdapter.toJson(writer, value_.sessionInfo)
        writer.name("serverName")
        // A null serverName is passed on to the adapter; whether that null appears in the output
        // depends on the writer's null-serialization setting.
        serverNameAdapter.toJson(writer, value_.serverName)
        writer.endObject()
    }

    /**
     * The capacity of 39 is exactly the length of the built text,
     * GeneratedJsonAdapter(EmbyLoginResponse).
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(")
        append("EmbyLoginResponse")
        append(')')
    }
}
