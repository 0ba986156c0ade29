/*
 * Reads and writes the download link response as a JSON object with code, message, state and url.
 * fromJson rejects an explicit null for code, message or state, accepts one for url, and records
 * in a bit mask which keys it saw. When all four appear it calls the constructor directly.
 * Otherwise it passes the mask to a cached reflective constructor, so missing properties take the
 * defaults declared on the response class. toJson writes all four keys and refuses a null value.
 */
package com.netease.libclouddisk.request.m115

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M115PanDownloadUrlResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<M115PanDownloadUrlResponse>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("code", "message", "state", "url")

    /**
     * These adapters are non-null, so the ?: throw branches below turn a JSON null into an error
     * that names the key.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.java,
        emptySet<Annotation>(), "code"
    )

    private val messageAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet<Annotation>(), "message"
    )

    private val stateAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(
        Boolean::class.java,
        emptySet<Annotation>(), "state"
    )

    /**
     * This is the only nullable adapter, so url is the only field that can be set to null
     * explicitly.
     */
    private val urlAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java,
        emptySet<Annotation>(), "url"
    )

    @Volatile
    private var constructorCache: Constructor<M115PanDownloadUrlResponse>? =
        null

    override fun fromJson(reader: JsonReader): M115PanDownloadUrlResponse {
        // code and state start at placeholder values. When their keys are absent, their mask bits
        // stay set and the constructor uses the declared defaults instead.
        var code: Int = 0
        var message: String? = null
        var state: Boolean = false
        var url: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                    mask0 = mask0 and -2
                }

                1 -> {
                    // message's bit is cleared only after a non-null value is read, which is what
                    // makes message!! below hold when the mask is -16.
                    message = messageAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("message", "message", reader)
                    mask0 = mask0 and -3
                }

                2 -> {
                    state = stateAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("state", "state", reader)
                    mask0 = mask0 and -5
                }

                3 -> {
                    // An explicit null clears the bit too, so "url":null yields null, while a
                    // missing url yields the empty-string default.
                    url = urlAdapter.fromJson(reader)
                    mask0 = mask0 and -9
                }
            }
        }
        reader.endObject()
        // -16 means bits 0 to 3 are all clear. Example: {"code":0,"message":"ok"} gives -1 and -2
        // and -3 = -4. Bits 2 and 3 remain set, so the mask constructor makes state false and url
        // "".
        if (mask0 == -16) {
            return M115PanDownloadUrlResponse(
                code,
                message!!,
                state,
                url
            )
        }
        var localConstructor: Constructor<M115PanDownloadUrlResponse>? =
            this.constructorCache
        if (localConstructor == null) {
            // The parameter types mirror the properties (a primitive int, a String, a primitive
            // boolean and a String), followed by the int mask and the marker. If they do not
            // match, the lookup throws NoSuchMethodException.
            localConstructor = M115PanDownloadUrlResponse::class.java.getDeclaredConstructor(
                Integer.TYPE,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.constructorCache = localConstructor
        }
        // message may still be null here; its set mask bit makes the constructor substitute "" for
        // it.
        return localConstructor!!.newInstance(
            code,
            message,
            state,
            url,
            mask0,
            null
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: M115PanDownloadUrlResponse?
    ) {
        // Writing null requires wrapping the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value.code)
        writer.name("message")
        messageAdapter.toJson(writer, value.message)
        writer.name("state")
        stateAdapter.toJson(writer, value.state)
        writer.name("url")
        urlAdapter.toJson(writer, value.url)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(M115PanDownloadUrlResponse)"
    }
}
