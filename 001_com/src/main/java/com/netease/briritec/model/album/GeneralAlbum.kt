/*
 * Holds one album parsed from a JSON response, accepting only known album types and building its
 * typed item lists lazily from the raw JSON entries. convert checks album_type before
 * deserializing. The first read of coverList or mediaRecordInfoList converts rawCoverList, and the
 * album type decides which of the two gets filled. equals, hashCode and toString all read those
 * lazy lists, so calling any of them triggers the conversion.
 */
package com.netease.briritec.model.album

import androidx.room.Ignore
import com.netease.briritec.model.IRecentItem
import com.netease.briritec.model.cover.BaseCover
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.utils.JsonHelper
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.json.JSONException
import org.json.JSONObject

@JsonClass(generateAdapter = true)
data class GeneralAlbum(
    @Json(name = "album_id") var id: String? = null,
    @Json(name = "album_name") var name: String? = null,
    @Json(name = "album_type") var type: String? = null,
    @Json(name = "count") var count: Int = 0,
    @Json(name = "list") var rawCoverList: List<JSONObject> = listOf(),
    @Json(name = "sort_type") var sortType: String? = null,
    @Json(name = "is_ascending") var isAscending: Boolean = false,
    @Json(name = "credential_id") var credentialId: String? = null,
    @Json(name = "item_id") var itemId: String? = null,
    @Json(name = "is_show") var isShow: Boolean = false
) : DataResponse {
    @Json(ignore = true)
    val coverList: List<BaseCover> by lazy { loadCoverList(this) }

    @Json(ignore = true)
    val mediaRecordInfoList: List<IRecentItem> by lazy { loadMediaRecordInfoList(this) }

    @Ignore
    @Json(ignore = true)
    var embyAlbumData: Any? = null

    companion object {
        private const val KEY_TYPE = "album_type"

        // Only album types known to the app are parsed; anything else yields null.
        @Throws(JSONException::class)
        fun convert(jsonObject: JSONObject): GeneralAlbum? {
            // getString throws JSONException when album_type is missing, and convert passes that
            // on to the caller.
            val type = jsonObject.getString(KEY_TYPE) ?: return null
            when (type) {
                GeneralAlbumType.RECENT_PLAY, GeneralAlbumType.MEDIA, GeneralAlbumType.OTHER,
                GeneralAlbumType.CATEGORY, GeneralAlbumType.CUSTOM_ALBUM, GeneralAlbumType.EMBY,
                GeneralAlbumType.JELLYFIN, GeneralAlbumType.FNOS, GeneralAlbumType.ZSPACE,
                GeneralAlbumType.LOCAL_MEDIA, GeneralAlbumType.FREEDOM_ALBUM,
                GeneralAlbumType.FAVORITE_ALBUM -> Unit
                else -> return null
            }
            // The accepted set here matches GeneralAlbumType.supportedList, so a new type must be
            // added in both places before it is parsed.
            return JsonHelper.fromJsonClass(GeneralAlbum::class.java, jsonObject.toString()) as GeneralAlbum?
        }

        fun loadCoverList(album: GeneralAlbum): List<BaseCover> {
            // Recent-play albums hold their entries as play records instead, so they get no
            // covers; every other type tags each cover with the album type.
            if (album.type == GeneralAlbumType.RECENT_PLAY) {
                return listOf()
            }
            return BaseCover.convert(album.rawCoverList).onEach {
                it.localAlbumType = album.type
            }
        }

        fun loadMediaRecordInfoList(album: GeneralAlbum): List<IRecentItem> {
            return if (album.type == GeneralAlbumType.RECENT_PLAY) {
                BaseCover.convertRecentPlay(album.rawCoverList).toMutableList()
            } else {
                mutableListOf()
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeneralAlbum) return false

        // type, sortType, isAscending, credentialId, itemId and isShow are ignored, so albums that
        // differ only there compare equal; both lazy lists are built here if not yet loaded.
        return this.id == other.id &&
            this.name == other.name &&
            this.count == other.count &&
            this.coverList == other.coverList &&
            this.mediaRecordInfoList == other.mediaRecordInfoList
    }

    override fun hashCode(): Int {
        return listOf(id, name, count, coverList, mediaRecordInfoList).hashCode()
    }

    override fun isValid(): Boolean {
        return ValidateUtils.allNotEmpty(id, name)
    }

    override fun toString(): String {
        return "GeneralAlbum(" +
            "id='$id', " +
            "name='$name', " +
            "type='$type', " +
            "count=$count, " +
            "rawCoverList=$rawCoverList, " +
            "coverList=$coverList, " +
            "mediaRecordInfoList=$mediaRecordInfoList, " +
            "embyAlbumData=$embyAlbumData" +
            ")"
    }
}
