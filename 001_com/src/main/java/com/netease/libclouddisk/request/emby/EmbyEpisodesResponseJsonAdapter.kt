/*
 * Converts EmbyEpisodesResponse to and from JSON with the keys Items and TotalRecordCount, using a
 * List adapter for EmbyEpisode and an Int adapter. Both keys are required, so a missing key or a
 * null value throws. No defaults are involved, so the response is always built through the plain
 * constructor.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused", "LocalVariableName", "SpellCheckingInspection", "NAME_SHADOWING", "UNREACHABLE_CODE")
internal class EmbyEpisodesResponseJsonAdapter(moshi: Moshi) : JsonAdapter<EmbyEpisodesResponse>() {
	private final val options: JsonReader.Options = JsonReader.Options.of("Items", "TotalRecordCount")

	private final val itemsAdapter: JsonAdapter<List<EmbyEpisode>> =
		moshi.adapter(Types.newParameterizedType(List::class.java, EmbyEpisode::class.java), emptySet(), "items")

	private final val totalRecordCountAdapter: JsonAdapter<Int> =
		moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "totalRecordCount")

	override public fun fromJson(reader: JsonReader): EmbyEpisodesResponse {
		var items: List<EmbyEpisode>? = null
		var totalRecordCount: Int? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				-1 -> {
					// Unknown keys are skipped with their whole value, and a repeated key keeps
					// the last value.
					reader.skipName()
					reader.skipValue()
				}
				0 -> {
					items = itemsAdapter.fromJson(reader)
					if (items == null) {
						throw Util.unexpectedNull("items", "Items", reader)
					}
				}
				1 -> {
					totalRecordCount = totalRecordCountAdapter.fromJson(reader)
					if (totalRecordCount == null) {
						throw Util.unexpectedNull("totalRecordCount", "TotalRecordCount", reader)
					}
				}
			}
		}
		reader.endObject()
		// Building through the constructor runs the response's init block, so parsed episodes come
		// back renumbered and sorted by index, not in server order.
		return EmbyEpisodesResponse(
          items = items ?: throw Util.missingProperty("items", "Items", reader),
          totalRecordCount = totalRecordCount ?:
			throw Util.missingProperty("totalRecordCount", "TotalRecordCount", reader)
      )
	}

	override public fun toJson(writer: JsonWriter, value_: EmbyEpisodesResponse?) {
		// A null value is refused; use the nullSafe wrapper for nullable positions.
		val value_: EmbyEpisodesResponse = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		writer.beginObject()
		writer.name("Items")
		itemsAdapter.toJson(writer, value_.items)
		writer.name("TotalRecordCount")
		totalRecordCountAdapter.toJson(writer, value_.totalRecordCount)
		writer.endObject()
	}

	/**
	 * Capacity 42 exactly fits the resulting text.
	 */
	override public fun toString(): String = buildString(42) {
		append("GeneratedJsonAdapter(").append("EmbyEpisodesResponse").append(')') }
}
