/*
 * Casts the detail to MultiVersionSeriesDetail, throwing ClassCastException on other types, and
 * saves it with image caching and isTablet off.
 */
package com.netease.briritec.activity

import com.netease.briritec.model.IDetail
import com.netease.briritec.model.MultiVersionSeriesDetail
import com.netease.briritec.utils.VideoDetailStorage

private suspend fun saveSeriesDetail(detail: IDetail) {
    VideoDetailStorage.saveSeries(
        detail as MultiVersionSeriesDetail,
        cacheImage = false,
        isTablet = false
    )
}
