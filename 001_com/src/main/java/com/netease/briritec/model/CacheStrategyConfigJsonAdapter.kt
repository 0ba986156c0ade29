/*
 * Converts CacheStrategyConfig to and from JSON. fromJson reads each known key through a per-type
 * adapter and records in a bit mask which keys arrived. It then calls either the plain constructor
 * or a reflected constructor that fills defaults, so missing keys keep their declared values.
 * toJson always writes all four keys. The reflected constructor is looked up once and cached in a
 * field shared across calls.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * JSON adapter class for [CacheStrategyConfig].
 */
class CacheStrategyConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CacheStrategyConfig>() {
  /**
   * The index order here must match the when branches in fromJson: 0 is the storage score, 1 the
   * max length, 2 the min score and 3 the frame threshold.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "storage_critical_min_score",
      "memory_cache_max_content_length",
      "memory_cache_min_score",
      "drop_frame_rate_threshold"
  )

  private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "storageCriticalMinScore")
  private val longAdapter = moshi.adapter<Long>(Long::class.java, emptySet(), "memoryCacheMaxContentLength")
  private val floatAdapter = moshi.adapter<Float>(Float::class.java, emptySet(), "dropFrameRateThreshold")

  /**
   * Volatile, so a constructor found by one thread is visible to the others; two threads racing
   * here only repeat the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<CacheStrategyConfig>? = null

  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("CacheStrategyConfig").append(')')
  }

  override fun fromJson(reader: JsonReader): CacheStrategyConfig {
    var storageCriticalMinScore: Int? = 0
    var memoryCacheMaxContentLength: Long? = 0L
    var memoryCacheMinScore: Int? = 0
    var dropFrameRateThreshold: Float? = 0f
    // Starts with every bit set, and each key read clears its own bit (bits 0 to 3), so a bit
    // still set later means that value was absent and takes its default.
    var mask: Int = -1

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for an unknown key, whose name and
      // value are then skipped.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          storageCriticalMinScore = intAdapter.fromJson(reader)
          // An explicit JSON null is rejected rather than treated as missing, because these fields
          // are non-null.
          if (storageCriticalMinScore == null) {
            throw Util.unexpectedNull("storageCriticalMinScore", "storage_critical_min_score", reader)
          }
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          memoryCacheMaxContentLength = longAdapter.fromJson(reader)
          if (memoryCacheMaxContentLength == null) {
            throw Util.unexpectedNull("memoryCacheMaxContentLength", "memory_cache_max_content_length", reader)
          }
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          memoryCacheMinScore = intAdapter.fromJson(reader)
          if (memoryCacheMinScore == null) {
            throw Util.unexpectedNull("memoryCacheMinScore", "memory_cache_min_score", reader)
          }
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          dropFrameRateThreshold = floatAdapter.fromJson(reader)
          if (dropFrameRateThreshold == null) {
            throw Util.unexpectedNull("dropFrameRateThreshold", "drop_frame_rate_threshold", reader)
          }
          mask = mask and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    // With all four keys present, the low four bits are clear and the mask is exactly 0xfffffff0.
    if (mask == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly:
      return CacheStrategyConfig(
          storageCriticalMinScore!!,
          memoryCacheMaxContentLength!!,
          memoryCacheMinScore!!,
          dropFrameRateThreshold!!
      )
    } else {
      // Some parameters are not set, call the synthetic constructor taking the mask and
      // `DefaultConstructorMarker` so that defaults are applied for the unset ones:
      val localConstructor: Constructor<CacheStrategyConfig> = this.constructorRef
          ?: CacheStrategyConfig::class.java.getDeclaredConstructor(
              Int::class.javaPrimitiveType,
              Long::class.javaPrimitiveType,
              Int::class.javaPrimitiveType,
              Float::class.javaPrimitiveType,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { this.constructorRef = it }
      // Example: input with only memory_cache_min_score 30 leaves the mask at 0xfffffffb, so bits
      // 0, 1 and 3 select the defaults 45, 4 GiB and 15 while the min score is 30; the trailing
      // null fills the marker parameter.
      return localConstructor.newInstance(
          storageCriticalMinScore,
          memoryCacheMaxContentLength,
          memoryCacheMinScore,
          dropFrameRateThreshold,
          mask,
          null
      )
    }
  }

  /**
   * A null value throws, and each field is written in the same fixed order even when it equals its
   * default.
   */
  override fun toJson(writer: JsonWriter, value: CacheStrategyConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("storage_critical_min_score")
    intAdapter.toJson(writer, value.storageCriticalMinScore)
    writer.name("memory_cache_max_content_length")
    longAdapter.toJson(writer, value.memoryCacheMaxContentLength)
    writer.name("memory_cache_min_score")
    intAdapter.toJson(writer, value.memoryCacheMinScore)
    writer.name("drop_frame_rate_threshold")
    floatAdapter.toJson(writer, value.dropFrameRateThreshold)
    writer.endObject()
  }
}
