/*
 * Two callbacks for one item's detail flow. ItemDetailCallback stores the detail on the item,
 * looks up download info for its media sources and hands the result to DetailChainCallback.
 * ConvertResultCallback tells the view model whether a media conversion succeeded.
 */
package com.netease.libclouddisk.model

import com.netease.briritec.source.EmbyItem
import com.netease.libclouddisk.request.emby.EmbyCustomMediaConverter
import com.netease.libclouddisk.request.emby.EmbyItemDetailResponse

class ItemDetailCallback(
  private val item: EmbyItem,
  private val viewModel: EmbyDetailViewModel
) : (EmbyItemDetailResponse) -> Unit {
  override fun invoke(itemDetailResponse: EmbyItemDetailResponse) {
    item.detail = itemDetailResponse
    viewModel.updateDownloadInfo(
      itemDetailResponse.mediaSources,
      DetailChainCallback(viewModel, item, itemDetailResponse)
    )
  }
}

class ConvertResultCallback(
  private val viewModel: EmbyDetailViewModel,
  private val item: EmbyItem
) : (EmbyCustomMediaConverter.ConvertResult) -> Unit {
  override fun invoke(result: EmbyCustomMediaConverter.ConvertResult) {
    // Conversion succeeded only with a zero code and a present result
    viewModel.handleConvertResult(item, result.error == 0 && result.converted != null)
  }
}
