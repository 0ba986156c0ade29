/*
 * Converts VideoPreviewPlayInfo to and from JSON for Moshi. fromJson matches each key to an index
 * in options and hands the value to a nested adapter. It records the four known fields it has seen
 * in a bitmask and skips unknown keys. When all four fields are present it calls the primary
 * constructor; otherwise a cached reflective constructor receives the mask, so absent fields take
 * their defaults. toJson writes the four keys back in a fixed order.
 */
package com.netease.libclouddisk.request.ali

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VideoPreviewPlayInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VideoPreviewPlayInfo>() {
  /**
   * The order of these names fixes the indexes returned by selectName, which the when branches in
   * fromJson rely on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("category", "live_transcoding_task_list",
      "live_transcoding_subtitle_task_list", "play_cursor")

  /**
   * This adapter is shared by both string fields, category and play_cursor.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "category")

  private val liveTranscodingTaskListAdapter:
      JsonAdapter<List<LiveTranscodingTask>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      LiveTranscodingTask::class.java), emptySet(), "liveTranscodingTaskList")

  private val liveTranscodingSubtitleTaskListAdapter:
      JsonAdapter<List<LiveTranscodingSubtitleTask>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      LiveTranscodingSubtitleTask::class.java), emptySet(), "liveTranscodingSubtitleTaskList")

  /**
   * The reflective lookup is done once and its result is reused; volatile makes the stored
   * constructor visible to other threads.
   */
  @Volatile
  private var cachedConstructor: Constructor<VideoPreviewPlayInfo>? = null

  override fun fromJson(reader: JsonReader): VideoPreviewPlayInfo? {
    var category: String? = null
    var liveTranscodingTaskList: List<LiveTranscodingTask>? = null
    var liveTranscodingSubtitleTaskList: List<LiveTranscodingSubtitleTask>? = null
    var playCursor: String? = null
    // All bits start set, and each known field that is read clears its own bit (bit 0 category
    // through bit 3 play_cursor). A key that is present with a JSON null still clears its bit and
    // passes null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          0 -> {
            category = stringAdapter.fromJson(reader)
            mask0 = mask0 and 0x00000001.inv()
          }
          1 -> {
            liveTranscodingTaskList = liveTranscodingTaskListAdapter.fromJson(reader)
            mask0 = mask0 and 0x00000002.inv()
          }
          2 -> {
            liveTranscodingSubtitleTaskList =
                liveTranscodingSubtitleTaskListAdapter.fromJson(reader)
            mask0 = mask0 and 0x00000004.inv()
          }
          3 -> {
            playCursor = stringAdapter.fromJson(reader)
            mask0 = mask0 and 0x00000008.inv()
          }
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    // -16 is -1 with the low four bits cleared, meaning every field was read. For example, if only
    // category arrives, the mask is -2 and bits 1 to 3 remain set.
    if (mask0 == -16) {
      return VideoPreviewPlayInfo(
          category = category,
          liveTranscodingTaskList = liveTranscodingTaskList,
          liveTranscodingSubtitleTaskList = liveTranscodingSubtitleTaskList,
          playCursor = playCursor
      )
    }
    var localConstructor = cachedConstructor
    if (localConstructor == null) {
      // The signature is the Kotlin default-arguments constructor: the four fields, then the int
      // mask, then the marker type.
      localConstructor = VideoPreviewPlayInfo::class.java.getDeclaredConstructor(String::class.java,
          List::class.java, List::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.cachedConstructor = localConstructor
    }
    // A set bit in the mask tells the constructor to use that parameter's default instead of the
    // passed value. Here each default is null.
    return localConstructor.newInstance(
        category,
        liveTranscodingTaskList,
        liveTranscodingSubtitleTaskList,
        playCursor,
        mask0,
        /* DefaultConstructorMarker */ null
    )
  }

  override fun toJson(writer: JsonWriter, value_: VideoPreviewPlayInfo?) {
    if (value_ == null) {
      // A null top-level value is rejected here; nullSafe() handles the null case before this
      // adapter is reached.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is written even when its value is null; whether a null then appears in the output
    // depends on the writer's null setting.
    writer.name("category")
    stringAdapter.toJson(writer, value_.category)
    writer.name("live_transcoding_task_list")
    liveTranscodingTaskListAdapter.toJson(writer, value_.liveTranscodingTaskList)
    writer.name("live_transcoding_subtitle_task_list")
    liveTranscodingSubtitleTaskListAdapter.toJson(writer, value_.liveTranscodingSubtitleTaskList)
    writer.name("play_cursor")
    stringAdapter.toJson(writer, value_.playCursor)
    writer.endObject()
  }

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("VideoPreviewPlayInfo").append(')') }
}
