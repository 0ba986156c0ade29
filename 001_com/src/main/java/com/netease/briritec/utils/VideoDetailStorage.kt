/*
 * Caches video detail objects as JSON files in a "detail" folder under the app cache directory,
 * and can also prefetch their images. Every read and write runs on the IO dispatcher. Failures are
 * printed, and then become null or a logged no-op instead of being thrown. Movie and series files
 * are named with the prefixes "movie_" and "multi_series_" plus tmdbId, and their getters add the
 * same prefix. getData and getOther instead take the whole file name.
 */
package com.netease.briritec.utils

import com.netease.briritec.log.Ln
import com.netease.briritec.model.MovieDetail
import com.netease.briritec.model.MultiVersionSeriesDetail
import com.netease.briritec.model.Video
import com.ps.framework.utils.getAppContext
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object VideoDetailStorage {
    /**
     * mkdirs runs on every call, so the folder exists before any file inside it is opened. It
     * returns false without error when the folder already exists.
     */
    fun getDetailDir(): File = File(getAppContext().cacheDir, "detail").apply { mkdirs() }

    suspend fun getMovie(key: String): MovieDetail? =
        withContext(Dispatchers.IO) {
            try {
                // The key is only the id part. For example, key "42" reads the file "movie_42".
                JsonHelper.fromJsonType<MovieDetail>(File(getDetailDir(), "movie_$key").readText())
            } catch (e: Exception) {
                // A missing file only means nothing is cached yet
                if (e !is FileNotFoundException) {
                    e.printStackTrace()
                }
                null
            }
        }

    suspend fun getSeries(key: String): MultiVersionSeriesDetail? =
        withContext(Dispatchers.IO) {
            try {
                JsonHelper.fromJsonType<MultiVersionSeriesDetail>(File(getDetailDir(), "multi_series_$key").readText())
            } catch (e: Exception) {
                if (e !is FileNotFoundException) {
                    e.printStackTrace()
                }
                null
            }
        }

    /**
     * Being inline and reified lets the concrete T reach JsonHelper at runtime. Being public
     * inline, it may only touch public members, which getDetailDir is. Here the key is the entire
     * file name, with no prefix added.
     */
    suspend inline fun <reified T> getData(key: String): T? =
        withContext(Dispatchers.IO) {
            try {
                JsonHelper.fromJsonType<T>(File(getDetailDir(), key).readText())
            } catch (e: Exception) {
                if (e !is FileNotFoundException) {
                    e.printStackTrace()
                }
                null
            }
        }

    suspend fun getOther(key: String): Video? =
        withContext(Dispatchers.IO) {
            try {
                // Unlike getMovie, the key is used as is. Reading back what saveOther stored needs
                // "other_" plus the video id.
                JsonHelper.fromJsonType<Video>(File(getDetailDir(), key).readText())
            } catch (e: Exception) {
                if (e !is FileNotFoundException) {
                    e.printStackTrace()
                }
                null
            }
        }

    suspend fun <T : Any> saveData(
        key: String,
        data: T,
    ) {
        withContext(Dispatchers.IO) {
            try {
                File(getDetailDir(), key).run {
                    // createNewFile makes an empty file only when none exists. writeText then
                    // replaces any old content, so saving the same key again overwrites it.
                    createNewFile()
                    // Lists, arrays and sets go through toJsonList. Any other object is written
                    // with its runtime class rather than the declared T.
                    if (data is List<*> || data is Array<*> || data is Set<*>) {
                        writeText(JsonHelper.toJsonList(data))
                    } else {
                        writeText(JsonHelper.toJsonWithType(data, data::class.java))
                    }
                }
            } catch (e: Exception) {
                // The error is swallowed, so a caller cannot tell whether the file was written.
                e.printStackTrace()
                Ln.logInfo("VideoDetailStorage", "saveData failed, ${e.stackTraceToString()}")
            }
        }
    }

    suspend fun saveOther(video: Video) = saveData("other_${video.id}", video)

    suspend fun saveMovie(
        detail: MovieDetail,
        cacheImage: Boolean,
        isTablet: Boolean,
    ) = saveData("movie_${detail.tmdbId}", detail).also {
        if (cacheImage) {
            withContext(Dispatchers.IO) {
                // One try covers all downloads, so the first failing download skips every image
                // after it.
                try {
                    // Tablets cache the background image and phones the poster. The other image is
                    // not fetched.
                    if (isTablet) {
                        detail.backgroundImage?.run { LocalImageUtil.downloadToCache(this) }
                    } else {
                        detail.posterImage?.run { LocalImageUtil.downloadToCache(this) }
                    }
                    detail.crews.forEach {
                        it.avatar?.run { LocalImageUtil.downloadToCache(this) }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Ln.logInfo("VideoDetailStorage", "cacheMovieImage failed, ${e.stackTraceToString()}")
                }
            }
        }
    }

    suspend fun saveSeries(
        detail: MultiVersionSeriesDetail,
        cacheImage: Boolean,
        isTablet: Boolean,
    ) = saveData("multi_series_${detail.tmdbId}", detail).also {
        if (cacheImage) {
            withContext(Dispatchers.IO) {
                try {
                    if (isTablet) {
                        detail.backgroundImage?.run { LocalImageUtil.downloadToCache(this) }
                    } else {
                        detail.posterImage?.run { LocalImageUtil.downloadToCache(this) }
                    }
                    // Each season repeats the tablet or phone choice, then fetches crew avatars
                    // and every episode poster of every version. With 3 seasons, 2 versions and 10
                    // episodes each, that is up to 60 episode posters.
                    detail.seasons.forEach {
                        if (isTablet) {
                            it.backgroundImage?.run { LocalImageUtil.downloadToCache(this) }
                        } else {
                            it.posterImage?.run { LocalImageUtil.downloadToCache(this) }
                        }
                        it.crews.forEach { c ->
                            c.avatar?.run { LocalImageUtil.downloadToCache(this) }
                        }
                        it.versions.forEach { version ->
                            version.episodes.forEach { ep ->
                                ep.posterImage?.run { LocalImageUtil.downloadToCache(this) }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Ln.logInfo("VideoDetailStorage", "cacheSeriesImage failed, ${e.stackTraceToString()}")
                }
            }
        }
    }
}
