/*
 * Loads a poster bitmap into the poster image and forwards colour choices from the base class into
 * the activity-scoped DetailViewModel, so other fragments of the same activity share them. A
 * cached path goes through Glide, preferring a local file; any other non-empty path goes to
 * loadPosterFromUrls. positionData is also observed here and turned back into a background colour,
 * and fileData values are passed on.
 */
package com.netease.briritec.fragment

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.model.GlideUrl
import com.netease.briritec.utils.LocalImageUtil
import com.netease.briritec.utils.intoCapped
import com.netease.briritec.viewmodel.DetailViewModel
import com.ps.framework.utils.getAppContext
import java.io.File

class VideoPosterFragment : BaseVideoPosterFragment() {

    companion object {
        private const val DEFAULT_INDEX = 0
    }

    val viewModel: DetailViewModel by activityViewModels()

    /**
     * Null until the first call, so the first call always loads. It is set even for a null or
     * empty path, so repeating that call does nothing.
     */
    private var lastLoaded: Pair<String?, Boolean>? = null

    fun updatePoster(path: String?, isCached: Boolean) {
        val pair = path to isCached
        // Pair equality checks both parts: ("a.jpg", true) then ("a.jpg", false) reloads.
        if (pair != lastLoaded) {
            lastLoaded = pair
            if (!path.isNullOrEmpty()) {
                if (isCached) {
                    // Prefer the locally cached file, fall back to the original path
                    val cachedFile: File? = LocalImageUtil.getCachedFile(path)
                    // If no cached file is found, Glide loads the path string itself.
                    val source: Any = cachedFile ?: path
                    val context: Context = getAppContext()
                    val builder: RequestBuilder<Bitmap> =
                        Glide.with(context).asBitmap().load(source)
                    builder.intoCapped(binding.posterImage) { onValue = { FragmentLambda(0, this@VideoPosterFragment).invoke(it) } }
                    return
                }
                // An uncached path is wrapped as a single GlideUrl list.
                loadPosterFromUrls(listOf(GlideUrl(path)))
            }
        }
    }

    /**
     * Thumb colours are not forwarded to the view model.
     */
    override fun selectThumb(thumbColor: Int) {
    }

    override fun selectBackdrop(posterColor: Int) {
        // positionData is observed in onViewCreated, so this value comes back as the background
        // colour.
        viewModel.positionData.setValue(posterColor)
    }

    override fun selectPoster(buttonColor: Int) {
        viewModel.durationData.setValue(buttonColor)
    }

    override fun selectLogo(logoColor: Int) {
        viewModel.progressData.setValue(logoColor)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.positionData.observe(viewLifecycleOwner) {
            // A null value falls back to index 0.
            applyBackgroundColor(it ?: DEFAULT_INDEX, true)
        }
        viewModel.fileData.observe(viewLifecycleOwner) {
            // Null file values are ignored.
            it?.let { file -> PosterDetailLambda(this, 3).invoke(file) }
        }
    }
}
