/*
 * Converts EmbySeasonData to and from a JSON object with snake_case keys. fromJson matches each
 * key by its position in options and reads it with the adapter for its type. For each field whose
 * constructor parameter has a default, it clears a bit in mask0. After the object closes, it calls
 * the primary constructor if every defaulted field was seen; otherwise it calls a reflectively
 * found synthetic constructor that takes the mask and fills in defaults for the unset fields.
 * toJson writes all nine keys in a fixed order.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EmbySeasonDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EmbySeasonData>() {
    /**
     * Key order here fixes the indices that selectName returns in fromJson, so reordering entries
     * means renumbering the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
      "release_date", "name", "desc", "season_number", "vote", "poster_image",
      "background_image", "crew", "episodes"
    )

    /**
     * One non-null String adapter serves releaseDate, name, desc and vote; a JSON null for any of
     * them makes fromJson throw unexpectedNull.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "releaseDate")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "seasonNumber")

    /**
     * Used for posterImage and backgroundImage, the only string fields that accept JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "posterImage")

    private val crewListAdapter: JsonAdapter<List<EmbyCrewData>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
      EmbyCrewData::class.java), emptySet(), "crew")

    private val episodesListAdapter: JsonAdapter<List<EmbyEpisodeData>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
      EmbyEpisodeData::class.java), emptySet(), "episodes")

    /**
     * Set by the first fromJson call that needs defaults and reused afterwards; volatile so a
     * reference stored by one thread is visible to others.
     */
    @Volatile
    private var cachedConstructor: Constructor<EmbySeasonData>? = null

    override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("EmbySeasonData").append(')')
    }

    override fun fromJson(reader: JsonReader): EmbySeasonData {
      var releaseDate: String? = null
      var name: String? = null
      var desc: String? = null
      // Starts at 0 rather than null because it is passed to an int parameter of the synthetic
      // constructor even when season_number is absent.
      var seasonNumber: Int? = 0
      var vote: String? = null
      var posterImage: String? = null
      var backgroundImage: String? = null
      var crew: List<EmbyCrewData>? = null
      var episodes: List<EmbyEpisodeData>? = null

      // All bits start set; bit n is cleared once constructor parameter n has been read, and a bit
      // still set tells the synthetic constructor to use that parameter's default. releaseDate and
      // name (bits 0 and 1) have no defaults and are never cleared.
      var mask0 = -1

      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
          0 -> {
            releaseDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("releaseDate",
                "release_date", reader)
          }
          1 -> {
            name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                "name", reader)
          }
          2 -> {
            desc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("desc", "desc",
                reader)

            mask0 = mask0 and 0xfffffffb.toInt()
          }
          3 -> {
            seasonNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seasonNumber",
                "season_number", reader)

            mask0 = mask0 and 0xfffffff7.toInt()
          }
          4 -> {
            vote = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vote", "vote", reader)

            mask0 = mask0 and 0xffffffef.toInt()
          }
          5 -> {
            posterImage = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffdf.toInt()
          }
          6 -> {
            backgroundImage = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffbf.toInt()
          }
          7 -> {
            crew = crewListAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffff7f.toInt()
          }
          8 -> {
            episodes = episodesListAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffeff.toInt()
          }
        }
      }
      reader.endObject()
      // 0xfffffe03 is all ones with bits 2 through 8 cleared, meaning all seven defaulted fields
      // were present, so the casts below hold. If, say, episodes is missing, bit 8 stays set,
      // mask0 is 0xffffff03, and the synthetic constructor path runs instead.
      if (mask0 == 0xfffffe03.toInt()) {
        // All parameters with defaults are set, invoke the constructor directly
        return EmbySeasonData(
            releaseDate = releaseDate ?: throw Util.missingProperty("releaseDate", "release_date", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            desc = desc as String,
            seasonNumber = seasonNumber as Int,
            vote = vote as String,
            posterImage = posterImage,
            backgroundImage = backgroundImage,
            crew = crew,
            episodes = episodes
        )
      }
      // Some defaults are needed: invoke the synthetic defaults constructor with the mask of set parameters
      val localConstructor: Constructor<EmbySeasonData> = this.cachedConstructor ?: run {
        // The nine field types are followed by the int mask and the marker type, matching the
        // synthetic constructor's signature; any mismatch makes getDeclaredConstructor throw
        // NoSuchMethodException.
        val created: Constructor<EmbySeasonData> =
            EmbySeasonData::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, String::class.java, String::class.java,
                String::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.cachedConstructor = created
        created
      }
      // releaseDate and name are checked on this path too, so a missing required key raises
      // missingProperty whichever constructor runs; the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          releaseDate ?: throw Util.missingProperty("releaseDate", "release_date", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          desc,
          seasonNumber,
          vote,
          posterImage,
          backgroundImage,
          crew,
          episodes,
          mask0,
          null
      )
    }

    override fun toJson(writer: JsonWriter, value: EmbySeasonData?) {
      if (value == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }

      // Keys are written in the same order as options, each through the adapter fromJson uses for
      // it.
      writer.beginObject()
      writer.name("release_date")
      stringAdapter.toJson(writer, value.releaseDate)

      writer.name("name")
      stringAdapter.toJson(writer, value.name)

      writer.name("desc")
      stringAdapter.toJson(writer, value.desc)

      writer.name("season_number")
      intAdapter.toJson(writer, value.seasonNumber)

      writer.name("vote")
      stringAdapter.toJson(writer, value.vote)

      writer.name("poster_image")
      nullableStringAdapter.toJson(writer, value.posterImage)

      writer.name("background_image")
      nullableStringAdapter.toJson(writer, value.backgroundImage)

      writer.name("crew")
      crewListAdapter.toJson(writer, value.crew)

      writer.name("episodes")
      episodesListAdapter.toJson(writer, value.episodes)

      writer.endObject()
    }
  }
