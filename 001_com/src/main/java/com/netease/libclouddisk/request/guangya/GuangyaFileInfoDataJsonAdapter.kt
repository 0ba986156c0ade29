/*
 * Moshi adapter that turns a JSON object into GuangyaFileInfoData and back. It hands the nested
 * values to the adapters that Moshi provides for GuangyaFileInfo and for
 * List<GuangyaVideoResource>. It tracks which keys were seen in a bitmask, and that mask picks
 * between the plain constructor and the reflective defaults constructor.
 */
package com.netease.libclouddisk.request.guangya

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GuangyaFileInfoDataJsonAdapter(moshi: Moshi) : JsonAdapter<GuangyaFileInfoData>() {
  /**
   * The position of each name here is the index that selectName returns, and that index is the bit
   * cleared in mask0.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("fileInfo", "videoResource")

  private val fileInfoAdapter: JsonAdapter<GuangyaFileInfo?> =
      moshi.adapter(GuangyaFileInfo::class.java, emptySet(), "fileInfo")

  private val videoResourceListAdapter:
      JsonAdapter<List<GuangyaVideoResource>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, GuangyaVideoResource::class.java), emptySet(),
      "videoResource")

  /**
   * The reflective constructor is looked up once and then cached; if two threads race, the lookup
   * only happens twice.
   */
  @Volatile
  private var constructorRef: Constructor<GuangyaFileInfoData>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("GuangyaFileInfoData").append(')') }

  override fun fromJson(reader: JsonReader): GuangyaFileInfoData {
    reader.beginObject()
    var fileInfo: GuangyaFileInfo? = null
    var videoResource: List<GuangyaVideoResource>? = null
    // All bits start set, and reading a key clears its bit; bit 0 is fileInfo and bit 1 is
    // videoResource.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          fileInfo = fileInfoAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          videoResource = videoResourceListAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both low bits are cleared, so every field was seen. If only fileInfo
    // arrived, mask0 is 0xfffffffe, the defaults constructor runs, and videoResource takes its
    // default of null.
    return if (mask0 == 0xfffffffc.toInt()) {
      GuangyaFileInfoData(
          fileInfo,
          videoResource
      )
    } else {
      val localConstructor: Constructor<GuangyaFileInfoData> = this.constructorRef ?:
          GuangyaFileInfoData::class.java.getDeclaredConstructor(GuangyaFileInfo::class.java,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      localConstructor.newInstance(
          fileInfo,
          videoResource,
          mask0,
          null
      )
    }
  }

  /**
   * Both keys are always written, and each value goes through its own adapter even when that value
   * is null.
   */
  override fun toJson(writer: JsonWriter, value_: GuangyaFileInfoData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("fileInfo")
    fileInfoAdapter.toJson(writer, value_.fileInfo)
    writer.name("videoResource")
    videoResourceListAdapter.toJson(writer, value_.videoResource)
    writer.endObject()
  }
}
