/*
 * Moshi-serialized record of a series on a media server, holding its seasons, artwork, credential
 * and descriptive metadata. The generated adapter maps each property to the snake_case key given
 * in its @Json name.
 */
package com.netease.libclouddisk.request.emby

import com.netease.briritec.model.MediaType
import com.netease.briritec.source.Source
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmbySeriesData(
    @Json(name = "media_type")
    val mediaType: Int = MediaType.SERIES, //资源库条目的类型，默认为3
    @Json(name = "credential")
    val credential: Any, //Credential
    @Json(name = "credential_id")
    val credentialId: String, //系列所在的媒体服务的凭证id
    @Json(name = "item_id")
    val itemId: String, //系列在媒体服务上的id
    @Json(name = "poster_image")
    val posterImage: String, //系列在媒体服务上的海报地址
    @Json(name = "background_image")
    val backgroundImage: String = "", //系列在媒体服务上的背景地址
    @Json(name = "name")
    val name: String = "", //系列名称
    @Json(name = "release_date")
    val releaseDate: String, //系列首播时间
    @Json(name = "vote")
    val vote: String = "", //系列总得分
    @Json(name = "desc")
    val desc: String = "", //系列描述
    @Json(name = "origin_country")
    val originCountry: MutableList<String>?, //系列的出品国家
    @Json(name = "keywords")
    val keywords: MutableList<String>, //系列在媒体服务上的tag/标签
    @Json(name = "seasons")
    val seasons: MutableList<EmbySeasonData>, //系列下的所有季
    @Json(name = "cover_id")
    val coverId: String? = null, //用作资源库封面的id
    @Json(name = "tmdb_id")
    val tmdbId: String? = null, //系列的tmdb id
) {
    /**
     * This is not a constructor parameter, so it is computed when the object is built. credential
     * must be a Source, and its type() picks the code: "emby" 1, "jellyfin" 2, "fnos" 3, "zspace"
     * 5, any other 4. An adapter may overwrite the value afterwards.
     */
    @Json(name = "source")
    var source: Int =
        when ((credential as Source).type()) {
            "emby" -> 1

            "jellyfin" -> 2

            "fnos" -> 3

            "zspace" -> 5

            else -> 4
        }

    @Json(name = "scene")
    var scene: Int? = null
}
