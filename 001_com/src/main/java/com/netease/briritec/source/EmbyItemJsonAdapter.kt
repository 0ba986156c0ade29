/*
 * Converts EmbyItem objects to and from JSON objects whose keys are the capitalised names in the
 * options list, using Moshi. Reading matches keys by position in that list, collects values in
 * locals, and records in a bitmask which defaulted properties were actually seen. If all of them
 * were seen, the item is built with its normal constructor; otherwise a defaults constructor,
 * looked up once by reflection and cached, fills in the missing ones. Writing always emits every
 * property in a fixed order.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.request.emby.Chapter
import com.netease.libclouddisk.request.emby.EmbyUserData
import com.netease.libclouddisk.request.emby.ProviderIds
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EmbyItemJsonAdapter(moshi: Moshi) : JsonAdapter<EmbyItem>() {
  /**
   * selectName returns the position of a key in this list, and the when branches in fromJson rely
   * on these positions, so reordering names here needs the same change there.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Name", "Id", "Guid", "Type",
      "CollectionType", "PremiereDate", "ProductionYear", "CommunityRating", "ChildCount",
      "SeriesId", "ProductionLocations", "UserData", "ImageTags", "Chapters", "ProviderIds")

  /**
   * The same String adapter also reads Id and Type; a JSON null for those three keys is rejected
   * by the explicit throws in fromJson, not by this adapter.
   */
  private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * Shared by every nullable String property: Guid, CollectionType, PremiereDate and SeriesId.
   */
  private val guidAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "guid")

  /**
   * Uses the boxed Int type so a JSON null can become a Kotlin null; it also reads ChildCount.
   */
  private val productionYearAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "productionYear")

  private val communityRatingAdapter: JsonAdapter<Float> =
      moshi.adapter(Float::class.java, emptySet(), "communityRating")

  private val productionLocationsAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "productionLocations")

  private val userDataAdapter: JsonAdapter<EmbyUserData> = moshi.adapter(EmbyUserData::class.java,
      emptySet(), "userData")

  private val imageTagsAdapter: JsonAdapter<Map<String, String>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(),
      "imageTags")

  private val chaptersAdapter: JsonAdapter<List<Chapter>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Chapter::class.java), emptySet(),
      "chapters")

  private val providerIdsAdapter: JsonAdapter<ProviderIds> =
      moshi.adapter(ProviderIds::class.java, emptySet(), "providerIds")

  /**
   * Set lazily on the first read that lacks a defaulted key, then reused; concurrent first reads
   * may each look it up and store an equal constructor.
   */
  @Volatile
  private var cachedConstructor: Constructor<EmbyItem>? = null

  override fun fromJson(reader: JsonReader): EmbyItem {
    // All bits start set. A bit is cleared when its property's key is read, and each bit's
    // position is that property's index in the EmbyItem constructor.
    var mask0 = -1
    var name: String? = null
    var id: String? = null
    var guid: String? = null
    var type: String? = null
    var collectionType: String? = null
    var premiereDate: String? = null
    var productionYear: Int? = null
    // Passed only when CommunityRating is absent, and then bit 7 stays set, so the constructor
    // uses its own default value instead.
    var communityRating: Float? = 0f
    var childCount: Int? = null
    var seriesId: String? = null
    var productionLocations: List<String>? = null
    var userData: EmbyUserData? = null
    var imageTags: Map<String, String>? = null
    var chapters: List<Chapter>? = null
    var providerIds: ProviderIds? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value, and an explicit null for a required key
        // fails at once rather than at construction.
        0 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "Name",
            reader)
        1 -> id = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)
        2 -> guid = guidAdapter.fromJson(reader)
        3 -> type = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "Type", reader)
        4 -> collectionType = guidAdapter.fromJson(reader)
        5 -> premiereDate = guidAdapter.fromJson(reader)
        6 -> productionYear = productionYearAdapter.fromJson(reader)
        7 -> {
          communityRating = communityRatingAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("communityRating", "CommunityRating", reader)
          // Clears bit 7, the position of communityRating among the constructor parameters.
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> childCount = productionYearAdapter.fromJson(reader)
        9 -> seriesId = guidAdapter.fromJson(reader)
        10 -> productionLocations = productionLocationsAdapter.fromJson(reader)
        11 -> userData = userDataAdapter.fromJson(reader)
        12 -> {
          imageTags = imageTagsAdapter.fromJson(reader)
          // Clears bit 12 for imageTags, even when the JSON value is null, so an explicit null is
          // kept rather than replaced by the default.
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> chapters = chaptersAdapter.fromJson(reader)
        14 -> {
          providerIds = providerIdsAdapter.fromJson(reader)
          // Clears bit 14 for providerIds.
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Name, Id and Type are checked only after the whole object is read, so a missing one is
    // reported with the reader past the object.
    reader.endObject()
    // Equals -1 with bits 7, 12 and 14 cleared: -1 - 128 - 4096 - 16384 = -20609. Only when all
    // three of those keys were present can the plain constructor be used.
    if (mask0 == -20609) {
      @Suppress("UNCHECKED_CAST")
      return EmbyItem(
        name = name ?: throw Util.missingProperty("name", "Name", reader),
        id = id ?: throw Util.missingProperty("id", "Id", reader),
        guid = guid,
        type = type ?: throw Util.missingProperty("type", "Type", reader),
        collectionType = collectionType,
        premiereDate = premiereDate,
        productionYear = productionYear,
        communityRating = communityRating!!,
        childCount = childCount,
        seriesId = seriesId,
        productionLocations = productionLocations,
        userData = userData,
        imageTags = imageTags,
        chapters = chapters,
        providerIds = providerIds
      )
    } else {
      // This signature is the 15 properties followed by the int mask and the marker parameter,
      // matching the Kotlin defaults constructor.
      val localConstructor = this.cachedConstructor ?: EmbyItem::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaObjectType, Float::class.javaPrimitiveType, Int::class.javaObjectType, String::class.java, List::class.java, EmbyUserData::class.java, Map::class.java, List::class.java, ProviderIds::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
      // Each set bit in mask0 makes the constructor use that parameter's default value and ignore
      // the argument passed in that slot.
      return localConstructor.newInstance(
          name ?: throw Util.missingProperty("name", "Name", reader),
          id ?: throw Util.missingProperty("id", "Id", reader),
          guid,
          type ?: throw Util.missingProperty("type", "Type", reader),
          collectionType,
          premiereDate,
          productionYear,
          communityRating,
          childCount,
          seriesId,
          productionLocations,
          userData,
          imageTags,
          chapters,
          providerIds,
          mask0,
          null
      )
    }
  }

  /**
   * The adapter itself rejects null; writing a nullable EmbyItem needs a wrapper such as
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: EmbyItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written, nullable ones included, in the same order as the options list.
    writer.beginObject()
    writer.name("Name")
    nameAdapter.toJson(writer, value_.name)
    writer.name("Id")
    nameAdapter.toJson(writer, value_.id)
    writer.name("Guid")
    guidAdapter.toJson(writer, value_.guid)
    writer.name("Type")
    nameAdapter.toJson(writer, value_.type)
    writer.name("CollectionType")
    guidAdapter.toJson(writer, value_.collectionType)
    writer.name("PremiereDate")
    guidAdapter.toJson(writer, value_.premiereDate)
    writer.name("ProductionYear")
    productionYearAdapter.toJson(writer, value_.productionYear)
    writer.name("CommunityRating")
    communityRatingAdapter.toJson(writer, value_.communityRating)
    writer.name("ChildCount")
    productionYearAdapter.toJson(writer, value_.childCount)
    writer.name("SeriesId")
    guidAdapter.toJson(writer, value_.seriesId)
    writer.name("ProductionLocations")
    productionLocationsAdapter.toJson(writer, value_.productionLocations)
    writer.name("UserData")
    userDataAdapter.toJson(writer, value_.userData)
    writer.name("ImageTags")
    imageTagsAdapter.toJson(writer, value_.imageTags)
    writer.name("Chapters")
    chaptersAdapter.toJson(writer, value_.chapters)
    writer.name("ProviderIds")
    providerIdsAdapter.toJson(writer, value_.providerIds)
    writer.endObject()
  }

  /**
   * Names the adapter and its target type for debugging output.
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("EmbyItem").append(')') }
}
