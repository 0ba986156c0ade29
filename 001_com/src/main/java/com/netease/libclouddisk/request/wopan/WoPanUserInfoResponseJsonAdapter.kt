/*
 * Reads and writes WoPanUserInfoResponse as a JSON object with mobile, username and meta keys. A
 * shared string adapter handles the two strings, and a nested adapter handles meta. fromJson
 * rejects a null mobile or username, skips unknown keys, and records in a bit mask which keys it
 * read. If all three were read, it calls the plain constructor. Otherwise it calls the defaults
 * constructor by reflection, which it looks up once and caches.
 */
package com.netease.libclouddisk.request.wopan

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class WoPanUserInfoResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<WoPanUserInfoResponse>() {

  private val options: JsonReader.Options = JsonReader.Options.of("mobile", "username", "meta")

  /**
   * Typed as non-null String, so fromJson checks each result itself and throws on null rather than
   * storing it.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "mobile")

  private val metaAdapter: JsonAdapter<WoPanResponseMeta?> =
      moshi.adapter(WoPanResponseMeta::class.java, emptySet(), "meta")

  @Volatile
  private var constructorRef: Constructor<WoPanUserInfoResponse>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("WoPanUserInfoResponse").append(')') }

  override fun fromJson(reader: JsonReader): WoPanUserInfoResponse {
    var mobile: String? = null
    var userName: String? = null
    var meta: WoPanResponseMeta? = null

    // Bits 0, 1 and 2 track mobile, username and meta; each is cleared only after its value is
    // read and passes any null check.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          mobile = stringAdapter.fromJson(reader)
          // A null result fails the parse through unexpectedNull, which names both the property
          // and its JSON key; the empty-string default does not apply in this case.
          if (mobile == null) throw Util.unexpectedNull("mobile", "mobile", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          userName = stringAdapter.fromJson(reader)
          if (userName == null) throw Util.unexpectedNull("userName", "username", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          meta = metaAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All three bits cleared gives 0xfffffff8 (-8); if username is missing, bits 0 and 2 are
    // cleared and the mask is -6.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return WoPanUserInfoResponse(
          mobile = mobile as String,
          userName = userName as String,
          meta = meta
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("DEPRECATION", "UNCHECKED_CAST")
      val localConstructor: Constructor<WoPanUserInfoResponse> = this.constructorRef ?:
          WoPanUserInfoResponse::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, WoPanResponseMeta::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // For example, with mask -6 username is still null here, and the defaults constructor
      // replaces it with an empty string because bit 1 is still set.
      return localConstructor.newInstance(
          mobile,
          userName,
          meta,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: WoPanUserInfoResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mobile")
    stringAdapter.toJson(writer, value.mobile)
    writer.name("username")
    stringAdapter.toJson(writer, value.userName)
    writer.name("meta")
    metaAdapter.toJson(writer, value.meta)
    writer.endObject()
  }
}
