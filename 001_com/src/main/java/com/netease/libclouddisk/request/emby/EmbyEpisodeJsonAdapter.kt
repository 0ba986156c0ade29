/*
 * Converts EmbyEpisode to and from the server's PascalCase JSON object through Moshi, with one
 * adapter per field type and one String adapter and one Int adapter shared across fields. fromJson
 * reads the keys in any order, skips unknown ones, and throws on an explicit null for the required
 * fields Name, Id, IndexNumber, ParentIndexNumber, Type, MediaSources and UserData. A bit mask
 * records which defaultable fields appeared. That mask decides between the plain constructor and a
 * cached, reflected defaults constructor. toJson always writes all ten keys in a fixed order, and
 * the nullable fields pass through their nullable adapters.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused", "LocalVariableName", "SpellCheckingInspection", "NAME_SHADOWING", "UNREACHABLE_CODE")
internal class EmbyEpisodeJsonAdapter(moshi: Moshi) : JsonAdapter<EmbyEpisode>() {
  /**
   * selectName returns a key's position in this list, so cases 0 to 9 in fromJson follow this
   * order.
   */
  private final val options: JsonReader.Options = JsonReader.Options.of("Name", "Id", "IndexNumber",
      "ParentIndexNumber", "Type", "MediaSources", "UserData", "ImageTags", "Chapters", "ProviderIds")

  private final val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private final val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
      "indexNumber")

  private final val mediaSourcesAdapter: JsonAdapter<List<EmbyMediaSource>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, EmbyMediaSource::class.java), emptySet(), "mediaSources")

  private final val userDataAdapter: JsonAdapter<EmbyUserData> = moshi.adapter(EmbyUserData::class.java,
      emptySet(), "userData")

  private final val imageTagsAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(),
      "imageTags")

  private final val nullableChapterListAdapter: JsonAdapter<List<Chapter>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Chapter::class.java), emptySet(), "chapters")

  private final val nullableProviderIdsAdapter: JsonAdapter<ProviderIds?> =
      moshi.adapter(ProviderIds::class.java, emptySet(), "providerIds")

  @Volatile
  private final var cachedConstructor: Constructor<EmbyEpisode>? = null

  override public fun fromJson(reader: JsonReader): EmbyEpisode {
    var name: String? = null
    var id: String? = null
    // These start at 0 only to fill the primitive Int slots; when the key is absent the mask bit,
    // not this 0, decides the value.
    var indexNumber: Int? = 0
    var parentIndexNumber: Int? = 0
    var type: String? = null
    var mediaSources: List<EmbyMediaSource>? = null
    var userData: EmbyUserData? = null
    var imageTags: Map<String, String>? = null
    var chapters: List<Chapter>? = null
    var providerIds: ProviderIds? = null
    // All bits start set; reading IndexNumber clears bit 2 (4), ParentIndexNumber clears bit 3 (8)
    // and ProviderIds clears bit 9 (0x200).
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are dropped with their whole value, and a repeated known key overwrites
          // the earlier one.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          name = stringAdapter.fromJson(reader)
          if (name == null) {
            throw Util.unexpectedNull("name", "Name", reader)
          }
        }
        1 -> {
          id = stringAdapter.fromJson(reader)
          if (id == null) {
            throw Util.unexpectedNull("id", "Id", reader)
          }
        }
        2 -> {
          indexNumber = intAdapter.fromJson(reader)
          if (indexNumber == null) {
            throw Util.unexpectedNull("indexNumber", "IndexNumber", reader)
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          parentIndexNumber = intAdapter.fromJson(reader)
          if (parentIndexNumber == null) {
            throw Util.unexpectedNull("parentIndexNumber", "ParentIndexNumber", reader)
          }
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          type = stringAdapter.fromJson(reader)
          if (type == null) {
            throw Util.unexpectedNull("type", "Type", reader)
          }
        }
        5 -> {
          mediaSources = mediaSourcesAdapter.fromJson(reader)
          if (mediaSources == null) {
            throw Util.unexpectedNull("mediaSources", "MediaSources", reader)
          }
        }
        6 -> {
          userData = userDataAdapter.fromJson(reader)
          if (userData == null) {
            throw Util.unexpectedNull("userData", "UserData", reader)
          }
        }
        7 -> {
          // ImageTags and Chapters have no null check and no mask bit, so if they are absent or
          // null they reach the constructor as null.
          imageTags = imageTagsAdapter.fromJson(reader)
        }
        8 -> {
          chapters = nullableChapterListAdapter.fromJson(reader)
        }
        9 -> {
          providerIds = nullableProviderIdsAdapter.fromJson(reader)
          // ProviderIds clears its bit even when its value is JSON null, so an explicit null is
          // kept and no default replaces it.
          mask0 = mask0 and 0xfffffdff.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffdf3 is all ones minus 4, 8 and 0x200, so it matches only when all three defaultable
    // keys appeared. Example: if ParentIndexNumber is missing, the mask is 0xfffffdfb, bit 3 stays
    // set and the defaults constructor supplies that field.
    if (mask0 == 0xfffffdf3.toInt()) {
      return EmbyEpisode(
          name = name ?: throw Util.missingProperty("name", "Name", reader),
          id = id ?: throw Util.missingProperty("id", "Id", reader),
          indexNumber = indexNumber!!,
          parentIndexNumber = parentIndexNumber!!,
          type = type ?: throw Util.missingProperty("type", "Type", reader),
          mediaSources = mediaSources ?: throw Util.missingProperty("mediaSources", "MediaSources", reader),
          userData = userData ?: throw Util.missingProperty("userData", "UserData", reader),
          imageTags = imageTags,
          chapters = chapters,
          providerIds = providerIds,
      )
    } else {
      val localConstructor: Constructor<EmbyEpisode>? = this.cachedConstructor
      // Looked up once and cached in the volatile field; if two threads race, each stores the same
      // constructor.
      val constructor: Constructor<EmbyEpisode> = (localConstructor
          ?:
      EmbyEpisode::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!, String::class.java, List::class.java, EmbyUserData::class.java, Map::class.java, List::class.java, ProviderIds::class.java, Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { cachedConstructor = it } as Constructor<EmbyEpisode>)
      // The trailing mask and null marker follow Kotlin's defaults constructor layout; parameters
      // whose bit is set ignore the value passed here.
      return constructor.newInstance(name ?: throw Util.missingProperty("name", "Name", reader), id ?:
      throw Util.missingProperty("id", "Id", reader), indexNumber, parentIndexNumber, type ?:
      throw Util.missingProperty("type", "Type", reader), mediaSources ?: throw Util.missingProperty("mediaSources",
          "MediaSources", reader), userData ?: throw Util.missingProperty("userData", "UserData", reader),
          imageTags, chapters, providerIds, mask0, null)
    }
  }

  override public fun toJson(writer: JsonWriter, value_: EmbyEpisode?) {
    // A null value is refused, so nullable call sites must use the nullSafe wrapper.
    val value_: EmbyEpisode = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("Name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("Id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("IndexNumber")
    intAdapter.toJson(writer, value_.indexNumber)
    writer.name("ParentIndexNumber")
    intAdapter.toJson(writer, value_.parentIndexNumber)
    writer.name("Type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("MediaSources")
    mediaSourcesAdapter.toJson(writer, value_.mediaSources)
    writer.name("UserData")
    userDataAdapter.toJson(writer, value_.userData)
    writer.name("ImageTags")
    imageTagsAdapter.toJson(writer, value_.imageTags)
    writer.name("Chapters")
    nullableChapterListAdapter.toJson(writer, value_.chapters)
    writer.name("ProviderIds")
    nullableProviderIdsAdapter.toJson(writer, value_.providerIds)
    writer.endObject()
  }

  /**
   * Capacity 33 is exactly the length of the resulting text.
   */
  override public fun toString(): String = buildString(33) { append("GeneratedJsonAdapter(").append("EmbyEpisode").append(')')
  }
}
