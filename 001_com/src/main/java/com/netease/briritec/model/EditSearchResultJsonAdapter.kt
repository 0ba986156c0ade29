package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

/**
 * @generated from [com.netease.briritec.model.EditSearchResult].
 */
@Suppress("unused")
public class EditSearchResultJsonAdapter(moshi: Moshi) : JsonAdapter<EditSearchResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("tmdb_id", "media_type",
      "media_filter_type", "media_filter_name", "name", "poster_image", "origin_country",
      "desc", "first_air_date", "isSelected")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "tmdbId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "mediaType")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "posterImage")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "originCountry")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isSelected")

  @Volatile
  private var constructorRef: Constructor<EditSearchResult>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("EditSearchResult").append(')') }

  override fun fromJson(reader: JsonReader): EditSearchResult {
    var tmdbId: String? = null
    var mediaType: Int? = null
    var mediaFilterType: Int? = null
    var mediaFilterName: String? = null
    var name: String? = null
    var posterImage: String? = null
    var originCountry: List<String>? = null
    var desc: String? = null
    var firstAirDate: String? = null
    var isSelected: Boolean? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          tmdbId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tmdbId", "tmdb_id",
              reader)
        }
        1 -> {
          mediaType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mediaType",
              "media_type", reader)
        }
        2 -> {
          mediaFilterType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "mediaFilterType", "media_filter_type", reader)
        }
        3 -> {
          mediaFilterName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "mediaFilterName", "media_filter_name", reader)

          // $mask is inited as 0xFFFFFFFF. When it has value decrease, means there are at least one property in constructor has default value.
          // Use the raw bit AND to clear the nth bit of $mask which represent the nth property in the constructor signature.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        5 -> posterImage = nullableStringAdapter.fromJson(reader)
        6 -> originCountry = nullableListOfStringAdapter.fromJson(reader)
        7 -> desc = nullableStringAdapter.fromJson(reader)
        8 -> firstAirDate = nullableStringAdapter.fromJson(reader)
        9 -> isSelected = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSelected",
            "isSelected", reader)
      }
    }
    reader.endObject()
    return if (mask0 == 0xfffffff7.toInt()) {
      // All parameters with default value are present, invoke the constructor directly.
      EditSearchResult(
        tmdbId = tmdbId ?: throw Util.missingProperty("tmdbId", "tmdb_id", reader),
        mediaType = mediaType ?: throw Util.missingProperty("mediaType", "media_type", reader),
        mediaFilterType = mediaFilterType ?: throw Util.missingProperty("mediaFilterType",
            "media_filter_type", reader),
        mediaFilterName = mediaFilterName as String,
        name = name ?: throw Util.missingProperty("name", "name", reader),
        posterImage = posterImage,
        originCountry = originCountry,
        desc = desc,
        firstAirDate = firstAirDate
      ).also {
        it.isSelected = isSelected ?: it.isSelected
      }
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<EditSearchResult> = this.constructorRef ?:
          EditSearchResult::class.java.getDeclaredConstructor(String::class.java, Int::class.java,
          Int::class.java, String::class.java, String::class.java, String::class.java, List::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java).also { this.constructorRef = it }
      val result: EditSearchResult = localConstructor.newInstance(
          tmdbId ?: throw Util.missingProperty("tmdbId", "tmdb_id", reader),
          mediaType ?: throw Util.missingProperty("mediaType", "media_type", reader),
          mediaFilterType ?: throw Util.missingProperty("mediaFilterType", "media_filter_type", reader),
          mediaFilterName,
          name ?: throw Util.missingProperty("name", "name", reader),
          posterImage,
          originCountry,
          desc,
          firstAirDate,
          mask0,
          null
      )
      result.apply {
        this.isSelected = isSelected ?: result.isSelected
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: EditSearchResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tmdb_id")
    stringAdapter.toJson(writer, value_.tmdbId)
    writer.name("media_type")
    intAdapter.toJson(writer, value_.mediaType)
    writer.name("media_filter_type")
    intAdapter.toJson(writer, value_.mediaFilterType)
    writer.name("media_filter_name")
    stringAdapter.toJson(writer, value_.mediaFilterName)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("poster_image")
    nullableStringAdapter.toJson(writer, value_.posterImage)
    writer.name("origin_country")
    nullableListOfStringAdapter.toJson(writer, value_.originCountry)
    writer.name("desc")
    nullableStringAdapter.toJson(writer, value_.desc)
    writer.name("first_air_date")
    nullableStringAdapter.toJson(writer, value_.firstAirDate)
    writer.name("isSelected")
    booleanAdapter.toJson(writer, value_.isSelected)
    writer.endObject()
  }
}
