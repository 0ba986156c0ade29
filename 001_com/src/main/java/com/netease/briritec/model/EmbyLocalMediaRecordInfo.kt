/*
 * Defines a Room entity, also Parcelable, for one locally kept Emby playback record: source,
 * series, season and item ids with names, raw JSON for the item, episode, season and media source,
 * progress in watched and videoLength, and updateTime. The four @Ignore Any? fields sit beside the
 * JSON strings to hold in-memory objects. Room skips them, and Parcelize, which writes only
 * primary-constructor properties, skips them too. Hand-written equals and hashCode replace the
 * data-class versions.
 */
package com.netease.briritec.model

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.TypeConverters
import kotlinx.parcelize.Parcelize

@Entity
@TypeConverters
@Parcelize
data class EmbyLocalMediaRecordInfo(
    @ColumnInfo val sourceId: String,
    @ColumnInfo val sourceName: String,
    @ColumnInfo val sourceType: String,
    @ColumnInfo val seriesId: String = "",
    @ColumnInfo val seriesName: String = "",
    @ColumnInfo val seasonId: String = "",
    @ColumnInfo val seasonName: String = "",
    @ColumnInfo val itemId: String,
    @ColumnInfo val itemName: String,
    @ColumnInfo val mediaSourceJson: String,
    @ColumnInfo val watched: Long,
    @ColumnInfo val videoLength: Long,
    @ColumnInfo var itemJson: String,
    @ColumnInfo var episodeJson: String? = null,
    @ColumnInfo var seasonJson: String? = null,
    @ColumnInfo var updateTime: Long = 0,
) : IRecentItem, Parcelable {
    /**
     * Null after a database load or unparcel until code sets it again.
     */
    @Ignore
    var embyItem: Any? = null

    @Ignore
    var embyEpisode: Any? = null

    @Ignore
    var embySeason: Any? = null

    @Ignore
    var embyMediaSource: Any? = null

    // Identity covers ids, series/season names and progress; item name, source name/type and JSON payloads are left out.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as EmbyLocalMediaRecordInfo
        if (seriesId != other.seriesId) return false
        if (seasonId != other.seasonId) return false
        if (seriesName != other.seriesName) return false
        if (seasonName != other.seasonName) return false
        if (itemId != other.itemId) return false
        if (sourceId != other.sourceId) return false
        // Two records with the same ids but updateTime 0 and 5 are unequal, so changing the var
        // updateTime makes a record differ from an earlier copy.
        if (updateTime != other.updateTime) return false
        if (watched != other.watched) return false
        return videoLength == other.videoLength
    }

    /**
     * Mixes exactly the nine fields that equals compares, so equal records give equal hashes;
     * changing updateTime also changes the hash, which matters while the record sits in a hashed
     * collection.
     */
    override fun hashCode(): Int {
        var result = seriesId.hashCode()
        result = 31 * result + seasonId.hashCode()
        result = 31 * result + itemId.hashCode()
        result = 31 * result + sourceId.hashCode()
        result = 31 * result + seriesName.hashCode()
        result = 31 * result + seasonName.hashCode()
        result = 31 * result + updateTime.hashCode()
        result = 31 * result + watched.hashCode()
        result = 31 * result + videoLength.hashCode()
        return result
    }
}
