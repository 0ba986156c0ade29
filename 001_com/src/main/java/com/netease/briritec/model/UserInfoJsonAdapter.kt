/*
 * Converts UserInfo to and from JSON by matching the five keys by index, skipping unknown keys and
 * failing on a null or absent id. fromJson records in a bit mask whether "type" was present. If it
 * was, the plain constructor is called; if not, a reflected constructor that takes the mask and a
 * marker is called, so the declared default for type applies. That constructor is cached in a
 * volatile field and reused by later calls. toJson writes all five keys in a fixed order.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class UserInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<UserInfo>() {

    /**
     * The key order here sets the indices 0 to 4 that selectName returns in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id", "mobile", "display_name", "mobile_device_name", "type"
        )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "mobile"
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Integer.TYPE,
            emptySet(),
            "type"
        )

    @Volatile
    private var constructorRef: Constructor<UserInfo>? =
        null

    override fun toString(): String {
        return "GeneratedJsonAdapter(UserInfo)"
    }

    override fun fromJson(
        reader: JsonReader
    ): UserInfo {
        var id: String? = null
        var mobile: String? = null
        var displayName: String? = null
        var mobileDeviceName: String? = null
        // The 0 is only a placeholder: when "type" is absent, its mask bit stays set and the
        // constructor uses TYPE_NORMAL instead.
        var type: Int? = 0
        // All bits set means every defaultable parameter takes its default. Reading "type" clears
        // bit 4 (value 16), so -1 and -17 gives -17.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            val index = reader.selectName(options)
            when (index) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null id fails here at once. An absent id is reported only after the
                    // object ends.
                    id = stringAdapter.fromJson(reader) as String?
                    if (id == null) {
                        throw Util.unexpectedNull(
                            "id",
                            "id",
                            reader
                        )
                    }
                }
                1 -> mobile =
                    nullableStringAdapter.fromJson(reader) as String?
                2 -> displayName =
                    nullableStringAdapter.fromJson(reader) as String?
                3 -> mobileDeviceName =
                    nullableStringAdapter.fromJson(reader) as String?
                4 -> {
                    type = intAdapter.fromJson(reader) as Int?
                    if (type == null) {
                        throw Util.unexpectedNull(
                            "type",
                            "type",
                            reader
                        )
                    }
                    mask = mask and -17
                }
            }
        }
        reader.endObject()
        // The mask is -17 only when type was read, so type!! cannot fail and the plain constructor
        // can be used.
        if (mask == -17) {
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            }
            return UserInfo(
                id, mobile, displayName, mobileDeviceName, type!!
            )
        } else {
            // With type absent the mask is still -1, and the constructor taking the mask plus a
            // trailing marker (passed as null) fills type with TYPE_NORMAL.
            var constructorRef =
                this.constructorRef
            if (constructorRef == null) {
                constructorRef =
                    UserInfo::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Integer.TYPE,
                        Integer.TYPE,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                this.constructorRef = constructorRef
            }
            id?.let {
                val instance = constructorRef.newInstance(
                    it, mobile, displayName, mobileDeviceName,
                    type, mask, null
                )
                return instance
            } ?: throw Util.missingProperty("id", "id", reader)
        }
    }


    override fun toJson(
        writer: JsonWriter, value_: UserInfo?
    ) {
        if (value_ == null) {
            // A null value must be handled by a nullSafe wrapper, because this adapter only writes
            // objects.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(
            writer, value_.id
        )
        writer.name("mobile")
        nullableStringAdapter.toJson(
            writer, value_.mobile
        )
        writer.name("display_name")
        nullableStringAdapter.toJson(
            writer, value_.displayName
        )
        writer.name("mobile_device_name")
        nullableStringAdapter.toJson(
            writer, value_.mobileDeviceName
        )
        writer.name("type")
        intAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
