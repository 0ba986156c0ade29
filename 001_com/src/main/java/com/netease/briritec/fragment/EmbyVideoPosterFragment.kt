/*
 * Shows the poster images for the Emby item held in the activity-scoped EmbyDetailViewModel and
 * writes picked colors back into that model. onViewCreated attaches observers, each wrapped in an
 * EmbyVideoPosterCallback with its own index, and picks different ones for series and non-series
 * items. loadPosterImages builds image URLs from the current source and detail values and hands
 * them to loadPosterFromUrls. Each select override stores its Int in a LiveData, and two of those
 * (countData, indexData) are ones observed here.
 */
package com.netease.briritec.fragment

import com.netease.filmlytv.fragment.EmbyVideoPosterCallback

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.netease.briritec.R
import com.netease.briritec.source.FnOSSource
import com.netease.libclouddisk.model.EmbyDetailViewModel
import com.netease.libclouddisk.request.emby.EmbyImageType
import com.netease.libclouddisk.request.emby.EmbyUtils

class EmbyVideoPosterFragment : BaseVideoPosterFragment() {
  val viewModel: EmbyDetailViewModel by activityViewModels()

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    viewModel.indexData.observe(viewLifecycleOwner, EmbyVideoPosterCallback(this, 0)::invoke)
    viewModel.countData.observe(viewLifecycleOwner, EmbyVideoPosterCallback(this, 1)::invoke)
    val itemType = viewModel.itemData.value
    // The item type is read once, when the view is created; a null itemData takes the non-series
    // branch and registers only the detailData observer.
    if (itemType?.isSeries() == true) {
      viewModel.selectedSeasonData.observe(viewLifecycleOwner, EmbyVideoPosterCallback(this, 2)::invoke)
      viewModel.detailData.observe(viewLifecycleOwner, EmbyVideoPosterCallback(this, 3)::invoke)
    } else {
      viewModel.detailData.observe(viewLifecycleOwner, EmbyVideoPosterCallback(this, 4)::invoke)
    }
  }

  fun loadPosterImages() {
    // Nothing loads until both sourceData and detailData have values.
    val sourceData = viewModel.sourceData.value ?: return
    val detailData = viewModel.detailData.value ?: return
    val imageTags = detailData.imageTags
    if (EmbyUtils.getBooleanResource(R.bool.feature_backdrop)) {
      val backdropTag =
          when (sourceData) {
            is FnOSSource -> {
              imageTags?.get("Backdrop") ?: imageTags?.get("Primary")
            }
            else -> {
              imageTags?.get("Backdrop")
            }
          }
      val backdropUrl =
          EmbyUtils.getImageUrl(
              source = sourceData,
              id = detailData.id,
              type = EmbyImageType.BACKDROP,
              tag = backdropTag)
      loadPosterFromUrls(listOf(backdropUrl))
    } else {
      // Without a selected season this branch returns and loads no poster at all, even when
      // detailData is present.
      val seasonData = viewModel.selectedSeasonData.value ?: return
      val seasonUrl =
          EmbyUtils.getImageUrl(
              source = sourceData,
              id = seasonData.id,
              type = EmbyImageType.PRIMARY,
              tag = seasonData.imageTags?.get("Primary"))
      val posterUrl =
          EmbyUtils.getImageUrl(
              source = sourceData,
              id = detailData.id,
              type = EmbyImageType.PRIMARY,
              tag = imageTags?.get("Primary"))
      // The season image URL comes first and the series poster URL second.
      loadPosterFromUrls(listOf(seasonUrl, posterUrl))
    }
  }

  override fun selectBackdrop(posterColor: Int) {
    // Sets countData, which onViewCreated observes through callback index 1.
    viewModel.countData.setValue(posterColor)
  }

  override fun selectLogo(logoColor: Int) {
    viewModel.progressData.setValue(logoColor)
  }

  override fun selectPoster(buttonColor: Int) {
    viewModel.totalData.setValue(buttonColor)
  }

  override fun selectThumb(thumbColor: Int) {
    // Sets indexData, which onViewCreated observes through callback index 0.
    viewModel.indexData.setValue(thumbColor)
  }
}
