/*
 * Converts between JSON objects and M189Regex while keeping the class default for login_success.
 * fromJson records in a bit mask whether the key was read. If it was, the primary constructor is
 * called directly; otherwise a cached reflective constructor lets Kotlin supply the default.
 * toJson always writes the key.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M189RegexJsonAdapter(
    moshi: Moshi
) : JsonAdapter<M189Regex>() {

    private val options: JsonReader.Options = JsonReader.Options.of("login_success")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "loginSuccess"
    )

    @Volatile
    private var constructorCache: Constructor<M189Regex>? = null

    override fun fromJson(reader: JsonReader): M189Regex {
        var loginSuccess: String? = null
        // -1 sets every bit, marking the defaultable parameter as not supplied; reading
        // login_success clears bit 0, giving 0xfffffffe.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    loginSuccess = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "loginSuccess", "login_success", reader
                    )
                    mask = 0xfffffffe.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (mask == 0xfffffffe.toInt()) {
            M189Regex(
                loginSuccess = loginSuccess as String
            )
        } else {
            // Reached when login_success was absent, as with {}. The Kotlin default-argument
            // constructor is looked up, stored in the volatile field for later calls, and invoked
            // with a null string and mask -1, so the class default applies.
            val localConstructor = constructorCache ?: M189Regex::class.java.getDeclaredConstructor(
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorCache = it }
            localConstructor.newInstance(loginSuccess, mask, null)
        }
    }

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("M189Regex").append(')')
    }

    override fun toJson(writer: JsonWriter, value: M189Regex?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("login_success")
        stringAdapter.toJson(writer, value.loginSuccess)
        writer.endObject()
    }
}
