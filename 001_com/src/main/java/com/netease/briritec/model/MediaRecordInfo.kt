/*
 * Defines a playback-history record that Moshi reads from JSON, Room stores keyed by id, and
 * Parcelize passes between Android components. isValid prunes the record's own files list before
 * it checks the other values, so calling it changes the record. equals and hashCode compare only a
 * subset of the fields. sortRecentItems puts a mixed list of recent items in order, newest first.
 */
package com.netease.briritec.model

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.network.Validatable
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Entity
@TypeConverters
@Parcelize
data class MediaRecordInfo(
    @PrimaryKey @Json(name = "id") val id: String,
    @Json(name = "poster_image") var posterImage: String?,
    @Json(name = "media_type") val mediaType: Int,
    @Json(name = "tmdb_id") var tmdbId: String?,
    @Json(name = "collection_id") val collectionId: String?,
    @Json(name = "media_id") val mediaId: String,
    @Json(name = "last_played") val lastPlayed: LastPlayed?,
    @Json(name = "player_title") var playerTitle: String? = null,
    @Json(name = "session_title") var sessionTitle: String? = null,
    @Json(name = "session_subtitle") var sessionSubtitle: String? = null,
    @Json(name = "files") var files: List<File> = emptyList(),
    @Json(name = "update_time") var updateTime: Long = 0
) : DataResponse, IRecentItem, Parcelable {

    /**
     * Returns false for a blank id, a present but invalid lastPlayed, a media type outside 1 to 3,
     * or a record with no valid files left.
     */
    override fun isValid(): Boolean {
        // The pruned copy replaces files before anything else is checked, so the final emptiness
        // test sees only surviving entries; a record whose files all fail validation is left with
        // an empty list and is rejected.
        files = ValidateUtils.removeInvalid("Invalid file: ", ArrayList<Validatable?>(files)) as List<File>
        if (!ValidateUtils.isNotEmpty(id)) return false
        // A null lastPlayed is accepted; only a present value that fails its own check rejects the
        // record.
        if (lastPlayed != null && !lastPlayed.isValid()) return false
        // For example, mediaType 4 with two valid files still returns false.
        return mediaType in arrayOf(1, 2, 3) && files.isNotEmpty()
    }

    // Poster image, session titles and update time are not part of the identity.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as MediaRecordInfo
        if (id != other.id) return false
        if (mediaType != other.mediaType) return false
        if (tmdbId != other.tmdbId) return false
        if (collectionId != other.collectionId) return false
        if (mediaId != other.mediaId) return false
        if (lastPlayed != other.lastPlayed) return false
        if (playerTitle != other.playerTitle) return false
        if (files != other.files) return false
        return true
    }

    /**
     * Mixes exactly the fields that equals compares, so records equal under equals always produce
     * the same hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + mediaType
        result = 31 * result + (tmdbId?.hashCode() ?: 0)
        result = 31 * result + (collectionId?.hashCode() ?: 0)
        result = 31 * result + mediaId.hashCode()
        result = 31 * result + (lastPlayed?.hashCode() ?: 0)
        result = 31 * result + (playerTitle?.hashCode() ?: 0)
        result = 31 * result + files.hashCode()
        return result
    }
}

/**
 * Sorts the list in place. A type not handled below gets update time 0 and key "", so it sorts
 * after every item with a positive time. For example, times 5 and 9 give the 9 item first, and two
 * items both at time 7 with keys "b" and "a" give "a" first.
 */
fun sortRecentItems(items: MutableList<IRecentItem>) {
    items.sortWith { item1, item2 ->
        val updateTime1 = when (item1) {
            is EmbyLocalMediaRecordInfo -> item1.updateTime
            is EmbyMediaRecordInfo -> item1.updateTime
            is MediaRecordInfo -> item1.updateTime
            else -> 0L
        }
        val updateTime2 = when (item2) {
            is EmbyLocalMediaRecordInfo -> item2.updateTime
            is EmbyMediaRecordInfo -> item2.updateTime
            is MediaRecordInfo -> item2.updateTime
            else -> 0L
        }
        // Local Emby items use itemName as their tie-break key, while the other two types use id.
        val key1 = when (item1) {
            is EmbyLocalMediaRecordInfo -> item1.itemName
            is EmbyMediaRecordInfo -> item1.id
            is MediaRecordInfo -> item1.id
            else -> ""
        }
        val key2 = when (item2) {
            is EmbyLocalMediaRecordInfo -> item2.itemName
            is EmbyMediaRecordInfo -> item2.id
            is MediaRecordInfo -> item2.id
            else -> ""
        }
        // Newest first, ties broken by the item key in ascending order
        val result = updateTime2.compareTo(updateTime1)
        if (result != 0) result else key1.compareTo(key2)
    }
}
