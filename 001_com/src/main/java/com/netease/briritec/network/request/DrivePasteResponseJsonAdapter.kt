/*
 * Reads and writes DrivePasteResponse as a flat JSON object with eight string keys: name, scheme,
 * host, port, username, password, path and base_url. Every field is optional: fromJson never
 * throws for a missing or null key. It leaves that field null and skips unknown keys. One nullable
 * string adapter serves all eight fields in both directions. toJson writes all eight names in a
 * fixed order and maps the baseUrl property to the base_url key.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DrivePasteResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DrivePasteResponse>() {

    /**
     * Indices 0 to 7 pick the fromJson branches in this same order; base_url at index 7 fills
     * baseUrl.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name", "scheme", "host", "port", "username", "password", "path", "base_url"
    )
    /**
     * All eight fields share this adapter despite its "name" argument, so a change here changes
     * how every field is encoded.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "name"
    )


    override fun fromJson(reader: JsonReader): DrivePasteResponse? {
        reader.beginObject()
        var name: String? = null
        var scheme: String? = null
        var host: String? = null
        // port is held as a string like the other fields; no numeric parsing is done here.
        var port: String? = null
        var username: String? = null
        var password: String? = null
        var path: String? = null
        var baseUrl: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unmatched names are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = stringAdapter.fromJson(reader)

                }
                1 -> {
                    scheme = stringAdapter.fromJson(reader)

                }
                2 -> {
                    host = stringAdapter.fromJson(reader)

                }
                3 -> {
                    port = stringAdapter.fromJson(reader)

                }
                4 -> {
                    username = stringAdapter.fromJson(reader)

                }
                5 -> {
                    password = stringAdapter.fromJson(reader)

                }
                6 -> {
                    path = stringAdapter.fromJson(reader)

                }
                7 -> {
                    baseUrl = stringAdapter.fromJson(reader)

                }

                else -> {
                    // Do nothing.
                }
            }
        }
        reader.endObject()

        // There are no required-field checks: {} yields an instance with all eight fields null.
        return DrivePasteResponse(
            name = name,
            scheme = scheme,
            host = host,
            port = port,
            username = username,
            password = password,
            path = path,
            baseUrl = baseUrl
        )

    }

    override fun toJson(writer: JsonWriter, value: DrivePasteResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null fields are still named. Whether a null pair is emitted depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("scheme")
        stringAdapter.toJson(writer, value.scheme)
        writer.name("host")
        stringAdapter.toJson(writer, value.host)
        writer.name("port")
        stringAdapter.toJson(writer, value.port)
        writer.name("username")
        stringAdapter.toJson(writer, value.username)
        writer.name("password")
        stringAdapter.toJson(writer, value.password)
        writer.name("path")
        stringAdapter.toJson(writer, value.path)
        writer.name("base_url")
        stringAdapter.toJson(writer, value.baseUrl)
        writer.endObject()

    }

    /**
     * 40 = 21 + 18 + 1, the length of GeneratedJsonAdapter(DrivePasteResponse).
     */
    override fun toString(): String = StringBuilder(40).append("GeneratedJsonAdapter(")
        .append("DrivePasteResponse").append(')').toString()


}
