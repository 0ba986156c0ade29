/*
 * Reads and writes WoPanDownloadUrlResponse JSON for Moshi. fromJson walks the object once, finds
 * each key's index in options and skips any others. It rejects an explicit null list and records
 * in a bit mask which keys appeared. If both keys appeared it calls the constructor directly;
 * otherwise it calls the defaults constructor by reflection, caching it in a volatile field, so
 * missing keys take their declared defaults. toJson always writes both keys in a fixed order.
 */
package com.netease.libclouddisk.request.wopan

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.Volatile

public class WoPanDownloadUrlResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WoPanDownloadUrlResponse>() {
  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("WoPanDownloadUrlResponse").append(')') 
  }

  private val options: JsonReader.Options = JsonReader.Options.of("downLoadInfos", "meta")

  /**
   * Built from the parameterized type List<DownloadInfo>, so each array element is parsed as a
   * DownloadInfo.
   */
  private val listOfDownloadInfoAdapter: JsonAdapter<List<DownloadInfo>> =
      moshi.adapter<List<DownloadInfo>>(Types.newParameterizedType(List::class.java, DownloadInfo::class.java),
      emptySet(), "downLoadInfos")

  private val nullableWoPanResponseMetaAdapter: JsonAdapter<WoPanResponseMeta?> =
      moshi.adapter<WoPanResponseMeta?>(WoPanResponseMeta::class.java, emptySet(), "meta")

  @Volatile
  private var constructorRef: Constructor<WoPanDownloadUrlResponse>? = null

  public override fun fromJson(reader: JsonReader): WoPanDownloadUrlResponse? {
    var downloadInfos: List<DownloadInfo>? = null
    var meta: WoPanResponseMeta? = null
    // Starts with every bit set. Bit 0 is cleared when downLoadInfos is read and bit 1 when meta
    // is, so a bit left set marks a property that keeps its default.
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
          // An explicit JSON null here throws because the property is non-null, while a missing
          // key instead gets the empty default.
          downloadInfos = listOfDownloadInfoAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("downLoadInfos", "downLoadInfos", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          meta = nullableWoPanResponseMetaAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    return if (mask0 == 0xFFFFFFFC.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      WoPanDownloadUrlResponse(
        downLoadInfos = downloadInfos as List<DownloadInfo>,
        meta = meta
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<WoPanDownloadUrlResponse> = this.constructorRef ?:
          WoPanDownloadUrlResponse::class.java.getDeclaredConstructor(List::class.java,
          WoPanResponseMeta::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The trailing null fills the marker parameter. For example, with only meta present mask0 is
      // 0xFFFFFFFD, so bit 0 tells the constructor to use listOf() for downLoadInfos.
      localConstructor.newInstance(
          downloadInfos,
          meta,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: WoPanDownloadUrlResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("downLoadInfos")
    listOfDownloadInfoAdapter.toJson(writer, value_.downLoadInfos)
    writer.name("meta")
    nullableWoPanResponseMetaAdapter.toJson(writer, value_.meta)
    writer.endObject()
  }
}
