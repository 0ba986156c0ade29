/*
 * Holds one movie's details, read from JSON through Moshi and passed between Android components as
 * a Parcelable. Every construction reorders the files so local ones come first, then copies the
 * first file's watched position onto the other files. isValid drops invalid crew and file entries
 * before it checks the required fields, so calling it changes the object. Equality and hashing use
 * only a subset of fields.
 */
package com.netease.briritec.model

import com.ps.framework.network.Validatable
import android.os.Parcelable
import com.netease.briritec.model.album.BaseAlbum
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Objects
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class MovieDetail(
    @Json(name = "id") var id: String,
    /**
     * 覆写海报图
     */
    @Json(name = "poster_image") var posterImage: String? = null,
    @Json(name = "tmdb_id") var tmdbId: String = "",
    @Json(name = "name") var name: String,
    @Json(name = "date") var date: String? = null,
    @Json(name = "vote") var vote: String? = null,

    /**
     * 评分的来源
     */
    @Json(name = "vote_provider") var voteProvider: String? = null,
    @Json(name = "files") var files: MutableList<File> = mutableListOf(),

    /**
     * 播放器标题
     */
    @Json(name = "player_title") var playerTitle: String? = null,

    /**
     * 覆写背景图
     */
    @Json(name = "background_image") var backgroundImage: String? = null,
    @Json(name = "type") var type: MutableList<String> = mutableListOf(),
    @Json(name = "album_ids") var albumIds: MutableList<String>? = mutableListOf(),
    @Json(name = "desc") var desc: String? = null,
    @Json(name = "crew") var crews: MutableList<Crew> = mutableListOf(),
    @Json(name = "grade") var grade: String? = null,
    @Json(name = "collection") var collection: BaseAlbum? = null,

    @Json(name = "watched_duration") var watchedDuration: Long?, // 播放到哪里了
) : DataResponse, IDetail, Parcelable {

    /**
     * Order matters: localFirst must run before sharePlayProgress so that the shared progress
     * comes from a local file whenever one exists.
     */
    init {
        this.collection?.init()
        localFirst()
        sharePlayProgress()
    }

    /**
     * 本地盘优先 - 将本地盘的内容调整至前面，网络盘往后挪
     */
    private fun localFirst() {
        // 本地盘排序
        this.files = mutableListOf<File>().apply {
            (files.filter { it.isLocal }).also {
                // Inside apply and also, files still means the old list, because the property is
                // reassigned only after the whole expression finishes.
                this.addAll(it)
            }
        }.also { localDisks ->
            val netDisks = files.filter { !it.isLocal }
            // Relative order is kept within each group, for example [net A, local B, net C]
            // becomes [B, A, C].
            localDisks.addAll(netDisks)
        }
    }

    /**
     * 共享同一电影下文件的播放进度，以第一个文件的进度为准
     */
    private fun sharePlayProgress() {
        files.firstOrNull()?.let {
            for (theFile in files) {
                // 仅当第一个文件的进度不超过该文件总时长时才共享
                if (it !== theFile && it.watchedDuration <= theFile.totalDuration) {
                    theFile.watchedDuration = it.watchedDuration
                }
            }
        }
    }

    /**
     * Images, vote, desc, crews and watchedDuration are ignored here. hashCode uses the same
     * fields except albumIds, so equal objects still hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MovieDetail) return false

        if (id != other.id) return false
        if (tmdbId != other.tmdbId) return false
        if (name != other.name) return false
        if (files != other.files) return false
        if (type != other.type) return false
        if (playerTitle != other.playerTitle) return false

        if (type != other.type) return false
        if (albumIds != other.albumIds) return false

        return true
    }

    /**
     * 文件属于本电影时返回电影的播放进度，否则返回文件自身的播放进度
     * @param file 某个分集的文件
     */
    fun getWatchedDurationOf(file: File?): Long? {
        if (file != null) {
            // Files are matched by id, not by identity, and the movie-level value returned may be
            // null.
            return if (files.find { it.id == file.id } != null) {
                this.watchedDuration
            } else {
                file.watchedDuration
            }
        }
        return null
    }

    override fun hashCode(): Int {
        return Objects.hash(id, tmdbId, name, files, playerTitle, type)
    }

    /**
     * This call has side effects: it replaces crews and files with filtered lists, and if every
     * file is filtered out the result is false.
     */
    override fun isValid(): Boolean {
        // 把crew和files中的无效数据清除
        this.crews = ValidateUtils.removeInvalid("无效的crew", this.crews as MutableList<Validatable?>?) as MutableList<Crew>
        this.files = ValidateUtils.removeInvalid("无效的file", this.files as MutableList<Validatable?>?) as MutableList<File>
        return tmdbId.isNotEmpty() && name.isNotEmpty()
                && id.isNotEmpty() && files.isNotEmpty()
    }

}
