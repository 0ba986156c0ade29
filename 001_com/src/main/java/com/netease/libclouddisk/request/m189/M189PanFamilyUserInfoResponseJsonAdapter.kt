/*
 * Reads and writes M189PanFamilyUserInfoResponse JSON. fromJson tracks which of the three known
 * keys appeared as cleared bits in a mask. It uses the plain constructor when all three were seen,
 * and otherwise the cached synthetic default-argument constructor, which fills the rest with null.
 */
package com.netease.libclouddisk.request.m189

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * {@link JsonAdapter} for {@link M189PanFamilyUserInfoResponse}.
 */
class M189PanFamilyUserInfoResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<M189PanFamilyUserInfoResponse>() {
  /**
   * Position in this list is both the branch number and the mask bit, so it must stay aligned with
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("res_code", "res_message",
      "familyId")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "resCode")

  @Volatile
  private var cachedConstructor: Constructor<M189PanFamilyUserInfoResponse>? = null

  override fun fromJson(reader: JsonReader): M189PanFamilyUserInfoResponse {
    var resCode: String? = null
    var resMessage: String? = null
    var familyId: String? = null
    // All bits set at first. Reading key n clears bit n, and a duplicate key just overwrites the
    // value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped with their values, so added server fields are ignored.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          resCode = stringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          resMessage = stringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          familyId = stringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
      }
    }
    reader.endObject()
    // Clearing bits 0 to 2 from -1 gives -8. If familyId is absent, bit 2 remains and the mask is
    // -4, so the default path runs.
    if (mask0 == -8) {
      // All parameters present, we can just use the full constructor directly.
      return M189PanFamilyUserInfoResponse(
          resCode, resMessage, familyId)
    }
    // Types match the three String parameters plus the int mask and the marker parameter of
    // Kotlin's default-argument constructor. The result is stored so reflection runs once.
    val localConstructor: Constructor<M189PanFamilyUserInfoResponse> =
        this.cachedConstructor ?: M189PanFamilyUserInfoResponse::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.cachedConstructor = it }
    // The synthetic constructor fills in the defaults of every parameter whose bit is still set in the mask.
    return localConstructor.newInstance(resCode, resMessage, familyId, mask0, null)
  }

  /**
   * All three keys are always emitted in this order, using the JSON names rather than the property
   * names.
   */
  override fun toJson(writer: JsonWriter, value_: M189PanFamilyUserInfoResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("res_code")
    stringAdapter.toJson(writer, value_.resCode)
    writer.name("res_message")
    stringAdapter.toJson(writer, value_.resMessage)
    writer.name("familyId")
    stringAdapter.toJson(writer, value_.familyId)
    writer.endObject()
  }

  override fun toString(): String {
    return "GeneratedJsonAdapter(M189PanFamilyUserInfoResponse)"
  }
}
