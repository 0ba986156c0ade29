/*
 * Reads and writes GuangyaAuthDeviceCodeResponse JSON for Moshi. fromJson walks the object once,
 * storing each of the six known keys through a shared String or Int adapter and clearing that
 * key's bit in a mask. The final mask picks between the primary constructor and a reflective
 * default-filling constructor that is looked up once and cached. toJson writes all six keys in a
 * fixed order.
 */
package com.netease.libclouddisk.request.guangya

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GuangyaAuthDeviceCodeResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GuangyaAuthDeviceCodeResponse>() {

    /**
     * selectName returns a key's position in this list, 0 to 5, or -1 for any other key, which
     * drives the when below.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("device_code", "user_code", "expires_in", "interval", "verification_url", "verification_uri_complete")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "deviceCode")

    /**
     * The boxed Int type lets a JSON null read back as null instead of failing.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "expiresIn")

    @Volatile
    private var constructorRef: Constructor<GuangyaAuthDeviceCodeResponse>? = null

    override fun toString(): String  = buildString(51) {
        append("GeneratedJsonAdapter(").append("GuangyaAuthDeviceCodeResponse").append(')')
    }


    override fun fromJson(reader: JsonReader): GuangyaAuthDeviceCodeResponse {
        var deviceCode: String? = null
        var userCode: String? = null
        var expiresIn: Int? = null
        var interval: Int? = null
        var verificationUrl: String? = null
        var verificationUriComplete: String? = null
        // Starts with all bits set. Bit n, of value 1 shl n, is cleared when the key at options
        // index n is read, so a repeated key clears it again and its last value wins.
        var mask = -1

        // Start JSON object
        reader.beginObject()

        // Iterate through each field in the JSON object
        while (reader.hasNext()) {
            val name = reader.selectName(options)
            when (name) {
                0 -> {
                    deviceCode = stringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    userCode = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    expiresIn = intAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    interval = intAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    verificationUrl = stringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    verificationUriComplete = stringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                -1 -> {
                    // Unknown keys are consumed, name and value, so the reader stays positioned on
                    // the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -64 is -1 with bits 0 to 5 cleared, meaning every one of the six keys was present.
        return if (mask == -64) {
            GuangyaAuthDeviceCodeResponse(
                deviceCode = deviceCode,
                userCode = userCode,
                expiresIn = expiresIn,
                interval = interval,
                verificationUrl = verificationUrl,
                verificationUriComplete = verificationUriComplete
            )
        } else {
            // Absent fields take their defaults through the synthetic constructor
            val constructor = this.constructorRef ?: GuangyaAuthDeviceCodeResponse::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
                String::class.java, String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Example: seeing only device_code and interval leaves mask -10. Its still-set bits 1,
            // 2, 4 and 5 make the constructor use defaults for userCode, expiresIn,
            // verificationUrl and verificationUriComplete.
            constructor.newInstance(deviceCode, userCode, expiresIn, interval, verificationUrl, verificationUriComplete, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, response: GuangyaAuthDeviceCodeResponse?) {
        // Nulls are refused here; wrapping the adapter with nullSafe handles them before this
        // point.
        if (response == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        // Every key is written even when its value is null; whether a null pair is emitted depends
        // on the writer's serializeNulls setting.
        writer.name("device_code")
        stringAdapter.toJson(writer, response.deviceCode)

        writer.name("user_code")
        stringAdapter.toJson(writer, response.userCode)

        writer.name("expires_in")
        intAdapter.toJson(writer, response.expiresIn)

        writer.name("interval")
        intAdapter.toJson(writer, response.interval)

        writer.name("verification_url")
        stringAdapter.toJson(writer, response.verificationUrl)

        writer.name("verification_uri_complete")
        stringAdapter.toJson(writer, response.verificationUriComplete)

        writer.endObject()
    }
}
