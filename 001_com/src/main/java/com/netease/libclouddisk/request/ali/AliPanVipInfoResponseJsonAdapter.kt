/*
 * Converts AliPanVipInfoResponse to and from JSON with Moshi for five keys that share their names
 * with the properties. fromJson matches each key by index in options, stores the value in a local,
 * and clears that index's bit in mask0. When the loop ends, the mask decides whether the primary
 * constructor can be called directly or whether the reflective defaults constructor must be used,
 * so that absent keys keep the declared defaults. toJson writes all five keys in the same order.
 */
package com.netease.libclouddisk.request.ali

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AliPanVipInfoResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AliPanVipInfoResponse>() {
    /**
     * A key's position here is both the index selectName returns and the mask bit it clears, so
     * reordering this list means changing the bit constants below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "identity",
        "level",
        "expire",
        "thirdPartyVip",
        "thirdPartyVipExpire"
    )

    /**
     * This one adapter serves identity, level and expire alike.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "identity")

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),
        "thirdPartyVip")

    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
        "thirdPartyVipExpire")

    @Volatile
    private var cachedConstructor: Constructor<AliPanVipInfoResponse>? = null

    override fun fromJson(reader: JsonReader): AliPanVipInfoResponse {
        var identity: String? = null
        var level: String? = null
        var expire: String? = null
        var thirdPartyVip: Boolean? = null
        var thirdPartyVipExpire: Long? = null

        reader.beginObject()
        // All bits start set, meaning "not read"; each key read clears bit 1 shl index.
        var mask0 = -1
        while (reader.hasNext()) {
            // A key that appears twice overwrites the earlier value, and its bit is simply cleared
            // again.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    identity = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    level = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    expire = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    // An explicit JSON null still clears bit 3, so "thirdPartyVip": null yields
                    // null rather than the default false.
                    thirdPartyVip = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    thirdPartyVipExpire = longAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
            }
        }
        reader.endObject()
        // Every property was read: call the primary constructor, otherwise let the defaults fill the gaps
        if (mask0 == -32) {
            return AliPanVipInfoResponse(identity, level, expire, thirdPartyVip, thirdPartyVipExpire)
        }
        // Example: if the JSON has only "level", mask0 is -1 & ~2 = -3, so bits 0, 2, 3 and 4 stay
        // set and the constructor fills identity and expire with null, thirdPartyVip with false
        // and thirdPartyVipExpire with 0. The parameter types must list the primary constructor's
        // types in order, followed by the int mask and the marker.
        return (cachedConstructor ?: AliPanVipInfoResponse::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            Boolean::class.javaObjectType,
            Long::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { cachedConstructor = it }).newInstance(
            identity,
            level,
            expire,
            thirdPartyVip,
            thirdPartyVipExpire,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: AliPanVipInfoResponse?) {
        // Null is rejected here; callers that need null support must wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is handed to the writer, including nulls, which the writer then emits or
        // drops according to its serializeNulls setting.
        writer.beginObject()
        writer.name("identity")
        stringAdapter.toJson(writer, value_.identity)
        writer.name("level")
        stringAdapter.toJson(writer, value_.level)
        writer.name("expire")
        stringAdapter.toJson(writer, value_.expire)
        writer.name("thirdPartyVip")
        booleanAdapter.toJson(writer, value_.thirdPartyVip)
        writer.name("thirdPartyVipExpire")
        longAdapter.toJson(writer, value_.thirdPartyVipExpire)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AliPanVipInfoResponse)"
}
