/*
 * Category-page recommendation item that Moshi reads from snake_case JSON keys and that can be
 * parcelled, adding movie and album fields to BaseCover. Construction tags it with type 4, which
 * isValid later requires along with a non-empty tmdbId; equality and hashing extend the base
 * versions with tmdbId only.
 */
package com.netease.briritec.model.cover

import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

/**
 * 类别页推荐数据
 */
@JsonClass(generateAdapter = true)
@Parcelize
class CategoryCover : BaseCover(), Parcelable {

    /**
     * 影片tmdb id
     */
    @Json(name = "tmdb_id")
    var tmdbId: String = ""

    /**
     * 小项目名称
     */
    @Json(name = "album_name")
    var albumName: String = ""

    /**
     * 小项目类型, 默认"media"
     */
    @Json(name = "album_type")
    var albumType: String = "media"

    /**
     * 小项目ID
     */
    @Json(name = "album_id")
    var albumId: String = ""

    /**
     * 电影类别标签
     */
    @Json(name = "genres")
    var albumGenres: String = ""

    /**
     * Type 4 marks this subclass; isValid rejects the object if type is later reassigned.
     */
    init {
        type = 4
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + tmdbId.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CategoryCover) return false
        // Album name, type, id and genres take no part in equality, so two covers differing only
        // there are equal.
        if (!super.equals(other)) return false
        return tmdbId == other.tmdbId
    }

    /**
     * 安全检查
     */
    override fun isValid(): Boolean {
        return super.isValid()
                && ValidateUtils.isNotEmpty(tmdbId)
                && type == 4
    }

    override fun toString(): String {
        return "CategoryCover(id='$id', type=$type, " +
                "backgroundImage='$backgroundImage', title='$title', tmdbId='$tmdbId')"
    }
}
