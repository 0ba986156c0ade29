/*
 * Converts PlayParams to and from JSON objects through Moshi, mapping keys such as subtitle_view
 * and extra_options onto the Kotlin fields. fromJson reads keys in any order and ignores keys it
 * does not know. For each key it finds, it clears one bit of a mask, and the final mask decides
 * between the plain constructor and a reflected defaults constructor that fills absent fields from
 * PlayParams's own defaults. toJson hands each field to the same delegate adapters that fromJson
 * uses, which are resolved once from the Moshi instance given to the constructor.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.json.JSONObject
import java.lang.reflect.Constructor

class PlayParamsJsonAdapter(moshi: Moshi) : JsonAdapter<PlayParams>() {
    /**
     * The position of each name here is the number selectName returns in fromJson, and it is also
     * the bit cleared for that field, so inserting or reordering names shifts every case and every
     * bit below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("renderer", "view", "subtitle_view", "no_drop_late_frames", "no_drop_late_frames_debug", "stream", "enableLocalSettings", "extra_options", "extra_media_options", "decoder_ignore_profile", "decoder_score_list", "json_config")

    private val nullableStringAdapter: JsonAdapter<kotlin.String?> = moshi.adapter(String::class.java, emptySet(), "renderer")

    /**
     * Uses the boxed Boolean type, so a JSON null is read as null for the three flags that share
     * it.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "subtitleView")

    /**
     * Uses the primitive boolean type, so enableLocalSettings is never read as null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "enableLocalSettings")

    /**
     * Has the same String type as nullableStringAdapter but is typed non-null; the elvis throws
     * after each use turn a JSON null for extra_options or extra_media_options into an error.
     */
    private val stringAdapter: JsonAdapter<kotlin.String> = moshi.adapter(String::class.java, emptySet(), "extraOptions")

    private val nullableJSONObjectAdapter: JsonAdapter<JSONObject?> = moshi.adapter(JSONObject::class.java, emptySet(), "jsonConfig")

    @Volatile
    private var constructorRef: Constructor<PlayParams>? = null

    override fun toString(): kotlin.String = "GeneratedJsonAdapter(PlayParams)"

    override fun fromJson(reader: JsonReader): PlayParams {
        reader.beginObject()
        // Bit n stays set while the key at options index n has not been seen, so when all twelve
        // keys are present the low twelve bits are clear and i equals -4096.
        var i = -1
        var renderer: kotlin.String? = null
        var view: kotlin.String? = null
        var subtitleView: Boolean? = null
        var noDropLateFrames: Boolean? = null
        var noDropLateFramesDebug: Boolean? = null
        var stream: kotlin.String? = null
        // This false is only a placeholder: if the key is absent its bit stays set, and the
        // defaults constructor then ignores this argument.
        var enableLocalSettings = false
        var extraOptions: kotlin.String? = null
        var extraMediaOptions: kotlin.String? = null
        var decoderIgnoreProfile: kotlin.String? = null
        var decoderScoreList: kotlin.String? = null
        var jsonConfig: JSONObject? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still clears the bit, so "renderer": null yields a
                    // null renderer rather than the default; a repeated key overwrites the earlier
                    // value and clears an already-clear bit.
                    renderer = nullableStringAdapter.fromJson(reader)
                    i = i and 0x1.inv()
                }
                1 -> {
                    view = nullableStringAdapter.fromJson(reader)
                    i = i and 0x2.inv()
                }
                2 -> {
                    subtitleView = nullableBooleanAdapter.fromJson(reader)
                    i = i and 0x4.inv()
                }
                3 -> {
                    noDropLateFrames = nullableBooleanAdapter.fromJson(reader)
                    i = i and 0x8.inv()
                }
                4 -> {
                    noDropLateFramesDebug = nullableBooleanAdapter.fromJson(reader)
                    i = i and 0x10.inv()
                }
                5 -> {
                    stream = nullableStringAdapter.fromJson(reader)
                    i = i and 0x20.inv()
                }
                6 -> {
                    // A present but null value fails with a JsonDataException that names both the
                    // property and its JSON key.
                    enableLocalSettings = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("enableLocalSettings", "enableLocalSettings", reader)
                    i = i and 0x40.inv()
                }
                7 -> {
                    extraOptions = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("extraOptions", "extra_options", reader)
                    i = i and 0x80.inv()
                }
                8 -> {
                    extraMediaOptions = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("extraMediaOptions", "extra_media_options", reader)
                    i = i and 0x100.inv()
                }
                9 -> {
                    decoderIgnoreProfile = nullableStringAdapter.fromJson(reader)
                    i = i and 0x200.inv()
                }
                10 -> {
                    decoderScoreList = nullableStringAdapter.fromJson(reader)
                    i = i and 0x400.inv()
                }
                11 -> {
                    jsonConfig = nullableJSONObjectAdapter.fromJson(reader)
                    i = i and 0x800.inv()
                }
            }
        }

        reader.endObject()
        // -4096 means all twelve keys were read, so the direct constructor applies; extraOptions!!
        // and extraMediaOptions!! cannot fail here because their bits are cleared only after a
        // non-null string was stored.
        return if (i == -4096) {
            PlayParams(renderer, view, subtitleView, noDropLateFrames, noDropLateFramesDebug, stream, enableLocalSettings, extraOptions!!, extraMediaOptions!!, decoderIgnoreProfile, decoderScoreList, jsonConfig)
        } else {
            // This is Kotlin's defaults constructor: the twelve parameter types in declaration
            // order, then the int mask and the marker; for every set bit it uses the parameter's
            // default instead of the passed value. For example, JSON holding only "renderer" gives
            // i = -2, so renderer comes from JSON and the other eleven take their defaults.
            val localConstructor = this.constructorRef ?: PlayParams::class.java.getDeclaredConstructor(*arrayOf<Class<*>?>(String::class.java, String::class.java, Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType, String::class.java, Boolean::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, String::class.java, JSONObject::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)).also { this.constructorRef = it }
            // The argument order must match the type list above; the trailing null fills the
            // marker slot.
            localConstructor.newInstance(renderer, view, subtitleView, noDropLateFrames, noDropLateFramesDebug, stream, enableLocalSettings, extraOptions, extraMediaOptions, decoderIgnoreProfile, decoderScoreList, jsonConfig, i, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: PlayParams?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // The names written here must match the entries in options, so that fromJson can read this
        // output back.
        writer.beginObject()
        writer.name("renderer")
        nullableStringAdapter.toJson(writer, value_.renderer)

        writer.name("view")
        nullableStringAdapter.toJson(writer, value_.view)

        writer.name("subtitle_view")
        nullableBooleanAdapter.toJson(writer, value_.subtitleView)

        writer.name("no_drop_late_frames")
        nullableBooleanAdapter.toJson(writer, value_.noDropLateFrames)

        writer.name("no_drop_late_frames_debug")
        nullableBooleanAdapter.toJson(writer, value_.noDropLateFramesDebug)

        writer.name("stream")
        nullableStringAdapter.toJson(writer, value_.stream)

        writer.name("enableLocalSettings")
        booleanAdapter.toJson(writer, value_.enableLocalSettings)

        writer.name("extra_options")
        stringAdapter.toJson(writer, value_.extraOptions)

        writer.name("extra_media_options")
        stringAdapter.toJson(writer, value_.extraMediaOptions)

        writer.name("decoder_ignore_profile")
        nullableStringAdapter.toJson(writer, value_.decoderIgnoreProfile)

        writer.name("decoder_score_list")
        nullableStringAdapter.toJson(writer, value_.decoderScoreList)

        writer.name("json_config")
        this.nullableJSONObjectAdapter.toJson(writer, value_.jsonConfig)

        writer.endObject()
    }
}
