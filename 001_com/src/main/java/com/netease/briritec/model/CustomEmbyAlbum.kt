/*
 * Room entity and Parcelable record for one album entry, holding movie, series and season ids, its
 * source and user, and the raw item JSON and response as strings.
 */
package com.netease.briritec.model

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import kotlinx.parcelize.Parcelize

@SuppressLint("ParcelCreator")
@Entity
@Parcelize
data class CustomEmbyAlbum(
    @ColumnInfo val mediaType: Int,
    @ColumnInfo val movieId: String,
    @ColumnInfo val seriesId: String,
    @ColumnInfo val seasonId: String,
    @ColumnInfo val seasonIndex: Int,
    @ColumnInfo val sourceType: String,
    @ColumnInfo val sourceUserId: String,
    @ColumnInfo val embyItemKey: String,
    @ColumnInfo val embyItemJson: String,
    @ColumnInfo val response:String,
):Parcelable{

    /**
     * Declared outside the constructor, so Parcelize skips it and Room ignores it; it is null
     * after a load or unparcel.
     */
    @Ignore
    var mediaId: String? = null

    @Ignore
    var embyItem: Any? = null
}
