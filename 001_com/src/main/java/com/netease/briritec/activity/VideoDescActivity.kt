/*
 * Full-screen text page for a video description. start packs a title, a description and two
 * optional colors into intent extras. onCreate reads them back to fill the title and the
 * description, which is passed through StringUtils.joinSegments, and to paint a top-to-bottom
 * gradient behind coverImage. The status and navigation bars are set to a non-light appearance,
 * and the back button finishes the activity.
 */
package com.netease.briritec.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.updatePadding
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityVideoDescBinding
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.StringUtils

class VideoDescActivity : FilmlyActivity() {
    lateinit var binding: ActivityVideoDescBinding

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVideoDescBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.root,
            ActivityInsetsListener2(this, 1)
        )
        // Setting false asks for light bar icons, the variant meant for dark backgrounds.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = false
        // A missing description extra skips joinSegments and sets the text to null.
        binding.descText.text = intent.getStringExtra(EXTRAS_CONTENT)?.let { StringUtils.joinSegments(it) }
        binding.bottomLayout.updatePadding(
            left = CarUtils.getScreenWidth(),
            right = CarUtils.getScreenDpi()
        )
        binding.titleText.text = intent.getStringExtra(EXTRAS_TITLE)

        binding.backButton.setOnClickListener { finish() }

        // If a color extra is absent, the poster side falls back to #686878 and the mask side to
        // #4B4B56; index 0 is the top of the gradient and index 1 the bottom.
        val colors = intArrayOf(
            intent.getIntExtra(EXTRAS_POSTER_COLOR, Color.parseColor("#686878")),
            intent.getIntExtra(EXTRAS_MASK_COLOR, Color.parseColor("#4B4B56"))
        )
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM, colors
        )
        binding.coverImage.background = gradientDrawable
    }

    companion object {
        /**
         * Extra keys shared by start and onCreate; both sides must use these same constants.
         */
        private const val EXTRAS_TITLE = "EXTRAS_TITLE"
        private const val EXTRAS_CONTENT = "EXTRAS_CONTENT"
        private const val EXTRAS_POSTER_COLOR = "EXTRAS_POSTER_COLOR"
        private const val EXTRAS_MASK_COLOR = "EXTRAS_MASK_COLOR"

        fun start(
            context: Context,
            title: String,
            desc: String,
            @ColorInt posterColor: Int?,
            @ColorInt maskColor: Int?
        ) {
            context.startActivity(
                Intent(context, VideoDescActivity::class.java).apply {
                    putExtra(EXTRAS_TITLE, title)
                    putExtra(EXTRAS_CONTENT, desc)
                    // posterColor and maskColor are nullable, so they are stored as boxed values;
                    // a null one makes getIntExtra in onCreate return its default.
                    putExtra(EXTRAS_POSTER_COLOR, posterColor)
                    putExtra(EXTRAS_MASK_COLOR, maskColor)
                }
            )
        }
    }
}
