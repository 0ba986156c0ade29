/*
 * Reads and writes BaiduPanTokenResponse JSON by hand with Moshi's streaming API. fromJson walks
 * the object once, matching each key against options and keeping its value in a local. It builds
 * the response only after all four fields have been seen. toJson writes the four keys in a fixed
 * order through the same string adapter.
 */
package com.netease.libclouddisk.request.baidu

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class BaiduPanTokenResponseJsonAdapter(
	moshi: Moshi
) : JsonAdapter<BaiduPanTokenResponse>() {
	/**
	 * This order fixes the indices that selectName returns, so it must match the 0 to 3 branches
	 * in fromJson.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("access_token", "refresh_token", "expires_in",
			"scope")

	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "accessToken")

	override fun fromJson(reader: JsonReader): BaiduPanTokenResponse {
		var accessToken: String? = null
		var refreshToken: String? = null
		var expiresIn: String? = null
		var scope: String? = null

		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				// An explicit JSON null fails at once. A repeated key simply overwrites the
				// earlier value.
				0 -> accessToken = stringAdapter.fromJson(reader) ?:
						throw Util.unexpectedNull("accessToken", "access_token", reader)
				1 -> refreshToken = stringAdapter.fromJson(reader) ?:
						throw Util.unexpectedNull("refreshToken", "refresh_token", reader)
				2 -> expiresIn = stringAdapter.fromJson(reader) ?:
						throw Util.unexpectedNull("expiresIn", "expires_in", reader)
				3 -> scope = stringAdapter.fromJson(reader) ?:
						throw Util.unexpectedNull("scope", "scope", reader)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					// Skipping the value as well leaves the reader at the next name, so unknown
					// fields are ignored instead of breaking the loop.
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// A key absent from the object throws missingProperty here, after endObject, instead of
		// returning a partial token.
		return BaiduPanTokenResponse(
			accessToken = accessToken ?: throw Util.missingProperty("accessToken", "access_token", reader),
			refreshToken = refreshToken ?: throw Util.missingProperty("refreshToken", "refresh_token", reader),
			expiresIn = expiresIn ?: throw Util.missingProperty("expiresIn", "expires_in", reader),
			scope = scope ?: throw Util.missingProperty("scope", "scope", reader)
		)
	}

	override fun toJson(writer: JsonWriter, value_: BaiduPanTokenResponse?) {
		// This adapter writes only non-null values; callers that want null output must wrap it
		// with nullSafe().
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("access_token")
		stringAdapter.toJson(writer, value_.accessToken)
		writer.name("refresh_token")
		stringAdapter.toJson(writer, value_.refreshToken)
		writer.name("expires_in")
		stringAdapter.toJson(writer, value_.expiresIn)
		writer.name("scope")
		stringAdapter.toJson(writer, value_.scope)
		writer.endObject()
	}

	override fun toString(): String = "GeneratedJsonAdapter(BaiduPanTokenResponse)"
}
