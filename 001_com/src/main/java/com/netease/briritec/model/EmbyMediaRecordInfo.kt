/*
 * Stores one media record as a Room table row that can also be passed as a Parcelable, holding its
 * item detail and raw JSON as strings. A record counts as valid only when its JSON is non-empty.
 * Equality and hashing use only id, sourceId and updateTime.
 */
package com.netease.briritec.model

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.TypeConverters
import com.netease.briritec.network.core.DataResponse
import kotlinx.parcelize.Parcelize

@Entity
@TypeConverters
@Parcelize
data class EmbyMediaRecordInfo(
    @ColumnInfo val sourceId: String,
    @ColumnInfo val sourceName: String,
    @ColumnInfo val sourceType: String,
    @ColumnInfo val id: String,
    @ColumnInfo val seriesId: String,
    @ColumnInfo var itemDetail: String,
    @ColumnInfo var json: String,
    @ColumnInfo var updateTime: Long = 0,
    @ColumnInfo var revision: String = ""
) : DataResponse, IRecentItem, Parcelable {

    @Ignore
    var detail: Any? = null

    @Ignore
    var fullInfo: Any? = null

    override fun isValid(): Boolean {
        return json.isNotEmpty()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) {
            return false
        }

        other as EmbyMediaRecordInfo

        // Records with equal id and sourceId but different updateTime are unequal; json,
        // itemDetail and revision are not compared.
        if (id != other.id) return false
        if (sourceId != other.sourceId) return false
        if (updateTime != other.updateTime) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same three fields that equals compares.
        var result = id.hashCode()
        result = 31 * result + sourceId.hashCode()
        result = 31 * result + updateTime.hashCode()
        return result
    }
}
