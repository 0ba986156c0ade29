/*
 * Converts GetAlbumCustomizedListResponse to and from JSON with Moshi. fromJson walks the object's
 * keys and decodes user_list through a list adapter looked up once at construction. It skips every
 * other key along with its value, and it records in a bitmask whether user_list appeared. The mask
 * picks either the ordinary constructor or Kotlin's synthetic defaults constructor, which is found
 * by reflection and cached. toJson writes the list back under the same key.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetAlbumCustomizedListResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<GetAlbumCustomizedListResponse>() {
    companion object {
        val FIELD_NAME = "user_list"
    }

    @Volatile
    private var constructorRef: Constructor<GetAlbumCustomizedListResponse>? = null

    private val options: JsonReader.Options = JsonReader.Options.of(FIELD_NAME)
    private val userListAdapter = moshi.adapter<List<CustomizedAlbumData>?>(
        Types.newParameterizedType(List::class.java, CustomizedAlbumData::class.java),
        emptySet(),
        "userList"
    )

    override fun fromJson(reader: JsonReader): GetAlbumCustomizedListResponse {
        reader.beginObject()
        var userList: List<CustomizedAlbumData>? = null
        // Bit 0 stands for userList, the only constructor parameter. It stays set unless user_list
        // is read, and a set bit makes the defaults constructor use the null default.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    userList = userListAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
            }
        }
        reader.endObject()
        // -1 with bit 0 cleared is -2. So a body containing user_list takes the ordinary
        // constructor, and one without it keeps -1.
        return if (mask == -2) {
            GetAlbumCustomizedListResponse(userList)
        } else {
            // Properties left out of the JSON fall back to the defaults constructor
            val constructor = this.constructorRef
                ?: GetAlbumCustomizedListResponse::class.java.getDeclaredConstructor(
                    List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            constructor.newInstance(userList, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: GetAlbumCustomizedListResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name(FIELD_NAME)
        userListAdapter.toJson(writer, value_.userList)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(GetAlbumCustomizedListResponse)"
    }

}
