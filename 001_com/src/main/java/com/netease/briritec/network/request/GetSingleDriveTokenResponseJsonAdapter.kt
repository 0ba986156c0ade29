/*
 * Converts between JSON and GetSingleDriveTokenResponse with Moshi. fromJson reads drive_type and
 * credentials into locals and records each one seen in mask0. A complete object goes straight to
 * the primary constructor. Otherwise the cached default-argument constructor fills in the missing
 * values.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import org.json.JSONObject
import java.lang.reflect.Constructor

class GetSingleDriveTokenResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetSingleDriveTokenResponse>() {
    /**
     * Index 0 is drive_type and 1 is credentials, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("drive_type",
        "credentials")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "driveType")

    private val listOfJSONObjectAdapter: JsonAdapter<List<JSONObject>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, JSONObject::class.java),
            emptySet(), "credentials")

    @Volatile
    private var cachedConstructor: Constructor<GetSingleDriveTokenResponse>? = null

    override fun fromJson(reader: JsonReader): GetSingleDriveTokenResponse {
        var mask0 = -1
        var driveType: String? = null
        var credentials: List<JSONObject>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    driveType = this.stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("driveType", "drive_type", reader)
                    // Clears bit 0, the driveType parameter. A null value throws before this
                    // point, so a cleared bit always means a real string was read.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    credentials = this.listOfJSONObjectAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("credentials", "credentials", reader)
                    // Clears bit 1, the credentials parameter.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means both bits were cleared, so both values are non-null and the casts below
        // hold.
        if (mask0 == 0xfffffffc.toInt()) {
            // All properties with defaults were read, so the primary constructor is called directly
            return GetSingleDriveTokenResponse(
                driveType = driveType as String,
                credentials = credentials as List<JSONObject>
            )
        }

        // Looked up once and cached. The parameter types are String, List, the Int mask and the
        // default-constructor marker, in the class's constructor order.
        @Suppress("UNCHECKED_CAST")
        val localConstructor = this.cachedConstructor ?:
        GetSingleDriveTokenResponse::class.java.getDeclaredConstructor(String::class.java,
            List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.cachedConstructor = it }
        // Example: only drive_type present gives mask0 = 0xfffffffe. Bit 1 stays set, so
        // credentials gets its empty-list default and the null passed here is ignored.
        return localConstructor.newInstance(
            driveType,
            credentials,
            mask0,
            null
        )
    }

    /**
     * Both keys are always written, so this output parses back through the direct constructor.
     */
    override fun toJson(writer: JsonWriter, value_: GetSingleDriveTokenResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("drive_type")
        this.stringAdapter.toJson(writer, value_.driveType)
        writer.name("credentials")
        this.listOfJSONObjectAdapter.toJson(writer, value_.credentials)
        writer.endObject()
    }

    /**
     * 49 = 21 characters of "GeneratedJsonAdapter(" + 27 of "GetSingleDriveTokenResponse" + 1 for
     * ")".
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("GetSingleDriveTokenResponse").append(')') }
}
