/*
 * Reads and writes AutoSkipEmbyGetResponse as a JSON object with three keys. fromJson records in
 * mask0 which keys appeared. When all three appeared it calls the constructor directly; otherwise
 * it goes through Kotlin's synthetic defaults constructor, found once by reflection and cached in
 * constructorRef. toJson writes all three keys in a fixed order.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AutoSkipEmbyGetResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AutoSkipEmbyGetResponse>() {
    /**
     * Each name's position here is the number selectName returns in fromJson, so reordering these
     * names would send values to the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("user_emby_skip_config", "common_skip_config", "outside_skip_config")
    private val userEmbyConfigAdapter: JsonAdapter<AutoSkipUserEmbyConfig?> = moshi.adapter(
        AutoSkipUserEmbyConfig::class.java, emptySet(), "userSkipConfig"
    )
    /**
     * Serves both common_skip_config and outside_skip_config, because both hold an
     * AutoSkipEmbyConfig.
     */
    private val commonConfigAdapter: JsonAdapter<AutoSkipEmbyConfig?> = moshi.adapter(
        AutoSkipEmbyConfig::class.java, emptySet(), "commonSkipConfig"
    )

    /**
     * Volatile so that a constructor looked up on one thread is visible to others; if two threads
     * race, the lookup just runs twice.
     */
    @Volatile
    private var constructorRef: Constructor<AutoSkipEmbyGetResponse>? = null

    override fun fromJson(reader: JsonReader): AutoSkipEmbyGetResponse? {
        reader.beginObject()
        var userEmbyConfig: AutoSkipUserEmbyConfig? = null
        var commonConfig: AutoSkipEmbyConfig? = null
        var outsideConfig: AutoSkipEmbyConfig? = null
        // Every bit starts set; clearing bit 1, 2 or 4 marks that the matching constructor
        // parameter was read and must not be defaulted.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // payload do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    userEmbyConfig = userEmbyConfigAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    commonConfig = commonConfigAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    outsideConfig = commonConfigAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF8 means bits 1, 2 and 4 were all cleared. Example: if only common_skip_config
        // is present, mask0 is -1 and not 2 = 0xFFFFFFFD, so the else branch runs, and the
        // still-set bits 1 and 4 make the constructor use defaults for the user and outside
        // configs.
        return if (mask0 == 0xFFFFFFF8.toInt()) {
            AutoSkipEmbyGetResponse(userEmbyConfig, commonConfig, outsideConfig)
        } else {
            var localConstructor = constructorRef
            if (localConstructor == null) {
                localConstructor = AutoSkipEmbyGetResponse::class.java.getDeclaredConstructor(
                    AutoSkipUserEmbyConfig::class.java,
                    AutoSkipEmbyConfig::class.java,
                    AutoSkipEmbyConfig::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            }
            // The mask selects which defaults apply; the trailing null fills the
            // constructor-marker parameter.
            localConstructor.newInstance(
                userEmbyConfig, commonConfig, outsideConfig, mask0, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AutoSkipEmbyGetResponse?) {
        // A null value is rejected here; callers that need null output must wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_emby_skip_config")
        userEmbyConfigAdapter.toJson(writer, value_.userEmbyConfig)
        writer.name("common_skip_config")
        commonConfigAdapter.toJson(writer, value_.commonConfig)
        writer.name("outside_skip_config")
        commonConfigAdapter.toJson(writer, value_.outsideConfig)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("AutoSkipEmbyGetResponse").append(')')
    }
}
