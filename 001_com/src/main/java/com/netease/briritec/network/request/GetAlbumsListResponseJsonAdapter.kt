/*
 * Converts GetAlbumsListResponse to and from JSON with Moshi. fromJson reads user_list and
 * pool_list, ignores other keys, and clears mask bit 0 or 1 for each of the two it sees. If both
 * are present it calls the ordinary constructor. Otherwise the cached synthetic defaults
 * constructor fills the missing lists with their null defaults. toJson writes both lists back in
 * the same key order.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetAlbumsListResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<GetAlbumsListResponse>() {
    companion object {
        const val FIELD_USER_LIST = "user_list"
        const val FIELD_POOL_LIST = "pool_list"
    }

    @Volatile
    private var constructorRef: Constructor<GetAlbumsListResponse>? = null

    private val options: JsonReader.Options = JsonReader.Options.of(
        FIELD_USER_LIST, FIELD_POOL_LIST
    )
    /**
     * One adapter serves both keys because user_list and pool_list share the List<AlbumData> type.
     */
    private val userListAdapter = moshi.adapter<List<AlbumData>?>(
        Types.newParameterizedType(List::class.java, AlbumData::class.java),
        emptySet(),
        "userList"
    )

    override fun fromJson(reader: JsonReader): GetAlbumsListResponse {
        reader.beginObject()
        var userList: List<AlbumData>? = null
        var poolList: List<AlbumData>? = null
        // Bits 0 and 1 stand for userList and poolList, the two defaulted constructor parameters.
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
                1 -> {
                    poolList = userListAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
            }
        }
        reader.endObject()
        // -1 with bits 0 and 1 cleared is -4. Example: a body with only user_list leaves the mask
        // at -2, so poolList comes from its default.
        return if (mask == -4) {
            GetAlbumsListResponse(userList, poolList)
        } else {
            // Properties left out of the JSON fall back to the defaults constructor
            val constructor = this.constructorRef
                ?: GetAlbumsListResponse::class.java.getDeclaredConstructor(
                    List::class.java, List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            constructor.newInstance(userList, poolList, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: GetAlbumsListResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name(FIELD_USER_LIST)
        userListAdapter.toJson(writer, value_.userList)
        writer.name(FIELD_POOL_LIST)
        userListAdapter.toJson(writer, value_.poolList)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(GetAlbumsListResponse)"
    }

}
