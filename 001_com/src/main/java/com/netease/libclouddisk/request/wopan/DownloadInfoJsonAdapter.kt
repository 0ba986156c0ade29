/*
 * Converts DownloadInfo to and from JSON with Moshi. fromJson reads the keys in any order, finds
 * each one's index in options and skips any key it does not know. It also records in a bit mask
 * which of the two defaulted properties it saw. When a key is missing, the class's defaults
 * constructor is found by reflection and cached in a volatile field for later calls. A single
 * nullable string adapter reads and writes both fields, and toJson always writes both keys in a
 * fixed order.
 */
package com.netease.libclouddisk.request.wopan

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.Volatile

public class DownloadInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DownloadInfo>() {
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("DownloadInfo").append(')') 
  }

  private val options: JsonReader.Options = JsonReader.Options.of("fid",
      "downloadUrl")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
      "fid")

  @Volatile
  private var constructorRef: Constructor<DownloadInfo>? = null

  public override fun fromJson(reader: JsonReader): DownloadInfo? {
    var fid: String? = null
    var downloadUrl: String? = null
    // Bit 0 stands for fid and bit 1 for downloadUrl. A bit that is still set means the key never
    // appeared, so the defaults constructor must fill in that property.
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
          fid = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          downloadUrl = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFFC is -1 with bits 0 and 1 cleared, which means both keys were read and the plain
    // constructor can take every value directly.
    return if (mask0 == 0xFFFFFFFC.toInt()) {
      DownloadInfo(
        fid = fid,
        downloadUrl = downloadUrl
      )
    } else {
      // If several threads race here, each may look up the constructor, but any one of the results
      // is a correct value to cache.
      val localConstructor: Constructor<DownloadInfo> = this.constructorRef ?:
          DownloadInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          fid,
          downloadUrl,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: DownloadInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("fid")
    stringAdapter.toJson(writer, value_.fid)
    writer.name("downloadUrl")
    stringAdapter.toJson(writer, value_.downloadUrl)
    writer.endObject()
  }
}
