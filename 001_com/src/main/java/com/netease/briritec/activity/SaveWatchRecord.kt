package com.netease.briritec.activity

import com.netease.briritec.model.IDetail
import com.netease.briritec.model.MovieDetail
import com.netease.briritec.model.MultiVersionSeriesDetail
import com.netease.briritec.model.Video
import com.netease.briritec.utils.VideoDetailStorage

internal suspend fun saveWatchRecord(detail: IDetail?) {
    // A detail that is neither a Video nor a MovieDetail is not saved at all.
    when (detail) {
        is Video -> VideoDetailStorage.saveOther(detail)
        is MovieDetail -> VideoDetailStorage.saveMovie(detail, cacheImage = false, isTablet = false)
    }
}

/** A series' watch progress (its last-played season, version and episode, and the files' positions) is kept with the stored series. */
internal suspend fun saveSeasonWatchRecord(detail: MultiVersionSeriesDetail) {
    VideoDetailStorage.saveSeries(detail, cacheImage = false, isTablet = false)
}

/** Another file of the played episode got its position: stored with the series the same way. */
internal suspend fun saveOtherFileWatchRecord(detail: MultiVersionSeriesDetail) {
    VideoDetailStorage.saveSeries(detail, cacheImage = false, isTablet = false)
}

internal suspend fun saveMovieWatchRecord(detail: MovieDetail) {
    VideoDetailStorage.saveMovie(detail, cacheImage = false, isTablet = false)
}
