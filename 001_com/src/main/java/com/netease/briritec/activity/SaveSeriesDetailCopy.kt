/*
 * Does exactly what saveSeriesDetail does: casts to MultiVersionSeriesDetail, which throws for
 * other types, and saves with both flags false.
 */
package com.netease.briritec.activity

import com.netease.briritec.model.IDetail
import com.netease.briritec.model.MultiVersionSeriesDetail
import com.netease.briritec.utils.VideoDetailStorage

private suspend fun saveSeriesDetailCopy(detail: IDetail) {
    VideoDetailStorage.saveSeries(
        detail as MultiVersionSeriesDetail,
        cacheImage = false,
        isTablet = false
    )
}
