/*
 * Converts M115PanVideoPlayResponse to and from a JSON object with the keys code, message, state
 * and data. Moshi adapters handle the Int, String and Boolean fields, and a separate adapter
 * handles the nested Data object. fromJson matches each key against options, stores the value in a
 * local and clears that key's bit in mask0. Afterwards the mask decides between the plain
 * constructor and a Kotlin default-argument constructor, which is found by reflection once and
 * kept in constructorRef. toJson writes the four keys in a fixed order.
 */
package com.netease.libclouddisk.request.m115

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M115PanVideoPlayResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<M115PanVideoPlayResponse>() {
    /**
     * Key order fixes the indices that selectName returns: code is 0, message 1, state 2 and data
     * 3. Each index clears bit 1 shl index in mask0, so reordering keys means changing the when
     * branches and the bits together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "state", "data")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
        "message")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java, emptySet(),
        "state")

    private val dataAdapter: JsonAdapter<M115PanVideoPlayResponse.Data?> = moshi.adapter<M115PanVideoPlayResponse.Data?>(
            M115PanVideoPlayResponse.Data::class.java, emptySet(), "data")

    /**
     * The default-argument constructor is looked up by reflection on first need and then reused
     * from here. Two threads racing on the first lookup each just store an equivalent Constructor.
     */
    @Volatile
    private var constructorRef: Constructor<M115PanVideoPlayResponse>? = null

    override fun fromJson(reader: JsonReader): M115PanVideoPlayResponse {
        // These are placeholders for absent keys. In the else branch they are passed together with
        // mask0, and for a parameter whose bit is still set the default-argument constructor uses
        // the declared default, if that parameter has one.
        var state: Boolean? = false
        var code: Int = 0
        var message: String? = null
        var data: M115PanVideoPlayResponse.Data? = null
        // All 32 bits start set. Bits 0 to 3 track code, message, state and data and are cleared
        // as each key is read, while the upper bits stay set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not listed in options, and their values of any shape, are consumed and
                    // dropped so the loop can continue.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for code throws the exception from Util.unexpectedNull, which
                    // names the property and the JSON key, instead of storing null; message and
                    // state behave the same way.
                    code = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("code", "code", reader)
                    // For example, reading code turns mask0 from -1 into -2, which leaves bit 0
                    // clear.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    message = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("message", "message", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    state = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("state", "state", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    // There is no null check here, so data stays null both when its JSON value is
                    // null and when the key is missing.
                    data = dataAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
            }
        }
        reader.endObject()
        // -16: every one of the four properties was present in the JSON
        return if (mask0 == -16)  {
            // All four keys were read, so message came from a non-null value and neither the cast
            // nor the !! can throw.
            M115PanVideoPlayResponse(code, message as String, state!!, data)
        } else {
            // Worked case: JSON holding code, message and state but no data gives mask0 = -1 & ~1
            // & ~2 & ~4 = -8. Bit 3 is still set, so this branch runs and the constructor treats
            // data as not given.
            val constructorRef = this.constructorRef
                ?: M115PanVideoPlayResponse::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType, String::class.java,
                    Boolean::class.java, M115PanVideoPlayResponse.Data::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                .also { this.constructorRef = it }
            // The argument order must match the getDeclaredConstructor parameter list: the four
            // properties, then mask0, then null in the marker slot.
            constructorRef.newInstance(code, message, state, data, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: M115PanVideoPlayResponse?) {
        // A null value is rejected; callers that need to write null wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value_.code)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("state")
        booleanAdapter.toJson(writer, value_.state)
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(" + "M115PanVideoPlayResponse" + ")"
}
