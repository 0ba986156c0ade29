/*
 * Converts between JSON objects and M115ErrorCode. fromJson walks the object key by key, matches
 * each name against options, and decodes its value with the single stringAdapter into a nullable
 * local. Once the object closes, the first local still null, in declaration order, aborts with a
 * missing-property error; otherwise all thirteen go to the constructor. toJson writes the same
 * thirteen keys in the same fixed order. Each key's index in options, its branch number in
 * fromJson and its constructor position must all agree.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi is used only at construction to obtain the shared String adapter; no reference to it is
 * kept.
 */
class M115ErrorCodeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<M115ErrorCode>() {

    /**
     * Key table for selectName: the position of each key here is the number returned on a match,
     * so reordering or inserting a key means renumbering the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "code_verifier_length_error",
        "code_verifier_verify_error",
        "refresh_token_error",
        "refresh_token_invalid",
        "refresh_token_expire",
        "refresh_token_verify_fail",
        "access_token_refresh_fail",
        "access_token_format_error",
        "access_token_sign_verify_error",
        "access_token_invalid",
        "access_token_verify_fail",
        "access_token_refresh_frequently",
        "authorization_too_many_device"
    )

    /**
     * Every field is a plain String, so this one adapter decodes and encodes all thirteen values.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "codeVerifierLengthError"
    )

    override fun fromJson(reader: JsonReader): M115ErrorCode {
        // Each local starts as null so that, after the loop, null means its key never appeared; a
        // key seen twice keeps its last value.
        var codeVerifierLengthError: String? = null
        var codeVerifierVerifyError: String? = null
        var refreshTokenError: String? = null
        var refreshTokenInvalid: String? = null
        var refreshTokenExpire: String? = null
        var refreshTokenVerifyFail: String? = null
        var accessTokenRefreshFail: String? = null
        var accessTokenFormatError: String? = null
        var accessTokenSignVerifyError: String? = null
        var accessTokenInvalid: String? = null
        var accessTokenVerifyFail: String? = null
        var accessTokenRefreshFrequently: String? = null
        var authorizationTooManyDevice: String? = null

        // The current token must be a JSON object; anything else fails in beginObject before any
        // field is read.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the index of the matched key in options, or -1 for an unknown one;
            // for example refresh_token_expire yields 4 and sets refreshTokenExpire.
            when (reader.selectName(options)) {
                // A key present with a JSON null fails at once with the exception from
                // Util.unexpectedNull, which names both the property and the JSON key; every
                // branch below follows this pattern.
                0 -> codeVerifierLengthError = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "codeVerifierLengthError",
                    "code_verifier_length_error", reader)

                1 -> codeVerifierVerifyError = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "codeVerifierVerifyError",
                    "code_verifier_verify_error", reader)

                2 -> refreshTokenError = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "refreshTokenError",
                    "refresh_token_error", reader)

                3 -> refreshTokenInvalid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "refreshTokenInvalid",
                    "refresh_token_invalid", reader)

                4 -> refreshTokenExpire = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "refreshTokenExpire",
                    "refresh_token_expire", reader)

                5 -> refreshTokenVerifyFail = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "refreshTokenVerifyFail",
                    "refresh_token_verify_fail", reader)

                6 -> accessTokenRefreshFail = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "accessTokenRefreshFail",
                    "access_token_refresh_fail", reader)

                7 -> accessTokenFormatError = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "accessTokenFormatError",
                    "access_token_format_error", reader)

                8 -> accessTokenSignVerifyError = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "accessTokenSignVerifyError",
                        "access_token_sign_verify_error",
                        reader
                    )

                9 -> accessTokenInvalid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "accessTokenInvalid",
                    "access_token_invalid", reader)

                10 -> accessTokenVerifyFail = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "accessTokenVerifyFail",
                    "access_token_verify_fail", reader)

                11 -> accessTokenRefreshFrequently = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "accessTokenRefreshFrequently",
                        "access_token_refresh_frequently", reader
                    )

                12 -> authorizationTooManyDevice = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "authorizationTooManyDevice", "authorization_too_many_device", reader
                    )

                -1 -> {
                    // Unknown keys are consumed, name then value, so the reader lands on the next
                    // key; skipping only one of them would leave the loop misaligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject runs before the missing-field checks, so the whole object has been consumed
        // when such an error is raised.
        reader.endObject()
        // Checks run in declaration order, so when several keys are absent only the first is
        // reported, here code_verifier_length_error; they also let Kotlin smart-cast each local to
        // String for the constructor call.
        if (codeVerifierLengthError == null) {
            throw Util.missingProperty("codeVerifierLengthError", "code_verifier_length_error", reader)
        }
        if (codeVerifierVerifyError == null) {
            throw Util.missingProperty("codeVerifierVerifyError", "code_verifier_verify_error", reader)
        }
        if (refreshTokenError == null) {
            throw Util.missingProperty("refreshTokenError", "refresh_token_error", reader)
        }
        if (refreshTokenInvalid == null) {
            throw Util.missingProperty("refreshTokenInvalid", "refresh_token_invalid", reader)
        }
        if (refreshTokenExpire == null) {
            throw Util.missingProperty("refreshTokenExpire", "refresh_token_expire", reader)
        }
        if (refreshTokenVerifyFail == null) {
            throw Util.missingProperty("refreshTokenVerifyFail", "refresh_token_verify_fail", reader)
        }
        if (accessTokenRefreshFail == null) {
            throw Util.missingProperty("accessTokenRefreshFail", "access_token_refresh_fail", reader)
        }
        if (accessTokenFormatError == null) {
            throw Util.missingProperty("accessTokenFormatError", "access_token_format_error", reader)
        }
        if (accessTokenSignVerifyError == null) {
            throw Util.missingProperty("accessTokenSignVerifyError", "access_token_sign_verify_error", reader)
        }
        if (accessTokenInvalid == null) {
            throw Util.missingProperty("accessTokenInvalid", "access_token_invalid", reader)
        }
        if (accessTokenVerifyFail == null) {
            throw Util.missingProperty("accessTokenVerifyFail", "access_token_verify_fail", reader)
        }
        if (accessTokenRefreshFrequently == null) {
            throw Util.missingProperty(
                "accessTokenRefreshFrequently", "access_token_refresh_frequently", reader
            )
        }
        if (authorizationTooManyDevice == null) {
            throw Util.missingProperty(
                "authorizationTooManyDevice", "authorization_too_many_device", reader
            )
        }
        // Arguments are passed by position and must follow the M115ErrorCode constructor exactly;
        // two swapped String arguments would still compile and silently mix up fields.
        return M115ErrorCode(
            codeVerifierLengthError,
            codeVerifierVerifyError,
            refreshTokenError,
            refreshTokenInvalid,
            refreshTokenExpire,
            refreshTokenVerifyFail,
            accessTokenRefreshFail,
            accessTokenFormatError,
            accessTokenSignVerifyError,
            accessTokenInvalid,
            accessTokenVerifyFail,
            accessTokenRefreshFrequently,
            authorizationTooManyDevice
        )
    }

    /**
     * Capacity 35 is the exact result length: 21 characters for the prefix up to the opening
     * parenthesis, 13 for M115ErrorCode, 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("M115ErrorCode").append(')')
    }

    override fun toJson(writer: JsonWriter, value: M115ErrorCode?) {
        // A null value is refused with NullPointerException rather than written as JSON null;
        // callers needing null output must wrap the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Fields are written in the same order as options, each as a name followed by its value
        // through stringAdapter.
        writer.beginObject()
        writer.name("code_verifier_length_error")
        stringAdapter.toJson(writer, value.codeVerifierLengthError)
        writer.name("code_verifier_verify_error")
        stringAdapter.toJson(writer, value.codeVerifierVerifyError)
        writer.name("refresh_token_error")
        stringAdapter.toJson(writer, value.refreshTokenError)
        writer.name("refresh_token_invalid")
        stringAdapter.toJson(writer, value.refreshTokenInvalid)
        writer.name("refresh_token_expire")
        stringAdapter.toJson(writer, value.refreshTokenExpire)
        writer.name("refresh_token_verify_fail")
        stringAdapter.toJson(writer, value.refreshTokenVerifyFail)
        writer.name("access_token_refresh_fail")
        stringAdapter.toJson(writer, value.accessTokenRefreshFail)
        writer.name("access_token_format_error")
        stringAdapter.toJson(writer, value.accessTokenFormatError)
        writer.name("access_token_sign_verify_error")
        stringAdapter.toJson(writer, value.accessTokenSignVerifyError)
        writer.name("access_token_invalid")
        stringAdapter.toJson(writer, value.accessTokenInvalid)
        writer.name("access_token_verify_fail")
        stringAdapter.toJson(writer, value.accessTokenVerifyFail)
        writer.name("access_token_refresh_frequently")
        stringAdapter.toJson(writer, value.accessTokenRefreshFrequently)
        writer.name("authorization_too_many_device")
        stringAdapter.toJson(writer, value.authorizationTooManyDevice)
        writer.endObject()
    }
}
