/*
 * Converts Crew to and from JSON. fromJson collects each key into locals and uses a bit mask to
 * track which defaulted parameters arrived. It builds the object through the plain constructor
 * when all four defaulted keys were seen, or through a cached reflected constructor otherwise.
 * name has no default, so a missing name fails the read on either path.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * JSON adapter class for [Crew].
 */
class CrewJsonAdapter(moshi: Moshi) : JsonAdapter<Crew>() {
  /**
   * This order fixes the indices used in fromJson, from tmdb_id at 0 through play_as at 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tmdb_id", "avatar", "name", "rule", "play_as")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
      String::class.java, emptySet(), "tmdbId")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
      String::class.java, emptySet(), "name")
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
      Int::class.javaPrimitiveType, emptySet(), "rule")

  @Volatile
  private var constructorRef: Constructor<Crew>? = null

  override fun toString(): String = buildString(26) {
    append("GeneratedJsonAdapter(").append("Crew").append(')')
  }

  override fun fromJson(reader: JsonReader): Crew {
    var tmdbId: String? = null
    var avatar: String? = null
    var name: String? = null
    var rule: Int? = 0
    var playAs: String? = null
    // Bits 0, 1, 3 and 4 belong to tmdbId, avatar, rule and playAs; bit 2 matches name, which has
    // no default, so it is never cleared.
    var mask: Int = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit null is accepted here and still clears the bit, so the field ends up null.
          tmdbId = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          avatar = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          name = stringAdapter.fromJson(reader)
          // A JSON null name throws here, while a missing name is caught after the object ends.
          if (name == null) {
            throw Util.unexpectedNull("name", "name", reader)
          }
        }
        3 -> {
          rule = intAdapter.fromJson(reader)
          if (rule == null) {
            throw Util.unexpectedNull("rule", "rule", reader)
          }
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          playAs = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffe4 is -1 with bits 0, 1, 3 and 4 cleared, which means every defaulted key was
    // present.
    if (mask == 0xffffffe4.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly:
      if (name == null) {
        throw Util.missingProperty("name", "name", reader)
      }
      return Crew(
          tmdbId, avatar, name,
          rule!!, playAs)
    } else {
      // Some parameters are not set, call the synthetic constructor taking the mask and
      // `DefaultConstructorMarker` so that defaults are applied for the unset ones:
      val localConstructor: Constructor<Crew> = this.constructorRef ?:
          Crew::class.java.getDeclaredConstructor(
              String::class.java, String::class.java,
              String::class.java, Int::class.javaPrimitiveType,
              String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { this.constructorRef = it }
      // Example: input {"name":"A"} leaves the mask at -1, so this path runs and the constructor
      // gives rule 2 and null for the other strings.
      if (name == null) {
        throw Util.missingProperty("name", "name", reader)
      }
      return localConstructor.newInstance(
          tmdbId, avatar, name,
          rule, playAs,
          mask, null)
    }
  }

  /**
   * A null value throws, and all five keys are written in a fixed order.
   */
  override fun toJson(writer: JsonWriter, value: Crew?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tmdb_id")
    nullableStringAdapter.toJson(writer, value.tmdbId)
    writer.name("avatar")
    nullableStringAdapter.toJson(writer, value.avatar)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("rule")
    intAdapter.toJson(writer, value.rule)
    writer.name("play_as")
    nullableStringAdapter.toJson(writer, value.playAs)
    writer.endObject()
  }
}
