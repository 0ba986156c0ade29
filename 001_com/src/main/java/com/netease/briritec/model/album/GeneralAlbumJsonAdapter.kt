/*
 * Converts GeneralAlbum to and from JSON with Moshi, mapping each JSON key to one constructor
 * property. fromJson reads keys in any order and records in a bitmask which properties were
 * present. If all were present it calls the full constructor; otherwise it uses the Kotlin
 * defaults constructor, found by reflection, so absent properties take their declared defaults.
 * toJson writes the ten properties back under the same keys, and the lazy lists and embyAlbumData
 * are neither read nor written.
 */
package com.netease.briritec.model.album

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.json.JSONObject
import java.lang.reflect.Constructor

/** ADAPTER FOR [com.netease.briritec.model.album.GeneralAlbum] */
class GeneralAlbumJsonAdapter(moshi: Moshi) : JsonAdapter<GeneralAlbum>() {
  /**
   * Positions 0 to 9 are what selectName returns, and fromJson's branches and mask bits depend on
   * them, so reordering this list without the branches mismatches fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("album_id",
      "album_name", "album_type", "count", "list", "sort_type", "is_ascending",
      "credential_id", "item_id", "is_show")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "count")

  private val listOfJSONObjectAdapter: JsonAdapter<List<JSONObject>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      JSONObject::class.java), emptySet(), "rawCoverList")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isAscending")

  /**
   * Caches the reflective constructor. Concurrent first calls may each look it up, and the last
   * one stored is kept.
   */
  @Volatile
  private var constructorRef: Constructor<GeneralAlbum>? = null

  /**
   * 34 is the exact length of GeneratedJsonAdapter(GeneralAlbum).
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("GeneralAlbum").append(')')
    }

  override fun fromJson(reader: JsonReader): GeneralAlbum {
    var id: String? = null
    var name: String? = null
    var type: String? = null
    // These starting values are placeholders: when a key is absent its mask bit stays set, and the
    // defaults constructor ignores the value passed for it.
    var count: Int? = 0
    var rawCoverList: List<JSONObject>? = null
    var sortType: String? = null
    var isAscending: Boolean? = false
    var credentialId: String? = null
    var itemId: String? = null
    var isShow: Boolean? = false
    // Starts with all bits set. Reading option i clears bit i; for example, count (option 3) ANDs
    // with 0xfffffff7 to clear bit 3.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped together with their values, so extra fields do not fail
          // parsing.
          reader.skipName()
          reader.skipValue()
          continue
        }
        0 -> {
          // A repeated key overwrites the earlier value.
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          type = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // count, list, is_ascending and is_show cannot be null, so an explicit JSON null fails
          // here, while an absent key falls back to the default.
          count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          rawCoverList = listOfJSONObjectAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("rawCoverList", "list", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          sortType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          isAscending = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isAscending", "is_ascending", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          credentialId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          itemId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          isShow = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isShow", "is_show", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffc00 has exactly bits 0 to 9 cleared, meaning all ten keys were seen.
    if (mask0 == 0xfffffc00.toInt()) {
      return GeneralAlbum(
        id = id,
        name = name,
        type = type,
        count = count!!,
        rawCoverList = rawCoverList as List<JSONObject>,
        sortType = sortType,
        isAscending = isAscending!!,
        credentialId = credentialId,
        itemId = itemId,
        isShow = isShow!!
      )
    } else {
      // Example: a body with only album_id and album_name leaves mask0 at 0xfffffffc. Bits 2 to 9
      // then tell this constructor to use defaults for type through isShow, such as count 0 and an
      // empty list.
      @Suppress("UNCHECKED_CAST", "RedundantSuppression")
      val localConstructor = this.constructorRef ?:
		  GeneralAlbum::class.java.getDeclaredConstructor(
        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
        List::class.java, String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
        String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the DefaultConstructorMarker parameter that Kotlin's defaults
      // constructor requires.
      return localConstructor.newInstance(
        id,
        name,
        type,
        count,
        rawCoverList,
        sortType,
        isAscending,
        credentialId,
        itemId,
        isShow,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: GeneralAlbum?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same fixed order as the options list.
    writer.beginObject()
    writer.name("album_id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("album_name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("album_type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("count")
    intAdapter.toJson(writer, value_.count)
    writer.name("list")
    listOfJSONObjectAdapter.toJson(writer, value_.rawCoverList)
    writer.name("sort_type")
    nullableStringAdapter.toJson(writer, value_.sortType)
    writer.name("is_ascending")
    booleanAdapter.toJson(writer, value_.isAscending)
    writer.name("credential_id")
    nullableStringAdapter.toJson(writer, value_.credentialId)
    writer.name("item_id")
    nullableStringAdapter.toJson(writer, value_.itemId)
    writer.name("is_show")
    booleanAdapter.toJson(writer, value_.isShow)
    writer.endObject()
  }
}
