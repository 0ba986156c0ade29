/*
 * Reads and writes the QR code status response as a JSON object with the keys state, code, message
 * and data. fromJson stores each value it finds in a local variable and clears one bit of a mask
 * for each key it reads. When all four keys were seen it calls the plain constructor. Otherwise it
 * calls a reflectively looked-up constructor that also takes the mask. The nested data object goes
 * through whatever adapter Moshi supplies for its type, and toJson writes the four keys in a fixed
 * order.
 */
package com.netease.libclouddisk.request.m115

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M115GetQrcodeStatusResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<M115GetQrcodeStatusResponse>() {
    /**
     * The order here fixes the index selectName returns in fromJson: 0 is state, 1 is code, 2 is
     * message and 3 is data.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("state", "code", "message", "data")

    /**
     * One nullable Int adapter serves both state and code, so an explicit JSON null for either is
     * accepted and kept as null.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(
        Int::class.javaObjectType,
        emptySet<Annotation>(), "state"
    )

    private val messageAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java,
        emptySet<Annotation>(), "message"
    )

    private val dataAdapter: JsonAdapter<M115GetQrcodeStatusResponse.Data?> =
        moshi.adapter<M115GetQrcodeStatusResponse.Data?>(
            M115GetQrcodeStatusResponse.Data::class.java,
            emptySet<Annotation>(), "data"
        )

    /**
     * Filled the first time the mask constructor is needed and reused afterwards. If two threads
     * race, both perform the same lookup and the later write just replaces the earlier one.
     */
    @Volatile
    private var constructorCache: Constructor<M115GetQrcodeStatusResponse>? =
        null

    override fun fromJson(reader: JsonReader): M115GetQrcodeStatusResponse {
        var state: Int? = null
        var code: Int? = null
        var message: String? = null
        var data: M115GetQrcodeStatusResponse.Data? = null
        // Starts with every bit set. Any of bits 0 to 3 still set after the loop marks a key that
        // was absent from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Keys not in options are skipped together with their values, so extra fields
                    // in the reply do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    state = intAdapter.fromJson(reader)
                    // Each mask clears one bit: -2 clears bit 0, -3 clears bit 1, -5 clears bit 2
                    // and -9 clears bit 3.
                    mask0 = mask0 and -2
                }

                1 -> {
                    code = intAdapter.fromJson(reader)
                    mask0 = mask0 and -3
                }

                2 -> {
                    message = messageAdapter.fromJson(reader)
                    mask0 = mask0 and -5
                }

                3 -> {
                    data = dataAdapter.fromJson(reader)
                    mask0 = mask0 and -9
                }
            }
        }
        reader.endObject()
        // -16 means bits 0 to 3 are all clear, so every key appeared. Example: a body with only
        // state and code gives -1 and -2 and -3 = -4, which leaves bits 2 and 3 set and takes the
        // mask path below.
        if (mask0 == -16) {
            return M115GetQrcodeStatusResponse(
                state,
                code,
                message,
                data
            )
        }
        var localConstructor: Constructor<M115GetQrcodeStatusResponse>? =
            this.constructorCache
        if (localConstructor == null) {
            // Looks for a constructor that takes the four values plus an int mask and a marker.
            // The set bits in the mask tell it which of the passed values came from absent keys.
            localConstructor = M115GetQrcodeStatusResponse::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                String::class.java,
                M115GetQrcodeStatusResponse.Data::class.java,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.constructorCache = localConstructor
        }
        return localConstructor!!.newInstance(
            state,
            code,
            message,
            data,
            mask0,
            null
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: M115GetQrcodeStatusResponse?
    ) {
        // Only a non-null value can be written; wrapping the adapter with nullSafe() is what
        // handles null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("state")
        intAdapter.toJson(writer, value.state)
        writer.name("code")
        intAdapter.toJson(writer, value.code)
        writer.name("message")
        messageAdapter.toJson(writer, value.message)
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(M115GetQrcodeStatusResponse)"
    }
}
