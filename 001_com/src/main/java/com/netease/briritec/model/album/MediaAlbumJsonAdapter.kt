/*
 * Maps a MediaAlbum to and from a JSON object with the keys id, name, background, style, count and
 * list. fromJson collects each recognised key into a nullable local, then copies only the keys
 * that were present onto a freshly constructed MediaAlbum, so absent keys keep that object's
 * defaults. toJson always writes all six keys in a fixed order.
 */
package com.netease.briritec.model.album

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.json.JSONObject

class MediaAlbumJsonAdapter(moshi: Moshi) : com.squareup.moshi.JsonAdapter<MediaAlbum>() {
	/**
	 * The key order fixes the index selectName returns, so "id" is 0 and "list" is 5, matching the
	 * when branches in fromJson; change both together.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "background", "style", "count", "list")

	private val stringAdapter: com.squareup.moshi.JsonAdapter<String> = moshi.adapter(
		String::class.java, emptySet(), "id")
	private val intAdapter: com.squareup.moshi.JsonAdapter<Int> = moshi.adapter(Int::class.java,
		emptySet(), "style")
	/**
	 * The JSON key "list" feeds the rawCoverList property, which is why the names differ.
	 */
	private val listOfJSONObjectAdapter: com.squareup.moshi.JsonAdapter<List<JSONObject>> =
			moshi.adapter(com.squareup.moshi.Types.newParameterizedType(MutableList::class.java, JSONObject::class.java),
			emptySet(), "rawCoverList")

	override fun toString(): String = "GeneratedJsonAdapter(MediaAlbum)"

	override fun fromJson(reader: JsonReader): MediaAlbum {
		// Each local stays null until its key is read, which is how fromJson tells an absent key
		// from a present one.
		var id: String? = null
		var name: String? = null
		var background: String? = null
		var style: Int? = null
		var count: Int? = null
		var rawCoverList: List<JSONObject>? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				-1 -> {
					// Unknown keys are consumed name and value together so the reader lands on the
					// next key.
					reader.skipName()
					reader.skipValue()
				}
				// A key that is present with a JSON null throws, while a missing key is tolerated;
				// e.g. {"id":null} fails but {} yields a default album.
				0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
				1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
				2 -> background = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("background", "background", reader)
				3 -> style = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("style", "style", reader)
				4 -> count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
				5 -> rawCoverList = listOfJSONObjectAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rawCoverList", "list", reader)
				else -> { }
			}
		}
		reader.endObject()
		// Only the values that were read replace the defaults; if a key appears twice, the later
		// value wins because the local is reassigned.
		return MediaAlbum().also {
			it.id = id ?: it.id
			it.name = name ?: it.name
			it.background = background ?: it.background
			it.style = style ?: it.style
			it.count = count ?: it.count
			@Suppress("USELESS_ELVIS")
            it.rawCoverList = rawCoverList ?: it.rawCoverList
		}
	}

	override fun toJson(writer: JsonWriter, value: MediaAlbum?) {
		// A null album cannot be written directly; callers must wrap the adapter with nullSafe().
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("id")
		stringAdapter.toJson(writer, value.id)
		writer.name("name")
		stringAdapter.toJson(writer, value.name)
		writer.name("background")
		stringAdapter.toJson(writer, value.background)
		writer.name("style")
		intAdapter.toJson(writer, value.style)
		writer.name("count")
		intAdapter.toJson(writer, value.count)
		// The cover list goes out under "list", the same key fromJson reads at index 5, so a round
		// trip keeps it.
		writer.name("list")
		listOfJSONObjectAdapter.toJson(writer, value.rawCoverList)
		writer.endObject()
	}
}
