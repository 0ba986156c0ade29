/*
 * Reads and writes VersionResponse as a JSON object with Moshi, keyed by the snake_case names in
 * options. fromJson gathers each field into a nullable local and skips unknown keys. It rejects an
 * explicit null or a missing key for every non-nullable field except current_version. When
 * current_version was read it calls the primary constructor directly; otherwise it reflectively
 * calls the synthetic default-arguments constructor, cached in a volatile field, so the Kotlin
 * default of 0 applies. toJson writes all eleven keys in declaration order.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("deprecation")
internal class VersionResponseJsonAdapter(moshi: Moshi) : JsonAdapter<VersionResponse>() {
    /**
     * selectName returns the index of the matched name in this list, or -1, so the when branches
     * in fromJson depend on this exact order; a new key needs a branch with the matching index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("current_version", "desc", "download_url", "apk_md5", "min_support_version", "version_name", "use_external_force_upgrade", "same_version_code_upgrade", "channel_cleaning", "upgrade_uri", "upgrade_reason")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "currentVersion")
    /**
     * One adapter serves desc, download_url, apk_md5, version_name and upgrade_reason, none of
     * which is null-checked after reading.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "desc")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "useExternalForceUpgrade")
    /**
     * Types.newParameterizedType builds the List<ChannelUri> type at runtime so Moshi can resolve
     * an element adapter for ChannelUri.
     */
    private val upgradeUriAdapter: JsonAdapter<List<ChannelUri>> = moshi.adapter(Types.newParameterizedType(List::class.java, ChannelUri::class.java), emptySet(), "upgradeUri")

    /**
     * Volatile so a constructor looked up by one thread is visible to others; two threads racing
     * here both do the reflection lookup, and either result is kept.
     */
    @Volatile
    private var cachedConstructor: Constructor<VersionResponse>? = null

    override fun fromJson(reader: JsonReader): VersionResponse {
        // Starts at 0 rather than null because the reflective call must fill the primitive int
        // slot even when the key is absent; the mask then tells the constructor to use the default
        // instead.
        var currentVersion: Int? = 0
        var desc: String? = null
        var downloadUrl: String? = null
        var apkMd5: String? = null
        var minSupportVersion: Int? = null
        var versionName: String? = null
        var useExternalForceUpgrade: Boolean? = null
        var sameVersionCodeUpgrade: Boolean? = null
        var channelCleaning: Boolean? = null
        var upgradeUri: List<ChannelUri>? = null
        var upgradeReason: String? = null
        // Becomes -2 once current_version was read; otherwise the default-arguments constructor supplies it
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Extra keys are consumed together with their values so the loop keeps
                    // advancing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    currentVersion = this.intAdapter.fromJson(reader)
                    // A literal JSON null for a primitive field fails at once instead of being
                    // treated as absent.
                    if (currentVersion == null) {
                        throw Util.unexpectedNull("currentVersion", "current_version", reader)
                    }

                    // Clearing bit 0 marks parameter 0 as supplied, so the synthetic constructor
                    // keeps the parsed value.
                    mask = -2
                }

                1 -> {
                    desc = this.stringAdapter.fromJson(reader)
                }

                2 -> {
                    downloadUrl = this.stringAdapter.fromJson(reader)
                }

                3 -> {
                    apkMd5 = this.stringAdapter.fromJson(reader)
                }

                4 -> {
                    minSupportVersion = this.intAdapter.fromJson(reader)
                    if (minSupportVersion == null) {
                        throw Util.unexpectedNull("minSupportVersion", "min_support_version", reader)
                    }
                }

                5 -> {
                    versionName = this.stringAdapter.fromJson(reader)
                }

                6 -> {
                    useExternalForceUpgrade = this.booleanAdapter.fromJson(reader)
                    if (useExternalForceUpgrade == null) {
                        throw Util.unexpectedNull("useExternalForceUpgrade", "use_external_force_upgrade", reader)
                    }
                }

                7 -> {
                    sameVersionCodeUpgrade = this.booleanAdapter.fromJson(reader)
                    if (sameVersionCodeUpgrade == null) {
                        throw Util.unexpectedNull("sameVersionCodeUpgrade", "same_version_code_upgrade", reader)
                    }
                }

                8 -> {
                    channelCleaning = this.booleanAdapter.fromJson(reader)
                    if (channelCleaning == null) {
                        throw Util.unexpectedNull("channelCleaning", "channel_cleaning", reader)
                    }
                }

                9 -> {
                    upgradeUri = this.upgradeUriAdapter.fromJson(reader)
                    if (upgradeUri == null) {
                        throw Util.unexpectedNull("upgradeUri", "upgrade_uri", reader)
                    }
                }

                10 -> {
                    upgradeReason = this.stringAdapter.fromJson(reader)
                }
            }
        }

        reader.endObject()
        // Every parameter was supplied, so the primary constructor is called directly and no
        // reflection is needed.
        if (mask == -2) {
            // The checks run in declaration order, so the thrown error names only the first
            // missing field.
            if (minSupportVersion == null) {
                throw Util.missingProperty("minSupportVersion", "min_support_version", reader)
            } else if (useExternalForceUpgrade == null) {
                throw Util.missingProperty("useExternalForceUpgrade", "use_external_force_upgrade", reader)
            } else if (sameVersionCodeUpgrade == null) {
                throw Util.missingProperty("sameVersionCodeUpgrade", "same_version_code_upgrade", reader)
            } else if (channelCleaning == null) {
                throw Util.missingProperty("channelCleaning", "channel_cleaning", reader)
            } else if (upgradeUri != null) {
                return VersionResponse(currentVersion as Int, desc, downloadUrl, apkMd5, minSupportVersion, versionName, useExternalForceUpgrade, sameVersionCodeUpgrade, channelCleaning, upgradeUri, upgradeReason)
            } else {
                throw Util.missingProperty("upgradeUri", "upgrade_uri", reader)
            }
        } else {
            // The lookup happens once per adapter instance; later calls reuse the cached
            // constructor.
            var constructor = cachedConstructor
            if (constructor == null) {
                // The synthetic constructor takes the eleven parameters, then an int bitmask of
                // defaulted parameters and a marker argument, which is passed as null.
                constructor = VersionResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType!!, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType!!, String::class.java, Boolean::class.javaPrimitiveType!!, Boolean::class.javaPrimitiveType!!, Boolean::class.javaPrimitiveType!!, List::class.java, String::class.java, Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER)
                cachedConstructor = constructor
            }

            if (minSupportVersion == null) {
                throw Util.missingProperty("minSupportVersion", "min_support_version", reader)
            } else if (useExternalForceUpgrade == null) {
                throw Util.missingProperty("useExternalForceUpgrade", "use_external_force_upgrade", reader)
            } else if (sameVersionCodeUpgrade == null) {
                throw Util.missingProperty("sameVersionCodeUpgrade", "same_version_code_upgrade", reader)
            } else if (channelCleaning == null) {
                throw Util.missingProperty("channelCleaning", "channel_cleaning", reader)
            } else if (upgradeUri != null) {
                // mask is still -1 here, so bit 0 is set and the placeholder 0 for currentVersion
                // is replaced by the declared default.
                return constructor.newInstance(currentVersion, desc, downloadUrl, apkMd5, minSupportVersion, versionName, useExternalForceUpgrade, sameVersionCodeUpgrade, channelCleaning, upgradeUri, upgradeReason, mask, null)
            } else {
                throw Util.missingProperty("upgradeUri", "upgrade_uri", reader)
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: VersionResponse?) {
        val value = value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // All eleven keys are written on every call, nullable ones included, so reading the output
        // back through fromJson meets no missing-key error.
        writer.beginObject()
        writer.name("current_version")
        this.intAdapter.toJson(writer, value.currentVersion)
        writer.name("desc")
        this.stringAdapter.toJson(writer, value.desc)
        writer.name("download_url")
        this.stringAdapter.toJson(writer, value.downloadUrl)
        writer.name("apk_md5")
        this.stringAdapter.toJson(writer, value.apkMd5)
        writer.name("min_support_version")
        this.intAdapter.toJson(writer, value.minSupportVersion)
        writer.name("version_name")
        this.stringAdapter.toJson(writer, value.versionName)
        writer.name("use_external_force_upgrade")
        this.booleanAdapter.toJson(writer, value.useExternalForceUpgrade)
        writer.name("same_version_code_upgrade")
        this.booleanAdapter.toJson(writer, value.sameVersionCodeUpgrade)
        writer.name("channel_cleaning")
        this.booleanAdapter.toJson(writer, value.channelCleaning)
        writer.name("upgrade_uri")
        this.upgradeUriAdapter.toJson(writer, value.upgradeUri)
        writer.name("upgrade_reason")
        this.stringAdapter.toJson(writer, value.upgradeReason)
        writer.endObject()
    }

    /**
     * Returns a fixed label that identifies this adapter in debug output.
     */
    override fun toString(): String {
        val length = "GeneratedJsonAdapter(VersionResponse)".length
        val builder = StringBuilder(length + 37)
        builder.append("GeneratedJsonAdapter(VersionResponse)")
        return builder.toString()
    }
}
