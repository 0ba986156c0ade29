/*
 * Reads and writes BaiduPanUserInfoResponse JSON with Moshi's streaming API. fromJson reads the
 * object once, matching each key against options and holding each of the five values in a local.
 * It constructs the response only when all five fields are present. toJson emits the same five
 * keys in a fixed order, using one shared string adapter because every field is a String.
 */
package com.netease.libclouddisk.request.baidu

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class BaiduPanUserInfoResponseJsonAdapter(
	moshi: Moshi
) : JsonAdapter<BaiduPanUserInfoResponse>() {
	/**
	 * selectName returns positions in this list, so adding or reordering a name means renumbering
	 * the 0 to 4 branches below.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("baidu_name", "netdisk_name", "avatar_url",
			"vip_type", "uk")

	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "baiduName")

	override fun fromJson(reader: JsonReader): BaiduPanUserInfoResponse {
		var baiduName: String? = null
		var netDiskName: String? = null
		var avatarUrl: String? = null
		var vipType: String? = null
		var uk: String? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				// An explicit JSON null throws unexpectedNull straight away. Duplicate keys keep
				// the last value read.
				0 -> baiduName = stringAdapter.fromJson(reader) ?:
						throw Util.unexpectedNull("baiduName", "baidu_name", reader)
				1 -> netDiskName = stringAdapter.fromJson(reader) ?:
						throw Util.unexpectedNull("netDiskName", "netdisk_name", reader)
				2 -> avatarUrl = stringAdapter.fromJson(reader) ?:
						throw Util.unexpectedNull("avatarUrl", "avatar_url", reader)
				3 -> vipType = stringAdapter.fromJson(reader) ?:
						throw Util.unexpectedNull("vipType", "vip_type", reader)
				4 -> uk = stringAdapter.fromJson(reader) ?:
						throw Util.unexpectedNull("uk", "uk", reader)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					// The name and its value are both consumed, so extra fields the server adds
					// are skipped without affecting the five known ones.
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// Checked after endObject. For example, a reply with every field except uk still throws
		// missingProperty for uk instead of producing a partial object.
		return BaiduPanUserInfoResponse(
			baiduName = baiduName ?:throw Util.missingProperty("baiduName", "baidu_name", reader),
			netDiskName = netDiskName ?:throw Util.missingProperty("netDiskName", "netdisk_name", reader),
			avatarUrl = avatarUrl ?:throw Util.missingProperty("avatarUrl", "avatar_url", reader),
			vipType = vipType ?:throw Util.missingProperty("vipType", "vip_type", reader),
			uk = uk ?:throw Util.missingProperty("uk", "uk", reader)
		)
	}

	override fun toJson(writer: JsonWriter, value_: BaiduPanUserInfoResponse?) {
		// A null value throws here; callers that need null output must use nullSafe().
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("baidu_name")
		stringAdapter.toJson(writer, value_.baiduName)
		writer.name("netdisk_name")
		stringAdapter.toJson(writer, value_.netDiskName)
		writer.name("avatar_url")
		stringAdapter.toJson(writer, value_.avatarUrl)
		writer.name("vip_type")
		stringAdapter.toJson(writer, value_.vipType)
		writer.name("uk")
		stringAdapter.toJson(writer, value_.uk)
		writer.endObject()
	}

	override fun toString(): String = "GeneratedJsonAdapter(BaiduPanUserInfoResponse)"
}
