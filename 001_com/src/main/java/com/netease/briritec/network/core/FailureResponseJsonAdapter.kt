/*
 * Moshi JSON adapter for FailureResponse<T> with the keys "code", "data" and "message". fromJson
 * accepts the keys in any order, requires code, and tracks in a mask whether data appeared. It
 * always constructs with a null message, so FailureResponse's init installs the fallback text. If
 * the JSON had a message key, that value is then assigned and overrides the fallback. toJson
 * writes the three keys in a fixed order.
 */
package com.netease.briritec.network.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class FailureResponseJsonAdapter<T: DataResponse>(
    moshi: Moshi, types: Array<Type>
) : JsonAdapter<FailureResponse<T>>() {

    init {
        // Exactly one type argument is needed, for T.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("FailureResponse").append(')')
    }

    /**
     * The order here is code, data, message, unlike BaseNetworkResponseJsonAdapter; the when
     * branches follow it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "data", "message")

    private val codeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "code")

    private val dataAdapter: JsonAdapter<T> = moshi.adapter(types[0], emptySet(),
            "data")

    private val messageAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "message")

    override fun fromJson(reader: JsonReader): FailureResponse<T> {
        var code: Int? = null
        var data: T? = null
        var message: String? = null
        reader.beginObject()
        // Only bit 2 (data) is ever cleared: code has no default, and message never goes through
        // the constructor.
        var mask0: Int = -1
        var message_set: Boolean = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null throws here; an absent code throws later, at construction.
                0 -> code = codeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
                        reader)
                1 -> {
                    data = dataAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                2 -> {
                    message = messageAdapter.fromJson(reader)
                    // Presence is tracked separately because even a JSON null message must
                    // overwrite the fallback that init sets.
                    message_set = true
                }
            }
        }
        reader.endObject()
        // -5 means the data key was seen. Example: {"code":500} leaves mask0 at -1, so the
        // default-arguments constructor runs with data defaulted.
        val failureResponse = if (mask0 == -5) {
            FailureResponse(
                code = code ?: throw Util.missingProperty("code", "code", reader),
                message = null,
                data = data
            )
        } else {
            // This is the synthetic default-arguments constructor; mask0 tells it which parameters
            // take their defaults, and it is looked up once and cached.
            val localConstructor: Constructor<FailureResponse<T>> = this.constructorCache ?:
        (FailureResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        String::class.java, DataResponse::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<FailureResponse<T>>).also { this.constructorCache = it }
            localConstructor.newInstance(
                code ?: throw Util.missingProperty("code", "code", reader),
                null,
                data,
                mask0,
                null
            )
        }
        // Example: {"code":500,"message":null} sets message_set, so the fallback from init becomes
        // null; {"code":500} keeps the fallback.
        if (message_set) {
            failureResponse.message = message
        }
        return failureResponse
    }

    /**
     * Volatile so the cached constructor is visible across threads; a race only repeats the
     * lookup.
     */
    @Volatile
    private var constructorCache: Constructor<FailureResponse<T>>? = null

    override fun toJson(writer: JsonWriter, value_: FailureResponse<T>?) {
        // Null values are refused; wrap the adapter with nullSafe() to allow them.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        codeAdapter.toJson(writer, value_.code)
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.name("message")
        messageAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
