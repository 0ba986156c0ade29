/*
 * Models thirteen string fields, each bound by its @Json name to a snake_case key of a JSON
 * object. None is nullable or has a default, so an object that lacks any key, or holds null for
 * one, cannot become an instance.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The Json names must stay in step with M115ErrorCodeJsonAdapter, which repeats these keys as
 * literal strings and does not read the annotations.
 */
@JsonClass(generateAdapter = true)
class M115ErrorCode(
    @Json(name = "code_verifier_length_error")
    val codeVerifierLengthError: String,
    @Json(name = "code_verifier_verify_error")
    val codeVerifierVerifyError: String,
    @Json(name = "refresh_token_error")
    val refreshTokenError: String,
    @Json(name = "refresh_token_invalid")
    val refreshTokenInvalid: String,
    @Json(name = "refresh_token_expire")
    val refreshTokenExpire: String,
    @Json(name = "refresh_token_verify_fail")
    val refreshTokenVerifyFail: String,
    @Json(name = "access_token_refresh_fail")
    val accessTokenRefreshFail: String,
    @Json(name = "access_token_format_error")
    val accessTokenFormatError: String,
    @Json(name = "access_token_sign_verify_error")
    val accessTokenSignVerifyError: String,
    @Json(name = "access_token_invalid")
    val accessTokenInvalid: String,
    @Json(name = "access_token_verify_fail")
    val accessTokenVerifyFail: String,
    @Json(name = "access_token_refresh_frequently")
    val accessTokenRefreshFrequently: String,
    @Json(name = "authorization_too_many_device")
    val authorizationTooManyDevice: String
)
