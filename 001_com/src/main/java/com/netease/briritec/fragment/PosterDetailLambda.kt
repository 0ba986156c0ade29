/*
 * Holds the poster callbacks of the detail screen, with mode choosing the action. The higher modes
 * take a File and refresh the poster for the current detail. Landscape resources select the
 * background image and otherwise the poster is used. A Video detail changes nothing, and any other
 * detail type throws IllegalStateException.
 */
package com.netease.briritec.fragment

import android.graphics.Bitmap
import androidx.lifecycle.lifecycleScope
import com.netease.briritec.R
import com.netease.briritec.model.File
import com.netease.briritec.model.MovieDetail
import com.netease.briritec.model.MultiVersionSeason
import com.netease.briritec.model.MultiVersionSeriesDetail
import com.netease.briritec.model.Video
import com.netease.briritec.utils.CappedTargetScope
import com.netease.libclouddisk.request.emby.EmbyUtils
import kotlinx.coroutines.launch

class PosterDetailLambda(val fragment: VideoPosterFragment, val mode: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> { val b = p1 as Bitmap; fragment.lifecycleScope.launch { fragment.startCalculatePosterColor(b) } }
            // Each bitmap the capped target delivers goes through mode 0's colour calculation,
            // while cancellation runs a separate deferred action.
            1 -> { (p1 as CappedTargetScope<Bitmap>).onValue = { PosterDetailLambda(fragment, 0).invoke(it) }; p1.onCancel = { FragmentDeferredAction(fragment, 0).invoke() } }
            // Casting to Int? lets null through the cast, and the check then skips applying a
            // colour.
            2 -> { p1 as Int?; if (p1 != null) fragment.applyBackgroundColor(p1, true) }
            else -> { val f = p1 as File; fragment.viewModel.detailData.value?.let { d -> when (d) {
                is MovieDetail -> fragment.updatePoster(if (EmbyUtils.getBooleanResource(R.bool.is_landscape)) d.backgroundImage else d.posterImage, f.isLocal)
                is MultiVersionSeriesDetail -> (fragment.viewModel.seasonData.value as? MultiVersionSeason)?.let { s -> fragment.updatePoster(if (EmbyUtils.getBooleanResource(R.bool.is_landscape)) s.backgroundImage else s.posterImage, f.isLocal) }
                is Video -> Unit
                else -> error("Unexpected detail type: ${(d as Any).javaClass.name}")
            } } }
        }
        return Unit
    }
}
