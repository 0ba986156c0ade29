/*
 * Runs one detail-screen action chosen by the kind fixed at construction, so each instance can be
 * handed out as a one-argument callback. Kinds 3, 6, 7, 9, 10 and the fallback read the argument,
 * and each casts it to its own type. The other kinds ignore the argument and read current values
 * from the activity's view model instead. Every call returns Unit.
 */
package com.netease.briritec.activity

import com.netease.filmlytv.activity.AlbumCreateListener
import com.netease.filmlytv.activity.EmbyVideoDetailActivity

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.graphics.ColorUtils
import com.netease.briritec.R
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.LoadState
import com.netease.briritec.network.request.CustomMediaServerAlbumsRequest
import com.netease.briritec.source.EmbySource
import com.netease.briritec.source.JellyfinSource
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.crossfadeBackground
import com.netease.briritec.widget.TooltipPopupWindow
import com.netease.libclouddisk.request.emby.EmbyItemDetailResponse
import com.netease.libclouddisk.request.emby.EmbyMediaSource
import com.ps.framework.network.Param

class EmbyVideoDetailHandler(
    val activity: EmbyVideoDetailActivity,
    val kind: Int,
) : (Any?) -> Any? {
  override fun invoke(p1: Any?): Any? {
    when (kind) {
      0 -> {
        val source = activity.viewModel.sourceData.value
        if (source != null) {
          // Download permission is stored per account under a key built from the user name and
          // account id, and a missing key counts as false. If it is false and the source is
          // neither Emby nor Jellyfin, nothing is shown.
          if (SharedPref.pref.getBoolean("emby_download_allowed_" + source.userName + "_" + source.getAccountId(), false)) {
            DetailDownloadActivity.Companion.start(activity, activity.viewModel)
          } else if (activity.viewModel.sourceData.value is EmbySource) {
            ToastUtil.showResource(R.string.download_disabled_emby)
          } else if (activity.viewModel.sourceData.value is JellyfinSource) {
            ToastUtil.showResource(R.string.download_disabled_jellyfin)
          }
        }
      }
      1 -> {
        activity.finish()
      }
      2 -> {
        val tooltip = TooltipPopupWindow(activity)
        // The add-to-album entry is added only once detail data has loaded, but the popup is shown
        // either way.
        if (activity.viewModel.detailData.value != null) {
          tooltip.addTooltipItem(R.string.detail_add_to_album, R.drawable.ic_create_album) {
            val item = activity.viewModel.itemData.value
            val itemId = item?.id
            val userId = activity.viewModel.sourceData.value?.userName
            // The item id and the user name must both be non-empty, and the user name is sent as
            // credentials_id. Kind 4 sends the same request without the popup.
            if (!itemId.isNullOrEmpty() && !userId.isNullOrEmpty()) {
              activity.dispatchRequest(CustomMediaServerAlbumsRequest(0, ApiConfig.Url.customMediaServerAlbumsUrl, arrayOf(Param("credentials_id", userId), Param("item_id", itemId)), null, AlbumCreateListener(activity)))
            } else {
              Ln.logInfo("EmbyVideoDetailActivity", "add album invalid id: " + itemId + ", " + userId)
            }
          }
        }
        tooltip.showAboveView(activity.binding.shareImage)
      }
      3 -> {
        val state = p1 as LoadState<*>?
        if (state != null) {
          activity.showLoadError(state.code, state.message)
        }
      }
      4 -> {
        val item = activity.viewModel.itemData.value
        val itemId = item?.id
        val userId = activity.viewModel.sourceData.value?.userName
        if (!itemId.isNullOrEmpty() && !userId.isNullOrEmpty()) {
          activity.dispatchRequest(CustomMediaServerAlbumsRequest(0, ApiConfig.Url.customMediaServerAlbumsUrl, arrayOf(Param("credentials_id", userId), Param("item_id", itemId)), null, AlbumCreateListener(activity)))
        } else {
          Ln.logInfo("EmbyVideoDetailActivity", "add album invalid id: " + itemId + ", " + userId)
        }
      }
      5 -> {
        val data = activity.viewModel.detailData.value
        // Kind 5 reads the detail from the view model, while kind 6 takes it from the argument. In
        // both, null switches the loading view to its error state.
        if (data == null) {
          activity.binding.loadingView.showError()
        } else {
          activity.updateDetail(data)
        }
      }
      6 -> {
        val data = p1 as EmbyItemDetailResponse?
        if (data == null) {
          activity.binding.loadingView.showError()
        } else {
          activity.updateDetail(data)
        }
      }
      7 -> {
        activity.updateExtraDesc(p1 as EmbyMediaSource?)
      }
      8 -> {
        // Does the same as kind 7 but uses the media source currently held by the view model,
        // which may be null.
        activity.updateExtraDesc(activity.viewModel.mediaSourceData.value)
      }
      9 -> {
        val newColor = p1 as Int?
        if (newColor != null) {
          val binding = activity.binding
          // Animates from the current root background, which must be a ColorDrawable, to the new
          // color over 300 ms.
          ValueAnimator.ofArgb((binding.root.background as ColorDrawable).color, newColor).apply {
            addUpdateListener(ActivityAnimatorUpdateListener(activity, 0))
            interpolator = AccelerateDecelerateInterpolator()
            duration = 300L
          }.start()

          // Overlay colors are derived from the HSL form of the new background color
          val hsl = FloatArray(3)
          ColorUtils.colorToHSL(newColor, hsl)
          // This is black at alpha 20 of 255, a faint darkening layer placed under the scrim.
          val lightScrim = Color.argb(20, 0, 0, 0)
          // Hue stays in degrees while saturation and lightness become whole percents, e.g. HSL
          // (200, 0.5, 0.25) gives 200, 50, 25.
          val scrimColor = computeScrimColor(hsl[0].toInt(), (hsl[1] * 100).toInt(), (hsl[2] * 100).toInt())
          binding.overlay.background = ColorDrawable(ColorUtils.compositeColors(scrimColor, lightScrim))
          // The stored color composites the same two layers onto the new color, so it is opaque
          // when the new color is, while the overlay drawable holds only the two translucent
          // layers.
          activity.viewModel.positionData.setValue(ColorUtils.compositeColors(scrimColor, ColorUtils.compositeColors(lightScrim, newColor)))
        }
      }
      10 -> {
        val dividerColor = p1 as Int?
        if (dividerColor != null) {
          // The gradient runs top to bottom from the divider color at zero alpha to the full
          // color, and is crossfaded onto the mask view.
          val dividerBackground = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(ColorUtils.setAlphaComponent(dividerColor, 0), dividerColor))
          activity.binding.maskView.crossfadeBackground(dividerBackground)
        }
      }
      else -> {
        // Any kind below 0 or above 10 sets the name text from the argument.
        activity.binding.nameText.text = p1 as String?
      }
    }
    return Unit
  }
}
