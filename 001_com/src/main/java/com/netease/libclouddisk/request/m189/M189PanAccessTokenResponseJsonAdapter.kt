/*
 * Reads and writes M189PanAccessTokenResponse with Moshi. fromJson records in a bitmask which of
 * the nine keys appeared. When all of them appeared it calls the constructor directly; otherwise
 * it calls the defaults-aware synthetic constructor through reflection, so absent parameters take
 * their declared defaults. The reflected constructor is looked up once and cached in a volatile
 * field shared across calls. toJson writes all nine fields in declaration order.
 */
package com.netease.libclouddisk.request.m189

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class M189PanAccessTokenResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<M189PanAccessTokenResponse>() {
    /**
     * Index order must match both the when cases in fromJson and the mask bits cleared there: the
     * key at index i clears bit i.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "msg",
        "openId",
        "pwdLevel",
        "accessToken",
        "refreshToken",
        "atExpiresIn",
        "rfExpiresIn",
        "appId",
        "timeStamp"
    )
    /**
     * A single nullable String adapter serves all seven string fields.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java, emptySet(), "msg"
    )
    /**
     * The expiry fields are non-null Long, so fromJson turns a null result from this adapter into
     * unexpectedNull instead of falling back to the default.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(
        Long::class.java, emptySet(), "atExpiresIn"
    )

    override fun toString(): String =
        "GeneratedJsonAdapter(M189PanAccessTokenResponse)"

    /**
     * Volatile so a constructor cached by one thread is seen by others; concurrent first calls may
     * each do the lookup, which only repeats the same work.
     */
    @Volatile
    private var cachedConstructor: Constructor<M189PanAccessTokenResponse>? = null
    override fun fromJson(reader: JsonReader): M189PanAccessTokenResponse {
        // Each set bit marks a parameter not read from JSON, which then takes its default
        var result = -1
        var msg: String? = null
        var openId: String? = null
        var pwdLevel: String? = null
        var accessToken: String? = null
        var refreshToken: String? = null
        // Primitive fields start at 0, but if their keys are absent the bit stays set and the
        // constructor uses the default 0L instead.
        var atExpiresIn: Long = 0
        var rfExpiresIn: Long = 0
        var appId: String? = null
        var timeStamp: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    msg = stringAdapter.fromJson(reader)
                    // Clears bit 0 for msg; for example, -1 and 0xfffffffe gives 0xfffffffe, which
                    // marks only msg as read.
                    result = result and 0xfffffffe.toInt()
                }
                1 -> {
                    openId = stringAdapter.fromJson(reader)
                    result = result and 0xfffffffd.toInt()
                }
                2 -> {
                    pwdLevel = stringAdapter.fromJson(reader)
                    result = result and 0xfffffffb.toInt()
                }
                3 -> {
                    accessToken = stringAdapter.fromJson(reader)
                    result = result and 0xfffffff7.toInt()
                }
                4 -> {
                    refreshToken = stringAdapter.fromJson(reader)
                    result = result and 0xffffffef.toInt()
                }
                5 -> {
                    atExpiresIn = longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("atExpiresIn", "atExpiresIn", reader)
                    // A null here is an error and not a fallback to the default, because
                    // atExpiresIn is a non-null Long.
                    result = result and 0xffffffdf.toInt()
                }
                6 -> {
                    rfExpiresIn = longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("rfExpiresIn", "rfExpiresIn", reader)
                    result = result and 0xffffffbf.toInt()
                }
                7 -> {
                    appId = stringAdapter.fromJson(reader)
                    result = result and 0xffffff7f.toInt()
                }
                8 -> {
                    timeStamp = stringAdapter.fromJson(reader)
                    // Bit 8 is the last field bit; bits 9 and above are never cleared and stay set
                    // in every result.
                    result = result and 0xfffffeff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffe00 has bits 0 to 8 clear, meaning all nine keys were read; any missing key
        // leaves its bit set and takes the else path. For example, a body without timeStamp ends
        // at 0xffffff00.
        if (result == 0xfffffe00.toInt()) {
            // All parameters present, invoke constructor
            return M189PanAccessTokenResponse(
                msg = msg,
                openId = openId,
                pwdLevel = pwdLevel,
                accessToken = accessToken,
                refreshToken = refreshToken,
                atExpiresIn = atExpiresIn,
                rfExpiresIn = rfExpiresIn,
                appId = appId,
                timeStamp = timeStamp
            )
        } else {
            // Reflectively invoke constructor, as the final parameter is synthetic
            var localConstructor = this.cachedConstructor
            // The parameter list must mirror the synthetic defaults constructor: the nine fields
            // with the longs as primitive long, then an Int mask and the constructor marker. Any
            // mismatch makes getDeclaredConstructor throw NoSuchMethodException.
            if (localConstructor == null) {
                localConstructor =
                    M189PanAccessTokenResponse::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                this.cachedConstructor = localConstructor
            }
            // result is passed as the mask, so each set bit makes that parameter take its default,
            // and the marker slot gets null; the placeholder 0 or null held for an unread field is
            // ignored.
            return localConstructor.newInstance(
                msg,
                openId,
                pwdLevel,
                accessToken,
                refreshToken,
                atExpiresIn,
                rfExpiresIn,
                appId,
                timeStamp,
                result,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: M189PanAccessTokenResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in declaration order, and every field is written even when it holds its
        // default.
        writer.beginObject()
        writer.name("msg")
        stringAdapter.toJson(writer, value.msg)
        writer.name("openId")
        stringAdapter.toJson(writer, value.openId)
        writer.name("pwdLevel")
        stringAdapter.toJson(writer, value.pwdLevel)
        writer.name("accessToken")
        stringAdapter.toJson(writer, value.accessToken)
        writer.name("refreshToken")
        stringAdapter.toJson(writer, value.refreshToken)
        writer.name("atExpiresIn")
        longAdapter.toJson(writer, value.atExpiresIn)
        writer.name("rfExpiresIn")
        longAdapter.toJson(writer, value.rfExpiresIn)
        writer.name("appId")
        stringAdapter.toJson(writer, value.appId)
        writer.name("timeStamp")
        stringAdapter.toJson(writer, value.timeStamp)
        writer.endObject()
    }
}
