/*
 * Reads and writes DownloadSource.EmbyDownloadInfo as a JSON object with fifteen snake_case keys,
 * using Moshi. Five keys (item_id, item_name, source_type, source_user_id and emby_media_source)
 * are required and never touch the mask. The ten keys between them, at options indices 2 to 11,
 * are nullable, and reading each one clears its bit so the defaults path knows that parameter was
 * given. After the loop, the required values are checked for presence, and the result is built by
 * either the plain constructor or the cached reflective defaults constructor. toJson emits all
 * fifteen keys in options order.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.request.emby.EmbyMediaSource
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DownloadSource_EmbyDownloadInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<DownloadSource.EmbyDownloadInfo>() {
    /**
     * For each field, its options index, its mask bit and its constructor parameter position are
     * the same number. Inserting a key anywhere but the end shifts all three.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "item_id",
        "item_name",
        "series_item_id",
        "series_name",
        "season_item_id",
        "season_name",
        "episode_number",
        "season_number",
        "size",
        "total_duration",
        "resolution_width",
        "resolution_height",
        "source_type",
        "source_user_id",
        "emby_media_source"
    )

    /**
     * The four required text fields use this adapter. A JSON null read through it comes back as
     * null, which the callers turn into an unexpectedNull error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "itemId"
    )

    /**
     * This adapter reads the same String type but keeps JSON nulls, for the four optional text
     * fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "seriesItemId"
    )

    /**
     * The Int is boxed so that a JSON null comes back as null for the episode, season and
     * resolution numbers. The Long adapter below does the same for size and duration.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(), "episodeNumber"
    )

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType, emptySet(), "size"
    )

    /**
     * The required media source is read as an inner object through its own adapter, and that
     * adapter's rules apply to its fields.
     */
    private val mediaSourceAdapter: JsonAdapter<EmbyMediaSource> = moshi.adapter(
        EmbyMediaSource::class.java, emptySet(), "embyMediaSource"
    )

    /**
     * Caches the defaults constructor, resolved the first time it is needed. The field is volatile
     * for visibility across threads, and a duplicate lookup during a race only repeats work.
     */
    @Volatile
    private var constructor: Constructor<DownloadSource.EmbyDownloadInfo>? = null

    override fun fromJson(reader: JsonReader): DownloadSource.EmbyDownloadInfo {
        // Every local starts as null. A required local that is still null after the loop means its
        // key never appeared.
        var itemId: String? = null
        var itemName: String? = null
        var seriesItemId: String? = null
        var seriesName: String? = null
        var seasonItemId: String? = null
        var seasonName: String? = null
        var episodeNumber: Int? = null
        var seasonNumber: Int? = null
        var size: Long? = null
        var totalDuration: Long? = null
        var resolutionWidth: Int? = null
        var resolutionHeight: Int? = null
        var sourceType: String? = null
        var sourceUserId: String? = null
        var embyMediaSource: EmbyMediaSource? = null
        // Bits 2 to 11 are cleared as their keys are read. Bits 0 and 1, and bits 12 and above,
        // are never touched.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A required key given as JSON null fails at once with unexpectedNull. This is
                    // a different error from the missingProperty thrown later for an absent key.
                    // No mask bit is involved.
                    itemId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "itemId", "item_id", reader
                    )
                }

                1 -> {
                    itemName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "itemName", "item_name", reader
                    )
                }

                2 -> {
                    // A JSON null is accepted here and still clears bit 2. So an explicit null
                    // reaches the constructor in place of that parameter's default, while an
                    // absent key gets the default.
                    seriesItemId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }

                3 -> {
                    seriesName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }

                4 -> {
                    seasonItemId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }

                5 -> {
                    seasonName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }

                6 -> {
                    episodeNumber = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }

                7 -> {
                    seasonNumber = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }

                8 -> {
                    size = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0xfffffeff.toInt()
                }

                9 -> {
                    totalDuration = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0xfffffdff.toInt()
                }

                10 -> {
                    resolutionWidth = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffbff.toInt()
                }

                11 -> {
                    resolutionHeight = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffff7ff.toInt()
                }

                12 -> {
                    sourceType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "sourceType", "source_type", reader
                    )
                }

                13 -> {
                    sourceUserId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "sourceUserId", "source_user_id", reader
                    )
                }

                14 -> {
                    embyMediaSource = mediaSourceAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "embyMediaSource", "emby_media_source", reader
                    )
                }
            }
        }
        // Example: an object that lacks size and total_duration keeps bits 8 and 9 set, giving a
        // mask of 0xfffff303, so the defaults constructor is used. Its signature is the fifteen
        // field types, one int mask and the DefaultConstructorMarker. For each set bit whose
        // parameter declares a default, Kotlin uses that default instead of the null passed in.
        reader.endObject()

        // Every defaulted parameter was read: use the primary constructor, else the defaults constructor
        return if (mask == 0xfffff003.toInt()) {
            // 0xfffff003 has bits 2 to 11 clear and all other bits set, so this branch runs only
            // when all ten optional keys appeared. In both branches each required value is checked
            // at this point, and an absent one throws missingProperty.
            DownloadSource.EmbyDownloadInfo(
                itemId = itemId ?: throw Util.missingProperty("itemId", "item_id", reader),
                itemName = itemName ?: throw Util.missingProperty("itemName", "item_name", reader),
                seriesItemId = seriesItemId,
                seriesName = seriesName,
                seasonItemId = seasonItemId,
                seasonName = seasonName,
                episodeNumber = episodeNumber,
                seasonNumber = seasonNumber,
                size = size,
                totalDuration = totalDuration,
                resolutionWidth = resolutionWidth,
                resolutionHeight = resolutionHeight,
                sourceType = sourceType ?: throw Util.missingProperty("sourceType", "source_type", reader),
                sourceUserId = sourceUserId ?: throw Util.missingProperty(
                    "sourceUserId", "source_user_id", reader
                ),
                embyMediaSource = embyMediaSource ?: throw Util.missingProperty(
                    "embyMediaSource",
                    "emby_media_source",
                    reader,
                ),
            )
        } else {
            (constructor ?: (DownloadSource.EmbyDownloadInfo::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                EmbyMediaSource::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructor = it })).newInstance(
                itemId ?: throw Util.missingProperty("itemId", "item_id", reader),
                itemName ?: throw Util.missingProperty("itemName", "item_name", reader),
                seriesItemId,
                seriesName,
                seasonItemId,
                seasonName,
                episodeNumber,
                seasonNumber,
                size,
                totalDuration,
                resolutionWidth,
                resolutionHeight,
                sourceType ?: throw Util.missingProperty("sourceType", "source_type", reader),
                sourceUserId ?: throw Util.missingProperty("sourceUserId", "source_user_id", reader),
                embyMediaSource ?: throw Util.missingProperty(
                    "embyMediaSource",
                    "emby_media_source",
                    reader
                ),
                mask,
                null,
            )
        }
    }

    /**
     * With the writer's serializeNulls off, Moshi drops any name whose value is null. An optional
     * field that is null is then left out of the output, and when read back it goes through the
     * defaults path instead of arriving as null.
     */
    override fun toJson(writer: JsonWriter, value_: DownloadSource.EmbyDownloadInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("item_id")
        stringAdapter.toJson(writer, value_.itemId)
        writer.name("item_name")
        stringAdapter.toJson(writer, value_.itemName)
        writer.name("series_item_id")
        nullableStringAdapter.toJson(writer, value_.seriesItemId)
        writer.name("series_name")
        nullableStringAdapter.toJson(writer, value_.seriesName)
        writer.name("season_item_id")
        nullableStringAdapter.toJson(writer, value_.seasonItemId)
        writer.name("season_name")
        nullableStringAdapter.toJson(writer, value_.seasonName)
        writer.name("episode_number")
        nullableIntAdapter.toJson(writer, value_.episodeNumber)
        writer.name("season_number")
        nullableIntAdapter.toJson(writer, value_.seasonNumber)
        writer.name("size")
        nullableLongAdapter.toJson(writer, value_.size)
        writer.name("total_duration")
        nullableLongAdapter.toJson(writer, value_.totalDuration)
        writer.name("resolution_width")
        nullableIntAdapter.toJson(writer, value_.resolutionWidth)
        writer.name("resolution_height")
        nullableIntAdapter.toJson(writer, value_.resolutionHeight)
        writer.name("source_type")
        stringAdapter.toJson(writer, value_.sourceType)
        writer.name("source_user_id")
        stringAdapter.toJson(writer, value_.sourceUserId)
        writer.name("emby_media_source")
        // The media source is written as a nested object by its own adapter.
        mediaSourceAdapter.toJson(writer, value_.embyMediaSource)
        writer.endObject()
    }

    override fun toString(): String {
        // 53 is the exact length of the result: 21 characters for the prefix, 31 for the class
        // name and 1 for the closing parenthesis.
        return buildString(53) {
            append("GeneratedJsonAdapter(").append("DownloadSource.EmbyDownloadInfo").append(')')
        }
    }
}
