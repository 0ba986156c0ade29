/*
 * Converts an AutoSkipGetResponse to and from a JSON object with three AutoSkipConfig keys, using
 * one shared config adapter for all of them. fromJson records in a bitmask which keys it met. If
 * all three appeared, it calls the constructor directly. Otherwise it calls the Kotlin
 * default-arguments constructor, which it looks up once by reflection and caches. toJson always
 * writes all three keys in a fixed order.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AutoSkipGetResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AutoSkipGetResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "user_skip_config", "common_skip_config", "outside_skip_config"
    )

    /**
     * One nullable adapter reads and writes the user, common and outside config values alike.
     */
    private val autoSkipConfigAdapter: JsonAdapter<AutoSkipConfig?> =
        moshi.adapter(AutoSkipConfig::class.java, emptySet(), "userSkipConfig")

    /**
     * Volatile so a constructor stored by one thread is seen by others; if two threads miss at
     * once, both look it up and the later store wins.
     */
    @Volatile
    private var cachedConstructor: Constructor<AutoSkipGetResponse>? = null
    override fun fromJson(reader: JsonReader): AutoSkipGetResponse {
        var autoSkipConfig1: AutoSkipConfig? = null
        var autoSkipConfig2: AutoSkipConfig? = null
        var autoSkipConfig3: AutoSkipConfig? = null
        // Bits 0, 1 and 2 start set and are cleared when the user, common or outside key is read;
        // a bit still set means that parameter takes its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped; a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    autoSkipConfig1 = autoSkipConfigAdapter.fromJson(reader)
                    mask0 = mask0 and -2
                }

                1 -> {
                    autoSkipConfig2 = autoSkipConfigAdapter.fromJson(reader)
                    mask0 = mask0 and -3
                }

                2 -> {
                    autoSkipConfig3 = autoSkipConfigAdapter.fromJson(reader)
                    mask0 = mask0 and -5
                }
            }
        }
        reader.endObject()
        // -8 is -1 with bits 0 to 2 cleared, so all three keys were seen. Example: only
        // user_skip_config present leaves -2, so the reflective path runs and common and outside
        // take their defaults.
        if (mask0 == -8) {
            return AutoSkipGetResponse(autoSkipConfig1, autoSkipConfig2, autoSkipConfig3)
        } else {
            var localConstructor = cachedConstructor
            val constructor = localConstructor
                ?: AutoSkipGetResponse::class.java.getDeclaredConstructor(
                    AutoSkipConfig::class.java,
                    AutoSkipConfig::class.java,
                    AutoSkipConfig::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.cachedConstructor = it }

            // The mask selects defaults for the unset fields; null fills the marker parameter.
            return constructor.newInstance(
                autoSkipConfig1, autoSkipConfig2, autoSkipConfig3, mask0,
                null
            )
        }
    }

    /**
     * A null value throws rather than writing JSON null.
     */
    override fun toJson(writer: JsonWriter, autoSkipGetResponse: AutoSkipGetResponse?) {
        if (autoSkipGetResponse == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("user_skip_config")
            autoSkipConfigAdapter.toJson(writer, autoSkipGetResponse.userConfig)
            writer.name("common_skip_config")
            autoSkipConfigAdapter.toJson(writer, autoSkipGetResponse.commonConfig)
            writer.name("outside_skip_config")
            autoSkipConfigAdapter.toJson(writer, autoSkipGetResponse.outsideConfig)
            writer.endObject()
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AutoSkipGetResponse)"
    }
}
