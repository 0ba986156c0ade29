/*
 * Shows a poster image over colored overlays, loads that image through Glide from a list of
 * candidate URLs, and derives accent colors from the poster's bottom strip. loadPosterFromUrls
 * loads the first URL and passes the rest of the iterator to a PosterUrlLoadAction used as the
 * load callback. startCalculatePosterColor copies and crops the bitmap, extracts a main color,
 * derives logo and button colors in HSL, and then, on the main thread, shows the image and calls
 * the abstract select hooks. binding is assigned in onCreateView, so every method touching it
 * needs the view created first. onViewCreated installs the GradientDrawable that the animated
 * color paths later read back.
 */
package com.netease.briritec.fragment

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.ColorInt
import androidx.annotation.Size
import androidx.annotation.UiThread
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.netease.cloudmusic.palettecolor.PaletteColorUtils
import com.netease.briritec.R
import com.netease.briritec.core.BaseFragment
import com.netease.filmlytv.database.dao.DaoLambdaDispatcher
import com.netease.briritec.databinding.FragmentVideoPosterBinding
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.intoCapped
import com.netease.libclouddisk.request.emby.EmbyUtils
import com.ps.framework.utils.VersionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

abstract class BaseVideoPosterFragment : BaseFragment() {

    /**
     * Assigned only in onCreateView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentVideoPosterBinding

    companion object {
        const val DEFAULT_INDEX = 0
        /**
         * Builds a 16-stop gradient of one color whose alpha eases from 0 up to 255; with the
         * default TOP_BOTTOM orientation the transparent end is at the top.
         */
        fun createPosterGradient(@ColorInt color: Int): GradientDrawable {
            val gradient = GradientDrawable()
            val colors = intArrayOf(
                ColorUtils.setAlphaComponent(color, 0),
                ColorUtils.setAlphaComponent(color, 2),
                ColorUtils.setAlphaComponent(color, 10),
                ColorUtils.setAlphaComponent(color, 22),
                ColorUtils.setAlphaComponent(color, 40),
                ColorUtils.setAlphaComponent(color, 63),
                ColorUtils.setAlphaComponent(color, 89),
                ColorUtils.setAlphaComponent(color, 114),
                ColorUtils.setAlphaComponent(color, 140),
                ColorUtils.setAlphaComponent(color, 165),
                ColorUtils.setAlphaComponent(color, 191),
                ColorUtils.setAlphaComponent(color, 214),
                ColorUtils.setAlphaComponent(color, 232),
                ColorUtils.setAlphaComponent(color, 244),
                ColorUtils.setAlphaComponent(color, 252),
                ColorUtils.setAlphaComponent(color, 255)
            )

            // On Q and later the stops get explicit offsets: 0.0, 0.02, then steps of 0.07 up to
            // 1.0. Older versions spread the stops evenly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                gradient.setColors(
                    colors, floatArrayOf(
                        0.0f, 0.0f + 0.02f, 0.09f, 0.16f, 0.23f, 0.30f, 0.37f, 0.44f, 0.51f,
                        0.58f, 0.65f, 0.72f, 0.79f, 0.86f, 0.93f, 1.0f
                    )
                )
            } else {
                gradient.colors = colors
            }

            return gradient
        }
    }

    fun applyBackgroundColor(@ColorInt color: Int, animated: Boolean) {
        // Without animation, or below Nougat, both overlays are replaced at once with no
        // transition.
        if (!animated || !VersionUtils.isAtLeastNougat()) {
            binding.bottomOverlay.background = createPosterGradient(color)
            binding.topOverlay.background = ColorDrawable(color)
        } else {
            // Starts from the gradient's last, fully opaque stop, with 0 if it has no colors; the
            // cast throws if the background is not a GradientDrawable.
            val bottomGradientChunk =
                (binding.bottomOverlay.background as GradientDrawable).colors?.lastOrNull() ?: 0
            val bottomColor = ValueAnimator.ofArgb(bottomGradientChunk, color)
            // Tag 0 separates these updates from the side animation, which uses tag 1.
            bottomColor.addUpdateListener(PosterGradientAnimationListener(this, 0))
            bottomColor.interpolator = AccelerateDecelerateInterpolator()
            bottomColor.duration = 300
            bottomColor.start()
        }
    }

    fun applySideGradient(@ColorInt color: Int) {
        if (!VersionUtils.isAtLeastNougat()) {
            // Flipped to BOTTOM_TOP so the opaque end of the gradient sits at the top of the side
            // overlay.
            binding.sideOverlay.background = createPosterGradient(color).apply {
                orientation = GradientDrawable.Orientation.BOTTOM_TOP
            }
        } else {
            // The animation starts from the last color of the bottom overlay gradient
            val sideGradientChunk =
                (binding.bottomOverlay.background as GradientDrawable).colors?.lastOrNull() ?: 0
            val sideColor = ValueAnimator.ofArgb(sideGradientChunk, color)
            sideColor.addUpdateListener(PosterGradientAnimationListener(this, 1))
            sideColor.interpolator = AccelerateDecelerateInterpolator()
            sideColor.duration = 300
            sideColor.start()
        }
    }

    /**
     * Wraps the URL in PosterGlideUrl so Glide caches by the query-less key; the result lambda
     * builds a DaoLambdaDispatcher from this fragment, 8 and the callback and invokes it with the
     * lambda's receiver.
     */
    fun loadPosterImage(url: GlideUrl, callback: PosterUrlLoadAction) {
        (
            Glide.with(requireContext()).asBitmap().load(
                PosterGlideUrl(url)
            )).intoCapped(
            binding.posterImage,
            { DaoLambdaDispatcher(this@BaseVideoPosterFragment, 8, callback).invoke(this) }
        )
    }

    fun loadPosterFromUrls(@Size(min = 1) imageUrls: List<GlideUrl>) {
        // The @Size annotation is only a lint hint, so an empty list is still guarded here.
        if (imageUrls.isEmpty()) {
            return
        }

        val iterator = imageUrls.iterator()
        // The first URL is stored in a Ref shared with the callback and also kept here, so it can
        // be passed to loadPosterImage. For [a, b, c], a is loaded and the callback gets an
        // iterator already positioned at b.
        lateinit var refSuccessUrl: Ref.ObjectRef<GlideUrl>
        val callback = PosterUrlLoadAction(iterator, Ref.ObjectRef<GlideUrl>().apply {
            element = iterator.next().also { refSuccessUrl = this }
        }, this)
        loadPosterImage(refSuccessUrl.element, callback)
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false; the fragment manager attaches the returned view.
        val rootView = inflater.inflate(R.layout.fragment_video_poster, container, false)

        val binding = FragmentVideoPosterBinding.bind(rootView)
        this.binding = binding
        return binding.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sets a non-animated gradient first, so bottomOverlay holds a GradientDrawable before any
        // animated call casts it.
        applyBackgroundColor(ContextCompat.getColor(requireContext(), R.color.poster_background), false)

        ViewCompat.setOnApplyWindowInsetsListener(binding.root, MultiCallbackDispatcher(this, 0, view))
    }

    private suspend fun selectThumbOnMain(@ColorInt posterColor: Int) {
        withContext(Dispatchers.Main) {
            selectThumb(posterColor)
        }
    }

    /**
     * Only the copy runs on Dispatchers.Default; cropping, palette extraction and HSL math run in
     * the caller's context.
     */
    suspend fun startCalculatePosterColor(origin: Bitmap) {
        var croppedBitmap: Bitmap? = null
        try {
            val copy = withContext(Dispatchers.Default) {
                // A mutable copy, falling back to ARGB_8888 when the source has no config; the
                // origin bitmap is left untouched.
                origin.copy(origin.config ?: Bitmap.Config.ARGB_8888, true)
            }
            val imageWidth = copy.width
            val imageHeight = copy.height
            val width = binding.posterImage.width
            val height = binding.posterImage.height

            // The view's aspect ratio drives the crop; for example, a 1080×1920 view gives 0.5625.
            val targetRatio = width.toFloat() / height

            val cropper = BitmapCropper(imageWidth, imageHeight, targetRatio, height, width, copy)
            croppedBitmap = cropper.invoke()

            // Only the bottom strip of the poster is used for color extraction
            val analyzableBitmap = if (EmbyUtils.getBooleanResource(R.bool.is_landscape)) {
                // Landscape samples the bottom fifth: with a cropped height of 1000, rows 800 to
                // 999.
                Bitmap.createBitmap(
                    croppedBitmap, 0,
                    croppedBitmap.height * 4 / 5,
                    croppedBitmap.width, croppedBitmap.height / 5
                )
            } else {
                // Portrait samples only the bottom tenth: with a cropped height of 1000, rows 900
                // to 999.
                Bitmap.createBitmap(
                    croppedBitmap,
                    0, croppedBitmap.height * 9 / 10,
                    croppedBitmap.width, croppedBitmap.height / 10
                )
            }

            croppedBitmap.recycle()
            // Nulled so the finally block does not touch a bitmap that is already recycled.
            croppedBitmap = null

            // Non-release builds dump the sampled strip to a private file. WEBP_LOSSLESS needs API
            // 30, hence the R check. A detached fragment returns here before any color is applied.
            if (AppUtils.isNotReleaseBuild() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val context = this.context ?: return
                context.openFileOutput("bottomRegion.webp", Context.MODE_PRIVATE)
                    .use { fileOutputStream ->
                        analyzableBitmap.compress(
                            Bitmap.CompressFormat.WEBP_LOSSLESS,
                            100,
                            fileOutputStream
                        )
                    }
            }

            val domainColor = PaletteColorUtils.getDomainColor(analyzableBitmap)
            analyzableBitmap.recycle()

            // Without a palette result, the method returns before the image is set and before any
            // hook is called.
            if (domainColor == null) {
                return
            }

            @ColorInt val posterColor = domainColor.mainColor

            val background = FloatArray(3)
            ColorUtils.colorToHSL(posterColor, background)

            @ColorInt val backdropColor = posterColor

            // Saturation and lightness are scaled to 0..100 for the formula below.
            val saturation = background[1] * 100
            val luminance = background[2] * 100

            // Saturation is scaled down depending on lightness, lightness is dimmed
            @ColorInt val logoColor = ColorUtils.HSLToColor(
                floatArrayOf(
                    background[0],
                    saturation *
                            (((100 - luminance) / 100 * 2 + 0.04f) / 100).let {
                                if (it > 1.0f) {
                                    1.0f
                                } else {
                                    it
                                }
                            },
                    background[2] / 1.4f
                )
            )

            // Same saturation rule as the logo, but the dimmed lightness is capped at 0.55: L=0.9
            // gives 0.643, which becomes 0.55.
            @ColorInt val buttonColor = ColorUtils.HSLToColor(
                floatArrayOf(
                    background[0],
                    saturation *
                            (((100 - luminance) / 100 * 2 + 0.04f) / 100).let {
                                if (it > 1.0f) {
                                    1.0f
                                } else {
                                    it
                                }
                            },
                    background[2].let {
                        val dimmedLuminance = it / 1.4f
                        if (dimmedLuminance > 0.55f) 0.55f else dimmedLuminance
                    }
                )
            )

            withContext(Dispatchers.Main) {
                val imageRatio = imageWidth.toFloat() / imageHeight

                // When the image is narrower than the view's ratio, it is scrolled by half the
                // height difference after scaling to view width. For a 1000×2000 image in a
                // 1080×1920 view, the scaled height is 2160 and scrollY is −120.
                if (imageRatio < targetRatio) {
                    val scaledHeight = width.toFloat() / imageWidth * imageHeight
                    val overflow = height - scaledHeight
                    binding.posterImage.scrollY = overflow.toInt() / 2
                }
                // The uncropped copy is displayed; the crop was used only for color sampling.
                binding.posterImage.setImageBitmap(copy)

                selectBackdrop(backdropColor)
                selectLogo(logoColor)
                selectPoster(buttonColor)
            }
        } catch (oom: OutOfMemoryError) {
            // An out-of-memory error ends the calculation silently, with no hooks called. Other
            // exceptions still propagate after the finally block.
            oom.printStackTrace()
        } finally {
            // Recycles the crop only when an error skipped the early recycle above.
            croppedBitmap?.let {
                if (it.isRecycled.not()) {
                    it.recycle()
                }
            }
        }
    }

    @UiThread
    abstract fun selectBackdrop(@ColorInt posterColor: Int)

    @UiThread
    abstract fun selectPoster(@ColorInt buttonColor: Int)

    @UiThread
    abstract fun selectLogo(@ColorInt logoColor: Int)

    @UiThread
    abstract fun selectThumb(@ColorInt thumbColor: Int)

    /**
     * Keeps the wrapped URL's string and headers, so requests are unchanged and only the cache key
     * differs.
     */
    class PosterGlideUrl(
        url: GlideUrl
    ) : GlideUrl(url.toStringUrl(), com.bumptech.glide.load.model.Headers { url.headers }) {
        // Cache key without the query part
        val sanitizedUrl = run {
            val url = url.toStringUrl()
            // For "a/b.jpg?w=300" the key becomes "a/b.jpg", so URLs that differ only in their
            // query share one cache entry.
            if (url.contains("?")) {
                url.substringBefore("?")
            } else {
                url
            }
        }

        // Glide uses this key for both memory and disk cache lookups.
        override fun getCacheKey(): String {
            return sanitizedUrl
        }
    }
}
