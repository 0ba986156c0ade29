/*
 * Carries one title's intro and outro skip times, together with its identifiers, size and total
 * duration; isValid decides whether that skip data can be used.
 */
package com.netease.briritec.network.request

import com.ps.framework.network.Validatable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Emby 自动跳过配置信息
 */
@JsonClass(generateAdapter = true)
data class AutoSkipEmbyInfo(
    // TMDB Id
    @Json(name = "tmdb_id") val tmdbId: String,
    // 季tmdbId
    @Json(name = "season_index") val seasonTmdbId: String? = null,
    // 媒体文件类型
    @Json(name = "media_type") val mediaType: Int,
    // 大小
    @Json(name = "size") val size: Long,
    // 片头开始时间
    @Json(name = "intro_start") val introStart: Long,
    // 片头结束时间
    @Json(name = "intro_end") val introEnd: Long,
    // 片尾开始时间
    @Json(name = "outro_start") val outroStart: Long,
    // 片尾结束时间
    @Json(name = "outro_end") val outroEnd: Long,
    // 相对开始时间
    @Json(name = "relative_begin") val relativeBegin: Long? = null,
    // 相对结束时间
    @Json(name = "relative_end") val relativeEnd: Long? = null,
    // 当前时间配置针对视频的总长度
    @Json(name = "total_duration") val totalDuration: Long
) : Validatable {

    /**
     * The checks run in order and the first match decides. Example: introStart 10, introEnd 90,
     * outroStart 80, outroEnd 100 passes both range checks but fails the overlap check, because 90
     * >= 80.
     */
    override fun isValid(): Boolean {
        return when {
            tmdbId.isBlank() -> false
            // 跳过配置不能整个都没数据
            introStart <= 0 && introEnd <= 0 && outroStart <= 0 && outroEnd <= 0 -> false
            introEnd < introStart -> false
            // 跳过配置不能互相重叠 等于的情况下无法跳过所以也当作无效
            outroEnd < outroStart -> false
            // An outroStart of zero or less turns this check off, so a config with only an intro
            // passes.
            outroStart > 0 && introEnd >= outroStart -> false
            else -> true
        }
    }
}
