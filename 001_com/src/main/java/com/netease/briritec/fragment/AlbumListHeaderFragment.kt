/*
 * Shows an album list header whose title and subtitle come from an activity-scoped view model;
 * once subtitle and type both have values, a database LiveData keyed by them feeds albumInfo. A
 * bitmap given to renderImage is blurred into the cover image and, in parallel, reduced to a
 * dominant color stored in mainColor. That color drives a top-to-bottom gradient, reapplied on
 * each resume with an alpha that depends on night mode, and tints two thumbnail backgrounds.
 */
package com.netease.briritec.fragment

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import com.netease.cloudmusic.palettecolor.PaletteColorUtils
import com.netease.briritec.R
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.databinding.FragmentAlbumListHeaderBinding
import com.netease.briritec.model.CustomizedAlbumInfo
import com.netease.briritec.utils.withMain
import com.netease.briritec.viewmodel.AlbumListViewModel
import eightbitlab.com.blurview.RenderScriptBlur
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlbumListHeaderFragment : BaseFragment() {
    lateinit var binding: FragmentAlbumListHeaderBinding

    private val viewModel: AlbumListViewModel by activityViewModels()
    var albumInfo: CustomizedAlbumInfo? = null

    /**
     * Stays null until color extraction succeeds; applyBackgroundGradient does nothing while it is
     * null.
     */
    private var mainColor: Int? = null

    /**
     * Holds the last database LiveData so that a later re-query can detach this view's observers
     * from it.
     */
    private var albumInfoLiveData: LiveData<*>? = null

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding =
            FragmentAlbumListHeaderBinding.inflate(inflater, container, false)
        return binding.root;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState);
        // Observers are bound to the view lifecycle, so they stop when the view is destroyed and
        // restart with a new view.
        viewModel.albumName.observe(viewLifecycleOwner, this::updateAlbumName)
        viewModel.albumSubtitle.observe(viewLifecycleOwner, this::updateAlbumSubtitle)
        viewModel.albumType.observe(viewLifecycleOwner, this::updateAlbumType)
    }

    private fun updateAlbumName(albumName: String?) {
        binding.titleText.text = albumName ?: ""
    }

    private fun updateAlbumSubtitle(albumSubtitle: String?) {
        binding.descriptionText.text = albumSubtitle ?: ""
        // Subtitle is one of the two lookup keys, so a change triggers a new database query.
        observeAlbumInfo()
    }

    private fun updateAlbumType(albumType: String?) {
        observeAlbumInfo()
    }

    private fun updateAlbumInfo(albumInfo: CustomizedAlbumInfo?) {
        this.albumInfo = albumInfo
    }

    // Re-queries the stored album info once both lookup keys are known.
    fun observeAlbumInfo() {
        // Returns early if either key is still null, so no query runs until both have arrived.
        val albumSubtitle = viewModel.albumSubtitle.value ?: return
        val albumType = viewModel.albumType.value ?: return
        AppDatabase.getInstance().getCustomizedAlbumInfoDao().observeByAlbumIdAndType(albumSubtitle, albumType).apply {
            // Drops this view's earlier observers on the previous and returned LiveData before
            // adding one, since this runs again on every subtitle or type change.
            albumInfoLiveData?.removeObservers(viewLifecycleOwner)
            albumInfoLiveData = this
            removeObservers(viewLifecycleOwner);
            observe(viewLifecycleOwner, this@AlbumListHeaderFragment::updateAlbumInfo)
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the gradient so it matches the current night mode; before a color exists this
        // is a no-op.
        applyBackgroundGradient()
    }

    private fun applyBackgroundGradient() {
        mainColor ?: return
        // Night mode starts the fade at alpha 75 of 255, about 29%; any other mode starts at 128,
        // about 50%. Both fade to fully transparent at the bottom.
        when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> {
                val startColor = ColorUtils.setAlphaComponent(mainColor!!, 75)
                val endColor = ColorUtils.setAlphaComponent(mainColor!!, 0)
                val gradientDrawable = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(startColor, endColor)
                )
                binding.root.background = gradientDrawable
            }

            else -> {
                val startColor = ColorUtils.setAlphaComponent(mainColor!!, 128)
                val endColor = ColorUtils.setAlphaComponent(mainColor!!, 0)
                val gradientDrawable = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(startColor, endColor)
                )
                binding.root.background = gradientDrawable
            }
        }
    }

    // Blurs the cover and derives the header colors from the loaded bitmap.
    private fun renderImage(resource: Bitmap?) {
        // The two child coroutines run concurrently and are cancelled with the view lifecycle;
        // both require a non-null bitmap.
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                renderBlurredCover(resource!!)
            }
            launch {
                extractMainColor(resource!!)
            }
        }
    }

    suspend fun extractMainColor(bitmap: Bitmap) {
        withContext(Dispatchers.Default) {
            PaletteColorUtils.getDomainColor(bitmap)?.let {
                val hsl = floatArrayOf(0f, 0f, 0f)
                ColorUtils.colorToHSL(it.mainColor, hsl)
                // Index 2 is lightness, so any extracted color keeps its hue and saturation but is
                // set to 60% lightness.
                hsl[2] = 0.6f
                mainColor = ColorUtils.HSLToColor(hsl)
                // The UI updates below must run on the main thread, while extraction ran on
                // Dispatchers.Default.
                withMain {
                    applyBackgroundGradient()

                    // 255 * 0.4 gives an alpha of 102.
                    val colorWithApha30P = ColorUtils.setAlphaComponent(mainColor!!, (255 * 0.4).toInt())
                    binding.secondThumbnail.setBackgroundColor(colorWithApha30P)

                    // 255 * 0.2 gives an alpha of 51.
                    val colorWithApha15P = ColorUtils.setAlphaComponent(mainColor!!, (255 * 0.2).toInt())
                    binding.thirdThumbnail.setBackgroundColor(colorWithApha15P)
                }
            }
        }
    }

    suspend fun renderBlurredCover(bitmap: Bitmap) {
        withMain {
            // Shows a placeholder while the blur is computed off the main thread.
            binding.coverImage.setImageResource(R.drawable.album_list_cover_repalcer);
            val blurredBackground = withContext(Dispatchers.Default) {
                val albumCover = bitmap
                // Blurs a mutable copy so the caller's bitmap is left unchanged; RGB_565 is used
                // when the source config is null.
                val bitmapResult =
                    albumCover.copy(
                        albumCover.config ?: Bitmap.Config.RGB_565,
                        true
                    )
                val blur = RenderScriptBlur(requireContext())
                blur.blur(bitmapResult, 20f)
                // Releases the blur's resources right after its single use.
                blur.destroy()
                bitmapResult
            }
            binding.coverImage.setImageBitmap(blurredBackground)
        }
    }

}
