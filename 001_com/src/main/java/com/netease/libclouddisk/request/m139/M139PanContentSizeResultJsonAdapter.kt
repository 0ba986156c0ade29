/*
 * Maps M139PanContentSizeResult to and from a JSON object with the keys @resultCode, @desc and
 * getContentIDSiteRes. Both string keys share one String adapter. The nested object goes to the
 * GetContentIDSiteRes adapter, which in turn passes its inner object to the ContentIdList adapter.
 * fromJson clears one mask bit for each key it sees and uses the direct constructor only when all
 * three keys appeared.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M139PanContentSizeResultJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<M139PanContentSizeResult>() {
  /**
   * Option indexes 0, 1 and 2 match mask bits 0, 1 and 2 in fromJson.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("@resultCode", "@desc", "getContentIDSiteRes")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "resultCode")

  private val getContentIDSiteResAdapter: JsonAdapter<GetContentIDSiteRes?> = moshi.adapter(GetContentIDSiteRes::class.java,
      emptySet(), "getContentIDSiteRes")

  @Volatile
  private var constructorRef: Constructor<M139PanContentSizeResult>? = null

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("M139PanContentSizeResult").append(')') }

  override fun fromJson(reader: JsonReader): M139PanContentSizeResult? {
    reader.beginObject()
    var resultCode: String? = null
    var desc: String? = null
    var getContentIDSiteRes: GetContentIDSiteRes? = null
    // Example: a reply with @resultCode and getContentIDSiteRes but no @desc gives -1 and ~1 and
    // ~4 = -6, which leaves bit 1 set, so desc takes its default.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          resultCode = stringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          desc = stringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          getContentIDSiteRes = getContentIDSiteResAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
      }
    }
    reader.endObject()
    // -8 means bits 0 to 2 were all cleared, so no default is needed.
    if (mask0 == -8) {
      return M139PanContentSizeResult(
        resultCode = resultCode,
        desc = desc,
        getContentIDSiteRes = getContentIDSiteRes,
      )
    } else {
      // The synthetic constructor takes the three values, then the mask, then a marker, and this
      // argument order must match the property order in the data class.
      val localConstructor: Constructor<M139PanContentSizeResult> =
          this.constructorRef ?:
          M139PanContentSizeResult::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, GetContentIDSiteRes::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      return localConstructor.newInstance(
          resultCode,
          desc,
          getContentIDSiteRes,
          mask0,
          /* DefaultConstructorMarker */null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: M139PanContentSizeResult?) {
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
    writer.name("@resultCode")
    stringAdapter.toJson(writer, value.resultCode)
    writer.name("@desc")
    stringAdapter.toJson(writer, value.desc)
    writer.name("getContentIDSiteRes")
    getContentIDSiteResAdapter.toJson(writer, value.getContentIDSiteRes)
    writer.endObject()
  }
}
