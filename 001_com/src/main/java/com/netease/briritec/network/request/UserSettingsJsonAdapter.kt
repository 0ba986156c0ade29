/*
 * Moshi adapter for UserSettings. fromJson collects each known key into a local, skips unknown
 * keys, and builds the object after endObject, throwing for the two required switches if they are
 * absent. toJson writes all seven keys in a fixed order. Three adapters are resolved once from the
 * Moshi instance and reused on every call.
 */
package com.netease.briritec.network.request

import com.netease.briritec.model.ScoringConfig
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<UserSettings>() {

    /**
     * selectName returns the position in this list, so the numbered branches below depend on this
     * order. Inserting or reordering a name without updating the branches would assign values to
     * the wrong fields.
     */
    private val options = JsonReader.Options.of(
        "auto_skip_switch",
        "enable_cdn_domain_optimize",
        "emby_refresh_config",
        "auto_feedback_switch",
        "playback_cache_enabled_by_default",
        "launch_auto_feedback_switch",
        "device_cache_config",
    )
    /**
     * One boolean adapter serves all five boolean keys, even though it is looked up under a single
     * property name.
     */
    private val booleanAdapter = moshi.adapter<Boolean>(
        Boolean::class.javaPrimitiveType,
        emptySet(),
        "autoSkipSwitch"
    )
    /**
     * The two nested-config adapters have no null check around them, so whatever they return is
     * stored as-is.
     */
    private val refreshConfigAdapter = moshi.adapter<RefreshConfig>(
        RefreshConfig::class.java,
        emptySet(),
        "refreshConfig"
    )
    private val scoringConfigAdapter = moshi.adapter<ScoringConfig>(
        ScoringConfig::class.java,
        emptySet(),
        "deviceCacheConfig"
    )

    override fun fromJson(reader: JsonReader): UserSettings? {
        // The two required fields start as null so that absence can be detected at the end.
        var autoSkipSwitch: Boolean? = null
        var enableCdnDomainOptimize: Boolean? = null
        var refreshConfig: RefreshConfig? = null
        // Optional switches start as false, which matches the constructor defaults. Omitting one
        // of these keys therefore yields false.
        var autoFeedbackSwitch = false
        var playbackCacheEnabledByDefault = false
        var launchAutoFeedbackSwitch = false
        var deviceCacheConfig: ScoringConfig? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected for every boolean, including the defaulted
                    // ones.
                    autoSkipSwitch = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "autoSkipSwitch",
                        "auto_skip_switch",
                        reader)
                }
                1 -> {
                    enableCdnDomainOptimize =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "enableCdnDomainOptimize",
                            "enable_cdn_domain_optimize",
                            reader)
                }
                // This field has no null check, unlike the booleans, because the property itself
                // is nullable.
                2 -> refreshConfig = refreshConfigAdapter.fromJson(reader)

                // "auto_feedback_switch": null throws unexpectedNull, but leaving the key out
                // gives false. Absence and null are handled differently.
                3 -> autoFeedbackSwitch =
                    booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "autoFeedbackSwitch",
                        "auto_feedback_switch",
                        reader)

                4 -> playbackCacheEnabledByDefault =
                    booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "playbackCacheEnabledByDefault",
                        "playback_cache_enabled_by_default",
                        reader)

                5 -> launchAutoFeedbackSwitch =
                    booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "launchAutoFeedbackSwitch",
                        "launch_auto_feedback_switch",
                        reader)

                // Same handling as the refresh config: the field is nullable and stays null when
                // the key is omitted.
                6 -> deviceCacheConfig = scoringConfigAdapter.fromJson(reader)

                -1 -> {
                    // Unknown keys are dropped, so new server fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only the first two arguments can throw here. {"auto_skip_switch":true} fails on
        // enable_cdn_domain_optimize, while adding "enable_cdn_domain_optimize":false succeeds,
        // with the other switches false and both configs null.
        return UserSettings(
            autoSkipSwitch ?: throw Util.missingProperty(
                "autoSkipSwitch",
                "auto_skip_switch",
                reader),
            enableCdnDomainOptimize
                ?: throw Util.missingProperty(
                    "enableCdnDomainOptimize",
                    "enable_cdn_domain_optimize",
                    reader),
            refreshConfig,
            autoFeedbackSwitch,
            playbackCacheEnabledByDefault,
            launchAutoFeedbackSwitch,
            deviceCacheConfig
        )
    }

    /**
     * Every key is written, including the nullable configs. Output therefore always has seven
     * names, in the same order as the options list.
     */
    override fun toJson(writer: JsonWriter, value: UserSettings?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("auto_skip_switch")
        value!!.autoSkipSwitch.apply { booleanAdapter.toJson(writer, this) }
        writer.name("enable_cdn_domain_optimize")
        value.enableCdnDomainOptimize.apply { booleanAdapter.toJson(writer, this) }
        writer.name("emby_refresh_config")
        // A null config is passed straight to its adapter, so that adapter decides how null is
        // written.
        refreshConfigAdapter.toJson(writer, value.refreshConfig)

        writer.name("auto_feedback_switch")
        value.autoFeedbackSwitch.apply { booleanAdapter.toJson(writer, this) }
        writer.name("playback_cache_enabled_by_default")
        value.playbackCacheEnabledByDefault.apply { booleanAdapter.toJson(writer, this) }
        writer.name("launch_auto_feedback_switch")
        value.launchAutoFeedbackSwitch.apply { booleanAdapter.toJson(writer, this) }
        writer.name("device_cache_config")
        scoringConfigAdapter.toJson(writer, value.deviceCacheConfig)
        writer.endObject()
    }

    /**
     * A capacity of 34 fits exactly: a 21-character prefix, the 12-character class name and the
     * parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("UserSettings").append(')')
    }
}
