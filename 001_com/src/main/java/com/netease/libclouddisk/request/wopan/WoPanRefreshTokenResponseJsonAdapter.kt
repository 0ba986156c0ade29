/*
 * Converts between JSON and WoPanRefreshTokenResponse with Moshi. fromJson matches the five
 * snake_case keys to fields, reads each one through a child adapter built once in the constructor,
 * and tracks in a bitmask which keys appeared. When all five appeared it calls the plain
 * constructor, and otherwise a reflective default-arguments constructor that is cached after the
 * first lookup. toJson writes the five keys in a fixed order.
 */
package com.netease.libclouddisk.request.wopan

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WoPanRefreshTokenResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WoPanRefreshTokenResponse>() {
    /**
     * selectName returns a key's position in this list, and the branches in fromJson are numbered
     * to match, so reordering this list rebinds the fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "access_token",
            "refresh_token",
            "expires_in",
            "mobile",
            "meta",
        )

    /**
     * One adapter serves accessToken, refreshToken and mobile, because all three are plain
     * nullable strings without qualifier annotations.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "accessToken")

    /**
     * Requests the boxed java.lang.Long type, which matches the nullable expiresIn property.
     */
    private val longAdapter: JsonAdapter<Long?> =
        moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "expiresIn")

    private val metaAdapter: JsonAdapter<WoPanResponseMeta?> =
        moshi.adapter<WoPanResponseMeta?>(WoPanResponseMeta::class.java, emptySet(), "meta")

    @Volatile private var cachedConstructor: Constructor<WoPanRefreshTokenResponse>? = null

    override fun fromJson(reader: JsonReader): WoPanRefreshTokenResponse? {
        reader.beginObject()
        var accessToken: String? = null
        var refreshToken: String? = null
        var expiresIn: Long? = null
        var mobile: String? = null
        var meta: WoPanResponseMeta? = null
        // Bits 1, 2, 4, 8 and 0x10 stand for access_token, refresh_token, expires_in, mobile and
        // meta. Each read clears its bit, including a read of JSON null.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    accessToken = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    refreshToken = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    expiresIn = longAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    mobile = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    meta = metaAdapter.fromJson(reader)
                    mask0 = mask0 and (0x10.inv())
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -32 is -1 with the low five bits cleared, so every key was present. Example: a body with
        // only access_token, refresh_token and expires_in leaves mask0 at -8; bits 8 and 0x10 stay
        // set, so mobile and meta take their default of null.
        if (mask0 == -32) {
            return WoPanRefreshTokenResponse(
                accessToken = accessToken,
                refreshToken = refreshToken,
                expiresIn = expiresIn,
                mobile = mobile,
                meta = meta,
            )
        } else {
            // The signature is the five fields, then the int mask, then the marker type;
            // newInstance below passes null for the marker.
            val localConstructor: Constructor<WoPanRefreshTokenResponse> =
                cachedConstructor
                    ?: WoPanRefreshTokenResponse::class.java
                        .getDeclaredConstructor(
                            String::class.java,
                            String::class.java,
                            Long::class.javaObjectType,
                            String::class.java,
                            WoPanResponseMeta::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                        ).also { 
                            cachedConstructor = it
                        }
            return localConstructor.newInstance(
                accessToken,
                refreshToken,
                expiresIn,
                mobile,
                meta,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: WoPanRefreshTokenResponse?,
    ) {
        // Null input is rejected; wrap this adapter with nullSafe() to write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access_token")
        stringAdapter.toJson(writer, value_.accessToken)
        writer.name("refresh_token")
        stringAdapter.toJson(writer, value_.refreshToken)
        writer.name("expires_in")
        longAdapter.toJson(writer, value_.expiresIn)
        writer.name("mobile")
        stringAdapter.toJson(writer, value_.mobile)
        writer.name("meta")
        metaAdapter.toJson(writer, value_.meta)
        writer.endObject()
    }

    override fun toString(): String = buildString(47) { append("GeneratedJsonAdapter(WoPanRefreshTokenResponse)") }
}
