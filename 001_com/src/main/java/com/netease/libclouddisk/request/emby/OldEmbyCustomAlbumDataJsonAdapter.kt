/*
 * Converts OldEmbyCustomAlbumData to and from a JSON object with the keys tmdb_id, credentials_id
 * and item_id. Reading matches each key by its index in options and sends every value through one
 * shared String adapter. The object is built only after the whole JSON object has been read, so
 * each field must be present and non-null.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OldEmbyCustomAlbumDataJsonAdapter(
	moshi: Moshi
) : JsonAdapter<OldEmbyCustomAlbumData>() {
	/**
	 * Order matters: selectName returns 0, 1 or 2 by position in this list, and the branches in
	 * fromJson depend on that.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("tmdb_id", "credentials_id", "item_id")

	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
	      "tmdbId")

	override fun toString(): String = buildString(44) {
	  append("GeneratedJsonAdapter(").append("OldEmbyCustomAlbumData").append(')')
	}

	override fun fromJson(reader: JsonReader): OldEmbyCustomAlbumData {
	  var tmdbId: String? = null
	  var credentialId: String? = null
	  var itemId: String? = null

	  reader.beginObject()
	  while (reader.hasNext()) {
	    when (reader.selectName(options)) {
	      // An explicit JSON null for a key throws at once, before the check for missing
	      // properties.
	      0 -> tmdbId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tmdbId", "tmdb_id", reader)
	      1 -> credentialId = stringAdapter.fromJson(reader) ?: throw
	          Util.unexpectedNull("credentialId", "credentials_id", reader)
	      2 -> itemId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("itemId", "item_id", reader)
	      -1 -> {
	        // Unknown name, skip it.
	        reader.skipName()
	        reader.skipValue()
	      }
	    }
	  }
	  reader.endObject()
	  // A key that never appeared leaves its local null and throws missingProperty here; a
	  // duplicate key overwrites the earlier value.
	  return OldEmbyCustomAlbumData(
	      tmdbId = tmdbId ?: throw Util.missingProperty("tmdbId", "tmdb_id", reader),
	      credentialId = credentialId ?: throw Util.missingProperty("credentialId", "credentials_id", reader),
	      itemId = itemId ?: throw Util.missingProperty("itemId", "item_id", reader)
	  )
	}

	override fun toJson(writer: JsonWriter, value_: OldEmbyCustomAlbumData?) {
	  if (value_ == null) {
	    throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
	  }
	  writer.beginObject()
	  writer.name("tmdb_id")
	  stringAdapter.toJson(writer, value_.tmdbId)
	  writer.name("credentials_id")
	  stringAdapter.toJson(writer, value_.credentialId)
	  writer.name("item_id")
	  stringAdapter.toJson(writer, value_.itemId)
	  writer.endObject()
	}
}
