/*
 * Album model parsed from JSON that keeps its covers in two forms: rawCoverList holds the JSON
 * objects under "list", and coverList holds the BaseCover values that init() builds from them. The
 * companion's convert parses each raw object as a MediaAlbum when its style is known and then
 * calls init(). isValid filters the covers and checks the core fields.
 */
package com.netease.briritec.model.album

import com.ps.framework.network.Validatable
import android.os.Parcelable

import androidx.room.Ignore

import com.netease.briritec.model.cover.BaseCover
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.utils.JsonHelper
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.util.Objects

import kotlinx.parcelize.Parcelize

import org.json.JSONObject

@JsonClass(generateAdapter = true)
@Parcelize
open class BaseAlbum : DataResponse, Parcelable {

    /**
     * These are the only style values that convert and isValid(style) accept; 0, the default of
     * style, is not among them.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Style {
        companion object {
            const val OTHER: Int = 1
            const val MOVIE: Int = 2
            const val SERIES: Int = 3
            const val CATEGORY: Int = 4
            private val supportedList: Array<Int> = arrayOf(OTHER, MOVIE, SERIES, CATEGORY)

            fun isValid(style: Int): Boolean {
                return style in supportedList
            }
        }
    }

    @Json(name = "id")
    var id: String = ""

    @Json(name = "name")
    var name: String = ""

    @Json(name = "background")
    var background: String = ""

    @Json(name = KEY_STYLE)
    var style: Int = 0

    @Json(name = "count")
    var count: Int = 0

    @Json(name = "list")
    var rawCoverList: List<JSONObject> = emptyList()

    /**
     * Excluded from JSON and Room, and empty until init() runs.
     */
    @Json(ignore = true)
    @Ignore
    var coverList: ArrayList<BaseCover> = arrayListOf()

    /**
     * Equality and hash use id, name, style, count and coverList. Background and rawCoverList are
     * left out, so albums that differ only there are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseAlbum) return false
        return id == other.id
                && name == other.name
                && style == other.style
                && count == other.count
                && coverList == other.coverList
    }

    override fun hashCode(): Int {
        return Objects.hash(
            id,
            name,
            style,
            count,
            coverList
        )
    }

    /**
     * Appends rather than replaces, so each further call adds the converted covers again.
     */
    fun init() {
        coverList.addAll(BaseCover.convert(rawCoverList))
    }

    /**
     * Covers are filtered first, and the filtered list is kept even when the album then fails the
     * id, name or count check.
     */
    override fun isValid(): Boolean {
        coverList = ValidateUtils.removeInvalid("Invalid cover ", coverList as MutableList<Validatable?>?) as ArrayList<BaseCover>
        return ValidateUtils.allNotEmpty(id, name) && count >= 0
    }

    override fun toString(): String {
        return "BaseAlbum(" +
                "id='$id', " +
                "name='$name', " +
                "style=$style, " +
                "count=$count, " +
                "rawCoverList=$rawCoverList, " +
                "coverList=$coverList)"
    }

    companion object {
        private const val KEY_STYLE = "style"

        /**
         * Keeps input order. An element whose conversion throws is printed and skipped, and a null
         * result is dropped.
         */
        fun convert(rawAlbumList: List<JSONObject>): List<BaseAlbum> {
            val albumList: MutableList<BaseAlbum> = mutableListOf()
            for (rawAlbum in rawAlbumList) {
                try {
                    val album = convert(rawAlbum)
                    album?.let(albumList::add)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return albumList
        }

        fun convert(rawJsonObject: JSONObject): BaseAlbum? {
            // getInt throws when style is missing or not a number, and the list overload catches
            // that. Every listed style parses as MediaAlbum; any other value, such as 5 or 0,
            // gives null.
            return when (rawJsonObject.getInt(KEY_STYLE)) {
                Style.MOVIE, Style.SERIES, Style.OTHER, Style.CATEGORY -> {
                    (JsonHelper.fromJsonClass(
                        MediaAlbum::class.java,
                        rawJsonObject.toString()
                    ) as MediaAlbum?)?.apply { init() }
                }

                else -> null
            }
        }
    }

}
