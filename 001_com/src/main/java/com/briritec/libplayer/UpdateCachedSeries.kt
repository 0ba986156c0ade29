package com.briritec.libplayer

import com.netease.briritec.model.MultiVersionSeriesDetail

/**
 * Publishes the cached series detail and rebuilds the series play list from it.
 */
internal fun updateCachedSeries(viewModel: PlayerViewModel, cacheResp: MultiVersionSeriesDetail) {
    // The detail is published before the play list is rebuilt from the same object.
    viewModel.detailLiveData.setValue(cacheResp)
    viewModel.updateSeriesPlaylist(cacheResp)
}
