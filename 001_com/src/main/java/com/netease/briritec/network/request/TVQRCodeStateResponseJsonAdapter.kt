/*
 * Parses and writes TVQRCodeStateResponse, where only state is required and the other three
 * parameters have Kotlin defaults. fromJson records in a bit mask which of the defaulted keys were
 * present. When all three were present, it calls the normal constructor. Otherwise it calls
 * Kotlin's synthetic defaults constructor through reflection, so the absent parameters take their
 * declared defaults. toJson always writes all four key names.
 */
package com.netease.briritec.network.request

import com.netease.briritec.model.UserInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.json.JSONObject

class TVQRCodeStateResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TVQRCodeStateResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("state", "query_after_second", "user", "credentials")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "state")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "queryAfterSecond")

    /**
     * fromJson stores whatever the user and credentials adapters return, null included, with no
     * unexpectedNull check.
     */
    private val userInfoAdapter: JsonAdapter<UserInfo?> = moshi.adapter(
        UserInfo::class.java,
        emptySet(),
        "user"
    )

    private val jSONObjectAdapter: JsonAdapter<JSONObject?> = moshi.adapter(
        JSONObject::class.java,
        emptySet(),
        "credentials"
    )

    @Volatile private var constructorRef: Constructor<TVQRCodeStateResponse>? = null

    override fun fromJson(reader: JsonReader): TVQRCodeStateResponse {
        // A set bit means "use the default". Bit value 2 is query_after_second, 4 is user and 8 is
        // credentials, and reading a key clears its bit.
        var mask0 = -1
        var state: String? = null
        // When the key is absent, this 0 is passed with bit 2 still set, so the constructor
        // replaces it with 3.
        var queryAfterSecond: Int? = 0
        var user: UserInfo? = null
        var credentials: JSONObject? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    state = stringAdapter.fromJson(reader)
                    if (state == null) {
                        throw Util.unexpectedNull("state", "state", reader)
                    }
                }

                1 -> {
                    queryAfterSecond = intAdapter.fromJson(reader)
                    if (queryAfterSecond == null) {
                        throw Util.unexpectedNull("queryAfterSecond", "query_after_second", reader)
                    }
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    user = userInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    credentials = jSONObjectAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
            }
        }
        reader.endObject()
        // -15 is -1 with bits 2, 4 and 8 cleared, meaning all three defaulted keys were seen.
        // {"state":"a","query_after_second":5} clears only bit 2, giving -3, so the reflective
        // path defaults user and credentials.
        return if (mask0 == -15) {
            if (state == null) {
                throw Util.missingProperty("state", "state", reader)
            }
            TVQRCodeStateResponse(
                state = state,
                queryAfterSecond = queryAfterSecond as Int,
                user = user,
                credentials = credentials
            )
        } else {
            // The signature is the four parameters plus the Int mask and the
            // DefaultConstructorMarker, matching Kotlin's synthetic defaults constructor. Any
            // change to the class's parameters must be mirrored here.
            val localConstructor: Constructor<TVQRCodeStateResponse> = constructorRef ?: TVQRCodeStateResponse::class.java.getDeclaredConstructor(
                String::class.java,
                Int::class.javaPrimitiveType,
                UserInfo::class.java,
                JSONObject::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            if (state == null) {
                throw Util.missingProperty("state", "state", reader)
            }
            // The trailing null fills the marker parameter.
            localConstructor.newInstance(
                state,
                queryAfterSecond,
                user,
                credentials,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: TVQRCodeStateResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("state")
        stringAdapter.toJson(writer, value.state)
        writer.name("query_after_second")
        intAdapter.toJson(writer, value.queryAfterSecond)
        writer.name("user")
        userInfoAdapter.toJson(writer, value.user)
        writer.name("credentials")
        jSONObjectAdapter.toJson(writer, value.credentials)
        writer.endObject()
    }

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("TVQRCodeStateResponse").append(')')
    }
}
