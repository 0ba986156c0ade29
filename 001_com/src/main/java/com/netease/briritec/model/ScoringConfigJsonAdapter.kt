/*
 * Reads and writes ScoringConfig as a JSON object with seven keys, passing each nested section to
 * the adapter Moshi supplies for that type. While reading, fromJson records the keys it has seen
 * in a bitmask. When all seven keys are present, it calls the primary constructor directly.
 * Otherwise it calls the Kotlin synthetic defaults constructor through reflection, so that absent
 * sections take their declared defaults. That constructor is cached in a volatile field after the
 * first lookup and reused on later calls. toJson always writes all seven keys in a fixed order.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST")
class ScoringConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ScoringConfig>() {

    /**
     * The option index sets both the when branch and the mask bit: the key at index n clears bit
     * value 2^n, so "io" at index 4 clears 16.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("weight", "vpu", "ram", "storage", "io", "bitrate_limit", "cache_strategy")

    private val weightConfigAdapter: JsonAdapter<WeightConfig> =
        moshi.adapter(WeightConfig::class.java, emptySet(), "weight")

    private val vpuScoringConfigAdapter: JsonAdapter<VpuScoringConfig> =
        moshi.adapter(VpuScoringConfig::class.java, emptySet(), "vpu")

    private val ramScoringConfigAdapter: JsonAdapter<RamScoringConfig> =
        moshi.adapter(RamScoringConfig::class.java, emptySet(), "ram")

    private val storageScoringConfigAdapter: JsonAdapter<StorageScoringConfig> =
        moshi.adapter(StorageScoringConfig::class.java, emptySet(), "storage")

    private val ioScoringConfigAdapter: JsonAdapter<IoScoringConfig> =
        moshi.adapter(IoScoringConfig::class.java, emptySet(), "io")

    private val bitrateLimitConfigAdapter: JsonAdapter<BitrateLimitConfig> =
        moshi.adapter(BitrateLimitConfig::class.java, emptySet(), "bitrateLimit")

    private val cacheStrategyConfigAdapter: JsonAdapter<CacheStrategyConfig> =
        moshi.adapter(CacheStrategyConfig::class.java, emptySet(), "cacheStrategy")

    /**
     * Volatile makes a constructor stored by one thread visible to other threads; concurrent first
     * calls may each look it up, which only repeats the reflection.
     */
    @Volatile
    private var constructorRef: Constructor<ScoringConfig>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ScoringConfig)"

    override fun fromJson(reader: JsonReader): ScoringConfig {
        reader.beginObject()
        var weight: WeightConfig? = null
        var vpu: VpuScoringConfig? = null
        var ram: RamScoringConfig? = null
        var storage: StorageScoringConfig? = null
        var io: IoScoringConfig? = null
        var bitrateLimit: BitrateLimitConfig? = null
        var cacheStrategy: CacheStrategyConfig? = null
        // The mask starts with every bit set, and each key seen clears its own bit, so the bits
        // still set mark the parameters that will be defaulted.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    weight = weightConfigAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("weight", "weight", reader)
                    // Clearing bit 0 marks weight as supplied; a repeated key clears the same bit
                    // again and replaces the earlier value.
                    mask = mask and 1.inv()
                }
                1 -> {
                    vpu = vpuScoringConfigAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("vpu", "vpu", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    ram = ramScoringConfigAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("ram", "ram", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    storage = storageScoringConfigAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("storage", "storage", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    io = ioScoringConfigAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("io", "io", reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    bitrateLimit = bitrateLimitConfigAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("bitrateLimit", "bitrate_limit", reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    cacheStrategy = cacheStrategyConfigAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("cacheStrategy", "cache_strategy", reader)
                    mask = mask and 64.inv()
                }
                -1 -> {
                    // Unknown keys and their whole values are skipped, so they neither fail the
                    // parse nor touch the mask.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -128 is -1 with its low seven bits cleared, meaning all keys were seen and every local
        // is non-null; if only "vpu" and "io" appear, the mask is -1 & ~2 & ~16 = -19, so the else
        // branch runs.
        return if (mask == -128) {
            ScoringConfig(
                weight = weight as WeightConfig,
                vpu = vpu as VpuScoringConfig,
                ram = ram as RamScoringConfig,
                storage = storage as StorageScoringConfig,
                io = io as IoScoringConfig,
                bitrateLimit = bitrateLimit as BitrateLimitConfig,
                cacheStrategy = cacheStrategy as CacheStrategyConfig,
            )
        } else {
            // The synthetic constructor takes the seven sections, then the int mask, then a
            // DefaultConstructorMarker; for each set bit it ignores the passed argument and uses
            // the declared default instead.
            val localConstructor = constructorRef ?: ScoringConfig::class.java
                .getDeclaredConstructor(
                    WeightConfig::class.java,
                    VpuScoringConfig::class.java,
                    RamScoringConfig::class.java,
                    StorageScoringConfig::class.java,
                    IoScoringConfig::class.java,
                    BitrateLimitConfig::class.java,
                    CacheStrategyConfig::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            // Sections that were never seen are passed as null and replaced by defaults through
            // their mask bits; the final null fills the marker parameter.
            localConstructor.newInstance(weight, vpu, ram, storage, io, bitrateLimit, cacheStrategy, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: ScoringConfig?) {
        // A null value is rejected instead of written as JSON null, so callers must wrap the
        // adapter with nullSafe to emit null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("weight")
        weightConfigAdapter.toJson(writer, value.weight)
        writer.name("vpu")
        vpuScoringConfigAdapter.toJson(writer, value.vpu)
        writer.name("ram")
        ramScoringConfigAdapter.toJson(writer, value.ram)
        writer.name("storage")
        storageScoringConfigAdapter.toJson(writer, value.storage)
        writer.name("io")
        ioScoringConfigAdapter.toJson(writer, value.io)
        writer.name("bitrate_limit")
        bitrateLimitConfigAdapter.toJson(writer, value.bitrateLimit)
        writer.name("cache_strategy")
        cacheStrategyConfigAdapter.toJson(writer, value.cacheStrategy)
        writer.endObject()
    }
}
