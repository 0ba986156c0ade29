/*
 * Room entity and Parcelable record for a custom album's name, images, filter lists, timestamp and
 * count. The nested converters store each list column as one comma-joined string and split it back
 * on load, so each from function must match its to function.
 */
package com.netease.briritec.model

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import kotlinx.parcelize.Parcelize

@SuppressLint("ParcelCreator")
@TypeConverters
@Entity
@Parcelize
data class CustomizedAlbumInfo (
    @ColumnInfo val albumId: String,
    @ColumnInfo var albumType: String,
    @ColumnInfo val albumName: String,
    @ColumnInfo val backgroundImage : String?,
    @ColumnInfo val posterImage : String?,
    @ColumnInfo val genres : List<String>,
    @ColumnInfo val mediaFilterType : List<Int>,
    @ColumnInfo val releaseYear : List<String>,
    @ColumnInfo val country : List<String>,
    @ColumnInfo val fileTimestamp: Long?,
    @ColumnInfo val count: Int
) :Parcelable {
    class Converters {
        @TypeConverter
        fun fromIntList(list: List<Int>): String {
            // joinToString defaults to a ", " separator, so [1, 2] is stored as "1, 2"; an empty
            // list is stored as an empty string.
            return if (list.isEmpty()) "" else list.joinToString()
        }

        @TypeConverter
        fun fromStringList(list: List<String>): String {
            // Joined with a bare comma: ["a", "b"] becomes "a,b", and toStringList splits it back
            // without trimming.
            return if (list.isEmpty()) "" else list.joinToString(",")
        }

        /**
         * Example: "1, 2" splits to ["1", " 2"] and trims to [1, 2]; any part that is not a number
         * makes toInt throw.
         */
        @TypeConverter
        fun toIntList(str: String): List<Int> {
            // fromIntList joins with ", ", so each part may carry a leading space
            return if (str.isEmpty()) emptyList() else str.split(",").map { it.trim().toInt() }
        }

        @TypeConverter
        fun toStringList(str: String): List<String> {
            // An empty string gives an empty list rather than [""], matching how fromStringList
            // stores an empty list.
            return if (str.isEmpty()) emptyList() else str.split(",")
        }
    }
}
