/*
 * Models a cover item that Moshi builds from JSON and that can be passed as a Parcelable. The
 * companion convert methods choose a concrete subclass from the integer "type" field (1
 * OtherCover, 2 MovieCover, 3 SeriesCover, 4 CategoryCover) via JsonHelper. They return null for
 * any other type or a parse failure, and the list variants drop those nulls. Properties marked
 * ignore are never read from or written to JSON. Equality and hashing use only id, type, title and
 * subtitle.
 */
package com.netease.briritec.model.cover

import android.os.Parcelable
import androidx.annotation.CallSuper
import com.netease.briritec.model.MediaRecordInfo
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
open class BaseCover : DataResponse, Parcelable {

	/**
	 * 资源唯一标识
	 */
	@Json(name = "id") var id: String = ""

	/**
	 * 封面类型
	 */
	@Json(name = "type") var type: Int = 0

	//封面横版图
	@Json(name = "background_image") var backgroundImage: String? = null

	@Json(name = "background_image_fallback") var backgroundImageFallback: String? = null

	/**
	 * 主标题
	 */
	@Json(name = "title") var title: String = ""

	//副标题
	@Json(name = "subtitle") var subtitle: String? = null

	@Json(name = "album_ids") var albumIds: MutableList<String>? = null

	@Json(name = "media_filter_name") var mediaFilterName: String = ""

	@Json(name = "media_filter_type") var mediaFilterType: Int = 0

	@Json(name = "release_year") var releaseYear: String? = null // 发行年

	@Json(name = "origin_country") var originCountry: MutableList<String>? = null // 地区

	/**
	 * Marked ignore, so JSON never fills it; it stays null unless code sets it.
	 */
	@Json(ignore = true) var highlightTags: List<String>? = null // 标签

	@Json(name = "item_id") var itemId: String? = null

	@Json(name = "emby_source_id") var embySourceId: String? = null

	@Json(ignore = true) var embyMediaId: String? = null

	@Json(name = "credentials_id") var credentialsId: String? = null

	/**
	 * Like isLoading, this is left out of JSON and of equals, so toggling it never changes
	 * equality.
	 */
	@Json(ignore = true) var isChecked: Boolean = false

	@Json(name = "source") var source: Int? = null

	@Json(ignore = true) var localAlbumType: String? = null

	@Json(ignore = true) var isLoading: Boolean = false

    companion object {

        private const val KEY_TYPE = "type"

        /**
		 * 数据字符串转为封面
		 * @param rawCover 封面数据字符串
		 * @return 封面
		 */
		fun convert(rawCover: String?): BaseCover? {
			// A null string gives null. An unparseable string throws from the JSONObject
			// constructor before the catching overload is reached.
			return rawCover?.let {
				return convert(JSONObject(it))
			}
		}

        /**
		 * 最近播放Json转Bean
		 * @param rawList 封面数据数组
         */
        fun convertRecentPlay(rawList: List<JSONObject>): MutableList<MediaRecordInfo> {
            val coverList = mutableListOf<MediaRecordInfo>()
            for (rawCover in rawList) {
                // Each object is turned back into a string for JsonHelper, and null results are
                // dropped from the list.
                val record = JsonHelper.fromJsonClass(MediaRecordInfo::class.java, rawCover.toString())
                record?.let { coverList.add((record as MediaRecordInfo)) }
            }
            return coverList
        }

        /**
		 * 数据转为封面
		 * @param rawCover 封面数据Json
		 * @return 封面
		 */
		fun convert(rawCover: JSONObject): BaseCover? {
			return try {
				// getInt throws when "type" is missing or cannot be read as an int, which lands in
				// the catch and yields null.
				when (rawCover.getInt(KEY_TYPE)) {
					2 -> {
						JsonHelper.fromJsonClass(MovieCover::class.java, rawCover.toString()) as MovieCover?
					}
					3 -> {
						JsonHelper.fromJsonClass(SeriesCover::class.java, rawCover.toString()) as SeriesCover?
					}
					4 -> {
						JsonHelper.fromJsonClass(CategoryCover::class.java, rawCover.toString()) as CategoryCover?
					}
					1 -> {
						JsonHelper.fromJsonClass(OtherCover::class.java, rawCover.toString()) as OtherCover?
					}
					else -> {
						// Unrecognised type values, e.g. 5, give null instead of a cover.
						null
					}
				}
			} catch (e: Exception) {
				e.printStackTrace()
				null
			}
		}

		/**
		 * 数据数组转为封面数组
		 * @param rawCoverList 封面数据数组
		 * @return 封面
		 */
		fun convert(rawCoverList: List<JSONObject>): List<BaseCover> {
			val coverList = mutableListOf<BaseCover>()
			for (rawCover in rawCoverList) {
				// Objects that convert to null are skipped, so the result can be shorter than the
				// input; e.g. types [2, 9, 3] give two covers.
				convert(rawCover)?.let { coverList.add(it) }
			}
			return coverList
		}
	}

	/**
	 * Subclass overrides must call super, so requiring non-empty id and title is kept as the base
	 * check.
	 */
	@CallSuper
	override fun isValid(): Boolean {
		return ValidateUtils.allNotEmpty(id, title)
	}

	override fun toString(): String =
		"BaseCover(id='$id', type=$type, backgroundImage='$backgroundImage', backgroundImageFallback='$backgroundImageFallback', title='$title', subtitle='$subtitle' , " +
			"itemId=$itemId sourceId=$embySourceId credentialsId=$credentialsId)"

	/**
	 * Two covers with the same id, type, title and subtitle are equal even if their images or
	 * other fields differ. hashCode hashes the same four fields so it stays consistent with this.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is BaseCover) return false
		return id == other.id &&
			type == other.type &&
			title == other.title &&
			subtitle == other.subtitle
	}

	override fun hashCode(): Int {
		return Objects.hash(id, type, title, subtitle)
	}
}
