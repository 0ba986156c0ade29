/*
 * Reads and writes M115PanVideoSubtitleResponse.Subtitle, a JSON object of nine string keys. One
 * string adapter serves every field. fromJson rejects a JSON null for any of them, skips unknown
 * keys, and clears one bit of mask0 per key read. When all nine bits are cleared it calls the
 * plain constructor; otherwise it uses a cached defaults-aware constructor that fills absent
 * fields with empty strings. toJson writes all nine keys in a fixed order.
 */
package com.netease.libclouddisk.request.m115

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M115PanVideoSubtitleResponse_SubtitleJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<M115PanVideoSubtitleResponse.Subtitle>() {
  /**
   * These positions match the when branches below, 0 for sid through 8 for pick_code, in the same
   * order as the Subtitle parameters.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sid", "language", "title", "url",
      "type", "sha1", "file_id", "file_name", "pick_code")

  /**
   * Reused for every field, not only sid.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sid")

  /**
   * Looked up once and then reused; two threads making their first call at the same time may each
   * look it up, and either stores an equal constructor.
   */
  @Volatile
  private var constructorRef: Constructor<M115PanVideoSubtitleResponse.Subtitle>? = null

  override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("M115PanVideoSubtitleResponse.Subtitle").append(')') }

  override
      fun fromJson(reader: JsonReader): M115PanVideoSubtitleResponse.Subtitle = reader.run {
    var sid: String? = null
    var language: String? = null
    var title: String? = null
    var url: String? = null
    var type: String? = null
    var sha1: String? = null
    var fileId: String? = null
    var fileName: String? = null
    var pickCode: String? = null
    // Bit n stands for the option at index n, from bit 0 for sid up to bit 8 (0x100) for
    // pick_code.
    var mask0 = -1

    beginObject()
    while (hasNext()) {
      when (selectName(options)) {
        0 -> {
          sid = stringAdapter.fromJson(this) ?: run {
            throw Util.unexpectedNull("sid", "sid", this)
          }
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          language = stringAdapter.fromJson(this) ?: run {
            throw Util.unexpectedNull("language", "language", this)
          }
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          title = stringAdapter.fromJson(this) ?: run {
            throw Util.unexpectedNull("title", "title", this)
          }
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          url = stringAdapter.fromJson(this) ?: run {
            throw Util.unexpectedNull("url", "url", this)
          }
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          type = stringAdapter.fromJson(this) ?: run {
            throw Util.unexpectedNull("type", "type", this)
          }
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          sha1 = stringAdapter.fromJson(this) ?: run {
            throw Util.unexpectedNull("sha1", "sha1", this)
          }
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          // The error names both the Kotlin property and the JSON key, here fileId and file_id.
          fileId = stringAdapter.fromJson(this) ?: run {
            throw Util.unexpectedNull("fileId", "file_id", this)
          }
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
          fileName = stringAdapter.fromJson(this) ?: run {
            throw Util.unexpectedNull("fileName", "file_name", this)
          }
          mask0 = mask0 and 0x00000080.inv()
        }
        8 -> {
          pickCode = stringAdapter.fromJson(this) ?: run {
            throw Util.unexpectedNull("pickCode", "pick_code", this)
          }
          mask0 = mask0 and 0x00000100.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          skipName()
          skipValue()
        }
      }
    }
    endObject()

    when (mask0) {
      // 0xfffffe00 is -1 with the low nine bits cleared, which means every key appeared with a
      // string value, so each cast succeeds.
      0xfffffe00.toInt() -> M115PanVideoSubtitleResponse.Subtitle(
          sid as String, language as String, title as String, url as String, type as String,
          sha1 as String, fileId as String, fileName as String, pickCode as String
      )
      else -> {
        val constructorRef =
            this@M115PanVideoSubtitleResponse_SubtitleJsonAdapter.constructorRef ?:
            M115PanVideoSubtitleResponse.Subtitle::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, Int::class.java,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this@M115PanVideoSubtitleResponse_SubtitleJsonAdapter.constructorRef = it
                    }
        // For example, a reply without sha1 leaves bit 0x20 set, so mask0 is 0xfffffe20, and the
        // constructor replaces the null sha1 with "" while keeping the others.
        constructorRef.newInstance(
            sid, language, title, url, type, sha1, fileId, fileName, pickCode, mask0, null
        )
      }
    }
  }

  override
      /**
       * Writes the nine keys in the same order as options, using the object's values, so defaults
       * filled in while reading are written out as empty strings.
       */
      fun toJson(writer: JsonWriter, value_: M115PanVideoSubtitleResponse.Subtitle?): Unit = writer.run {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    beginObject()
    name("sid")
    stringAdapter.toJson(this, value_.sid)
    name("language")
    stringAdapter.toJson(this, value_.language)
    name("title")
    stringAdapter.toJson(this, value_.title)
    name("url")
    stringAdapter.toJson(this, value_.url)
    name("type")
    stringAdapter.toJson(this, value_.type)
    name("sha1")
    stringAdapter.toJson(this, value_.sha1)
    name("file_id")
    stringAdapter.toJson(this, value_.fileId)
    name("file_name")
    stringAdapter.toJson(this, value_.fileName)
    name("pick_code")
    stringAdapter.toJson(this, value_.pickCode)
    endObject()
  }
}
