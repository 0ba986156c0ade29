/*
 * Converts recently played item JSON to EmbyRecentPlaying objects and back with Moshi. fromJson
 * reads the object key by key, keeps each value in a local and uses a bit mask to track which
 * optional keys appeared. After the object closes it checks the three required values. It then
 * calls the constructor directly when every optional key was present, or otherwise uses Kotlin's
 * default-argument constructor, found by reflection and cached. toJson writes all eleven keys in
 * one fixed order.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class EmbyRecentPlayingJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EmbyRecentPlaying>() {
    /**
     * Key order sets the indices that selectName returns; the optional keys at indices 3 to 10
     * clear mask bits 3 to 10, which match their constructor parameter positions.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "Id", "Name", "UserData", "SeriesName", "SeriesId",
        "SeasonId", "SeasonName", "ImageTags",
        "ParentBackdropItemId", "ParentBackdropImageTags", "BackdropImageTags"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val userDataAdapter: JsonAdapter<EmbyUserData> =
        moshi.adapter(EmbyUserData::class.java, emptySet(), "userData")

    /**
     * Built exactly like stringAdapter and differs only in its declared nullable type; fromJson
     * stores a JSON null from it instead of throwing.
     */
    private val optionalStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "seriesName")

    private val imageTagsAdapter: JsonAdapter<ImageTags?> =
        moshi.adapter(ImageTags::class.java, emptySet(), "imageTags")

    private val stringListAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "parentBackdropImageTags")

    @Volatile
    private var constructorRef: Constructor<EmbyRecentPlaying>? = null

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): EmbyRecentPlaying {
        var id: String? = null
        var name: String? = null
        var userData: EmbyUserData? = null
        var seriesName: String? = null
        var seriesId: String? = null
        var seasonId: String? = null
        var seasonName: String? = null
        var imageTags: ImageTags? = null
        var parentBackdropItemId: String? = null
        var parentBackdropImageTags: List<String>? = null
        var backdropImageTags: List<String>? = null

        reader.beginObject()
        // All bits start set and each optional key read clears its bit, so a bit still set at the
        // end means that parameter takes its Kotlin default.
        var mask = -1
        var constructorMask: Int

        while (true) {
            // Copied before the exit check so constructorMask still holds the final mask after the
            // loop breaks.
            constructorMask = mask
            if (!reader.hasNext()) break

            // selectName gives the key's index in options, or -1 for an unknown key, which is
            // skipped with its value; a repeated key keeps its last value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val v = stringAdapter.fromJson(reader)
                    // An explicit JSON null for a required key fails here at once, while an absent
                    // key is only reported after endObject.
                    id = if (v != null) v else throw Util.unexpectedNull("id", "Id", reader)
                }
                1 -> {
                    val v = stringAdapter.fromJson(reader)
                    name = if (v != null) v else throw Util.unexpectedNull("name", "Name", reader)
                }
                2 -> {
                    val v = userDataAdapter.fromJson(reader)
                    userData = if (v != null) v else throw Util.unexpectedNull("userData", "UserData", reader)
                }
                3 -> {
                    seriesName = optionalStringAdapter.fromJson(reader)
                    // An explicit null still clears the bit, so a JSON null replaces the
                    // parameter's default rather than falling back to it.
                    constructorMask = constructorMask and 8.inv()
                }
                4 -> {
                    seriesId = optionalStringAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0x10.inv()
                }
                5 -> {
                    seasonId = optionalStringAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0x20.inv()
                }
                6 -> {
                    seasonName = optionalStringAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0x40.inv()
                }
                7 -> {
                    imageTags = imageTagsAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0x80.inv()
                }
                8 -> {
                    parentBackdropItemId = optionalStringAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0x100.inv()
                }
                9 -> {
                    parentBackdropImageTags = stringListAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0x200.inv()
                }
                10 -> {
                    backdropImageTags = stringListAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0x400.inv()
                }
            }
            mask = constructorMask
        }
        reader.endObject()

        // -2041 is -1 with bits 3 to 10 (0x7F8, 2040) cleared, meaning every optional key
        // appeared. If only SeriesName is absent, bit 3 stays set, the mask is -2033, and the
        // reflective path below runs so seriesName gets its default.
        if (constructorMask == -2041) {
            val nonNullId = id ?: throw Util.missingProperty("id", "Id", reader)
            val nonNullName = name ?: throw Util.missingProperty("name", "Name", reader)
            val nonNullUserData = userData ?: throw Util.missingProperty("userData", "UserData", reader)
            return EmbyRecentPlaying(
                nonNullId, nonNullName, nonNullUserData, seriesName, seriesId,
                seasonId, seasonName, imageTags, parentBackdropItemId,
                parentBackdropImageTags, backdropImageTags
            )
        }

        var ctor = constructorRef
        if (ctor == null) {
            // The parameter types must match EmbyRecentPlaying's constructor in order, followed by
            // the int mask and the marker slot of Kotlin's default-argument constructor.
            ctor = EmbyRecentPlaying::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, EmbyUserData::class.java,
                String::class.java, String::class.java, String::class.java,
                String::class.java, ImageTags::class.java, String::class.java,
                List::class.java, List::class.java, kotlin.Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        }

        val nonNullId = id ?: throw Util.missingProperty("id", "Id", reader)
        val nonNullName = name ?: throw Util.missingProperty("name", "Name", reader)
        val nonNullUserData = userData ?: throw Util.missingProperty("userData", "UserData", reader)
        // The trailing null fills the marker slot, and the set bits of constructorMask tell the
        // constructor which parameters to replace with defaults.
        @Suppress("UNCHECKED_CAST")
        return ctor.newInstance(
            nonNullId, nonNullName, nonNullUserData, seriesName, seriesId,
            seasonId, seasonName, imageTags, parentBackdropItemId,
            parentBackdropImageTags, backdropImageTags, constructorMask,
            null
        ) as EmbyRecentPlaying
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: EmbyRecentPlaying?) {
        val v = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("Id")
        stringAdapter.toJson(writer, v.id)
        writer.name("Name")
        stringAdapter.toJson(writer, v.name)
        writer.name("UserData")
        userDataAdapter.toJson(writer, v.userData)
        writer.name("SeriesName")
        optionalStringAdapter.toJson(writer, v.seriesName)
        writer.name("SeriesId")
        optionalStringAdapter.toJson(writer, v.seriesId)
        writer.name("SeasonId")
        optionalStringAdapter.toJson(writer, v.seasonId)
        writer.name("SeasonName")
        optionalStringAdapter.toJson(writer, v.seasonName)
        writer.name("ImageTags")
        imageTagsAdapter.toJson(writer, v.imageTags)
        writer.name("ParentBackdropItemId")
        optionalStringAdapter.toJson(writer, v.parentBackdropItemId)
        writer.name("ParentBackdropImageTags")
        stringListAdapter.toJson(writer, v.parentBackdropImageTags)
        writer.name("BackdropImageTags")
        stringListAdapter.toJson(writer, v.backdropImageTags)
        writer.endObject()
    }

    /**
     * Capacity 39 is the exact length of the returned string.
     */
    override fun toString(): String = StringBuilder(39)
        .append("GeneratedJsonAdapter(EmbyRecentPlaying)")
        .toString()
}
