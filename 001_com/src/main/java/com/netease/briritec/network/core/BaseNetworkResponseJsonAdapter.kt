/*
 * Moshi JSON adapter for BaseNetworkResponse<T> that reads and writes an object with the keys
 * "code", "message" and "data". The constructor takes Moshi and the single type argument for T,
 * and builds one delegate adapter per key. fromJson walks the keys and records in a bit mask which
 * ones appeared. It then builds the result with the primary constructor, or with Kotlin's
 * default-arguments constructor when keys are missing; that constructor is found by reflection and
 * cached. toJson writes the three keys in a fixed order.
 */
package com.netease.briritec.network.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class BaseNetworkResponseJsonAdapter<T: DataResponse>(
    moshi: Moshi, types: Array<Type>
) : JsonAdapter<BaseNetworkResponse<T>>() {

    init {
        // Moshi passes one type per generic parameter, and T is the only one, so any other count
        // fails at construction.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("BaseNetworkResponse").append(')')
    }

    /**
     * selectName returns 0, 1 or 2 in this declared order (code, message, data), which the when
     * branches below rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "data")

    private val codeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "code")

    private val messageAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "message")

    private val dataAdapter: JsonAdapter<T> = moshi.adapter(types[0], emptySet(),
            "data")

    override fun fromJson(reader: JsonReader): BaseNetworkResponse<T> {
        var code: Int? = 0
        var message: String? = null
        var data: T? = null
        reader.beginObject()
        // A bit that stays set marks a key that was absent; bits 0, 1 and 2 stand for code,
        // message and data.
        var mask0: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed together with their values, so the reader lands on
                    // the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    code = codeAdapter.fromJson(reader)
                    // An explicit JSON null for code is rejected, because the property is a
                    // non-null Int.
                    if (code == null) throw Util.unexpectedNull("code", "code", reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    message = messageAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    data = dataAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
            }
        }
        reader.endObject()
        // -8 is -1 with the low three bits cleared, so all keys were present. Example:
        // {"code":0,"data":{}} leaves bit 1 set, mask0 is -6, and the other branch gives message
        // its declared default.
        return if (mask0 == -8) {
            BaseNetworkResponse(
                code 	= code!!,
                message = message,
                data 	= data
            )
        } else {
            // The synthetic constructor takes the normal arguments, then the mask and a marker;
            // each set bit makes it use that parameter's default instead of the passed value.
            val localConstructor: Constructor<BaseNetworkResponse<T>> = this.constructorCache ?:
        (BaseNetworkResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        String::class.java, DataResponse::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<BaseNetworkResponse<T>>).also { this.constructorCache = it }
            localConstructor.newInstance(
                code,
                message,
                data,
                mask0,
                null
            )
        }
    }

    /**
     * Volatile, so a constructor found on one thread is seen by others; threads that race here
     * only repeat the lookup.
     */
    @Volatile
    private var constructorCache: Constructor<BaseNetworkResponse<T>>? = null

    override fun toJson(writer: JsonWriter, value_: BaseNetworkResponse<T>?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All three keys are always written, and a null message or data is still handed to its
        // adapter.
        writer.beginObject()
        writer.name("code")
        codeAdapter.toJson(writer, value_.code)
        writer.name("message")
        messageAdapter.toJson(writer, value_.message)
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
