package com.netease.briritec.activity

import com.netease.briritec.model.IDetail
import com.netease.briritec.model.MovieDetail
import com.netease.briritec.model.Video
import com.netease.briritec.utils.VideoDetailStorage

private suspend fun saveWatchRecord(detail: IDetail) {
    // A detail that is neither a Video nor a MovieDetail is not saved at all.
    when (detail) {
        is Video -> VideoDetailStorage.saveOther(detail)
        is MovieDetail -> VideoDetailStorage.saveMovie(detail, finish = false, fileId = false)
    }
}
