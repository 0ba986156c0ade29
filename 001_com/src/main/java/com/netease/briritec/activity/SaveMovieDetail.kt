/*
 * Casts the detail to MovieDetail, throwing otherwise, and saves it with cacheImage and isTablet
 * false.
 */
package com.netease.briritec.activity

import com.netease.briritec.model.IDetail
import com.netease.briritec.model.MovieDetail
import com.netease.briritec.utils.VideoDetailStorage

private suspend fun saveMovieDetail(detail: IDetail) {
    VideoDetailStorage.saveMovie(detail as MovieDetail, cacheImage = false, isTablet = false)
}
