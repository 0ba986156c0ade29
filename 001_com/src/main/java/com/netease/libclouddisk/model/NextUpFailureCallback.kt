package com.netease.libclouddisk.model

import com.netease.briritec.source.EmbyItem
import com.netease.libclouddisk.request.emby.EmbyItemDetailResponse
import com.netease.libclouddisk.request.emby.EmbySeasonsResponse

/**
 * The next-up request failed: the series is published without a next-up episode, under the same
 * rule as NextUpSuccessCallback (nothing is published when the held detail equals response).
 */
class NextUpFailureCallback(
    private val detail: EmbyItemDetailResponse?,
    private val response: EmbyItemDetailResponse,
    private val item: EmbyItem,
    private val viewModel: EmbyDetailViewModel,
    private val seasons: EmbySeasonsResponse
) : () -> Unit {
    override fun invoke() {
        if (detail == null || detail != response) {
            item.detail = response
            viewModel.detailData.value = response
            viewModel.seasonsData.value = seasons
        }
    }
}
