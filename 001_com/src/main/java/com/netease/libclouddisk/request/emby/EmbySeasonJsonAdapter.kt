/*
 * Converts EmbySeason to and from Emby's PascalCase JSON, plus a cacheEpisodes key. fromJson reads
 * each key through an adapter for its type and uses mask0 to track which of the five defaulted
 * parameters (indexNumber, communityRating, seriesName, genreItems, genres) appeared. Required
 * strings and childCount raise missingProperty when they are absent. If all defaulted fields
 * appear, the primary constructor is called; otherwise a cached, reflectively found synthetic
 * constructor receives the mask and applies the defaults. toJson writes all fifteen keys in
 * options order.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EmbySeasonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EmbySeason>() {
    /**
     * A key's position in this list is the index selectName returns. GenreItems (9) fills
     * genreItems and Genres (10) fills genres, which hold different element types.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Name", "Id", "SeriesId", "IndexNumber", "Type",
        "Overview", "People", "CommunityRating", "SeriesName", "GenreItems", "Genres",
        "PremiereDate", "ChildCount", "ImageTags", "cacheEpisodes")

    /**
     * Shared by name, id, seriesId and type; it rejects JSON null, so fromJson throws
     * unexpectedNull when any of those keys holds null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    /**
     * Also reused for ChildCount, which likewise cannot be null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "indexNumber")

    /**
     * Shared by overview, seriesName and premiereDate, which may hold JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "overview")

    private val peopleListAdapter: JsonAdapter<List<EmbyPeople>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, EmbyPeople::class.java), emptySet(), "people")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
        emptySet(), "communityRating")

    private val genreListAdapter: JsonAdapter<List<EmbyGenre>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, EmbyGenre::class.java), emptySet(), "genres")

    /**
     * Reads Genres as plain strings, while genreListAdapter reads GenreItems as EmbyGenre objects.
     */
    private val stringListAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "genresFallback")

    private val imageTagsAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
        emptySet(), "imageTags")

    private val episodesResponseAdapter: JsonAdapter<EmbyEpisodesResponse> =
        moshi.adapter(EmbyEpisodesResponse::class.java, emptySet(), "cacheEpisodes")

    @Volatile
    private var cachedConstructor: Constructor<EmbySeason>? = null

    override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("EmbySeason").append(')')
    }

    override fun fromJson(reader: JsonReader): EmbySeason {
      // indexNumber and communityRating start as zero placeholders because they go to primitive
      // parameters of the synthetic constructor even when absent. childCount starts as null so
      // that its absence can be detected after the loop.
      var indexNumber: Int? = 0
      var communityRating: Float? = 0.0f
      var name: String? = null
      var id: String? = null
      var seriesId: String? = null
      var type: String? = null
      var overview: String? = null
      var people: List<EmbyPeople>? = null
      var genreItems: List<EmbyGenre>? = null
      var genres: List<String>? = null
      var seriesName: String? = null
      var premiereDate: String? = null
      var childCount: Int? = null
      var imageTags: Map<String, String>? = null
      var cacheEpisodes: EmbyEpisodesResponse? = null

      // Bit n stands for constructor parameter n. Only bits 3, 7, 8, 9 and 10 are ever cleared.
      // The bits for overview, people, premiereDate, imageTags and cacheEpisodes stay set, and any
      // of those values that is absent is passed as null.
      var mask0 = -1

      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
          0 -> {
            name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                "Name", reader)
          }
          1 -> {
            id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)
          }
          2 -> {
            seriesId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seriesId",
                "SeriesId", reader)
          }
          3 -> {
            indexNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("indexNumber",
                "IndexNumber", reader)

            mask0 = mask0 and 0xfffffff7.toInt()
          }
          4 -> {
            type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "Type",
                reader)

          }
          // Nullable keys without defaults are assigned directly and leave mask0 untouched.
          5 -> overview = nullableStringAdapter.fromJson(reader)
          6 -> people = peopleListAdapter.fromJson(reader)
          7 -> {
            communityRating = floatAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("communityRating", "CommunityRating", reader)
            mask0 = mask0 and 0xffffff7f.toInt()
          }
          8 -> {
            seriesName = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffeff.toInt()
          }
          9 -> {
            genreItems = genreListAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffdff.toInt()
          }
          10 -> {
            genres = stringListAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffbff.toInt()
          }
          11 -> premiereDate = nullableStringAdapter.fromJson(reader)
          // childCount has no default, so it is read like a required field and its presence is
          // checked when the object is built.
          12 -> childCount = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("childCount", "ChildCount", reader)

          13 -> imageTags = imageTagsAdapter.fromJson(reader)
          14 -> cacheEpisodes = episodesResponseAdapter.fromJson(reader)
        }
      }
      reader.endObject()
      // 0xfffff877 is all ones with bits 3, 7, 8, 9 and 10 cleared. Example: JSON without
      // CommunityRating leaves bit 7 set, so mask0 is 0xfffff8f7 and the synthetic constructor
      // supplies that default.
      if (mask0 == 0xfffff877.toInt()) {
        // All parameters with defaults are set, invoke the constructor directly
        return EmbySeason(
            name = name ?: throw Util.missingProperty("name", "Name", reader),
            id = id ?: throw Util.missingProperty("id", "Id", reader),
            seriesId = seriesId ?: throw Util.missingProperty("seriesId", "SeriesId", reader),
            indexNumber = indexNumber as Int,
            type = type ?: throw Util.missingProperty("type", "Type", reader),
            overview = overview,
            people = people,
            communityRating = communityRating as Float,
            seriesName = seriesName,
            genreItems = genreItems,
            genres = genres,
            premiereDate = premiereDate,
            childCount = childCount ?: throw Util.missingProperty("childCount", "ChildCount", reader),
            imageTags = imageTags,
            cacheEpisodes = cacheEpisodes
        )
      }
      // Some defaults are needed: invoke the synthetic defaults constructor with the mask of set parameters
      val localConstructor: Constructor<EmbySeason> = this.cachedConstructor ?: run {
        // Fifteen field types, then the int mask and the marker type; this list must follow
        // EmbySeason's primary constructor parameters exactly, or the lookup throws.
        val created: Constructor<EmbySeason> =
            EmbySeason::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                String::class.java, String::class.java, List::class.java,
                Float::class.javaPrimitiveType, String::class.java, List::class.java,
                List::class.java, String::class.java, Int::class.javaPrimitiveType,
                Map::class.java, EmbyEpisodesResponse::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.cachedConstructor = created
        created
      }
      // Required fields are checked again here, so a missing Name, Id, SeriesId, Type or
      // ChildCount fails on either path.
      return localConstructor.newInstance(
          name ?: throw Util.missingProperty("name", "Name", reader),
          id ?: throw Util.missingProperty("id", "Id", reader),
          seriesId ?: throw Util.missingProperty("seriesId", "SeriesId", reader),
          indexNumber,
          type ?: throw Util.missingProperty("type", "Type", reader),
          overview,
          people,
          communityRating,
          seriesName,
          genreItems,
          genres,
          premiereDate,
          childCount ?: throw Util.missingProperty("childCount", "ChildCount", reader),
          imageTags,
          cacheEpisodes,
          mask0,
          null
      )
    }

    override fun toJson(writer: JsonWriter, value: EmbySeason?) {
      if (value == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }

      // Keys are written in options order through the same adapters fromJson uses.
      writer.beginObject()
      writer.name("Name")
      stringAdapter.toJson(writer, value.name)

      writer.name("Id")
      stringAdapter.toJson(writer, value.id)

      writer.name("SeriesId")
      stringAdapter.toJson(writer, value.seriesId)

      writer.name("IndexNumber")
      intAdapter.toJson(writer, value.indexNumber)

      writer.name("Type")
      stringAdapter.toJson(writer, value.type)

      writer.name("Overview")
      nullableStringAdapter.toJson(writer, value.overview)

      writer.name("People")
      peopleListAdapter.toJson(writer, value.people)

      writer.name("CommunityRating")
      floatAdapter.toJson(writer, value.communityRating)

      writer.name("SeriesName")
      nullableStringAdapter.toJson(writer, value.seriesName)

      writer.name("GenreItems")
      genreListAdapter.toJson(writer, value.genreItems)

      writer.name("Genres")
      stringListAdapter.toJson(writer, value.genres)

      writer.name("PremiereDate")
      nullableStringAdapter.toJson(writer, value.premiereDate)

      writer.name("ChildCount")
      intAdapter.toJson(writer, value.childCount)

      writer.name("ImageTags")
      imageTagsAdapter.toJson(writer, value.imageTags)

      writer.name("cacheEpisodes")
      episodesResponseAdapter.toJson(writer, value.cacheEpisodes)

      writer.endObject()
    }
  }
