/*
 * Builds a settings screen with three theme rows and a fourth padded row, binding its views by
 * hand and setting the row icons from the stored theme. Each theme row gets a
 * GeneralSettingClickHandler with its own index. The companion functions apply a theme in a fixed
 * order: redraw the icons, save the choice through SharedPref, set the platform night mode on API
 * 31 and later, then set the AppCompat default night mode.
 */
package com.netease.briritec.activity.setting

import android.app.UiModeManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.updatePadding
import androidx.viewbinding.ViewBindings
import com.netease.briritec.R
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityGeneralSettingBinding
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.setOnClick
import kotlin.NoWhenBranchMatchedException

class GeneralSettingActivity : FilmlyActivity() {
    /**
     * Assigned in onCreate; any access before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityGeneralSettingBinding

    /**
     * Gives exactly one of the three icons resource 2131231459 and the other two 2131231460,
     * picked by enum ordinal: ordinal 0 selects the second icon, 1 the third and 2 the first. Any
     * other ordinal throws NoWhenBranchMatchedException, so a new ThemeMode constant needs its own
     * branch here.
     */
    fun updateThemeIcons(theme: SharedPref.ThemeMode) {
        when (theme.ordinal) {
            0 -> {
                binding.secondIcon.setImageResource(2131231459)
                binding.thirdIcon.setImageResource(2131231460)
                binding.firstIcon.setImageResource(2131231460)
            }

            1 -> {
                binding.secondIcon.setImageResource(2131231460)
                binding.thirdIcon.setImageResource(2131231459)
                binding.firstIcon.setImageResource(2131231460)
            }

            2 -> {
                binding.secondIcon.setImageResource(2131231460)
                binding.thirdIcon.setImageResource(2131231460)
                binding.firstIcon.setImageResource(2131231459)
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated without a parent; each view the layout must contain is then looked up, and a
        // missing one aborts with a NullPointerException that names the resource.
        val rootView = layoutInflater.inflate(R.layout.activity_general_setting, null, false)
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))

        val backButton = ViewBindings.findChildViewById<AppCompatImageButton>(rootView, R.id.back_button)
            ?: throw missingView(R.id.back_button)
        val firstLayout = ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.first_layout)
            ?: throw missingView(R.id.first_layout)
        val firstIcon = ViewBindings.findChildViewById<AppCompatImageView>(rootView, R.id.first_icon)
            ?: throw missingView(R.id.first_icon)
        // Titles, descriptions and the divider are only checked for presence; the binding keeps no
        // reference to them.
        ViewBindings.findChildViewById<TextView>(rootView, R.id.first_title)
            ?: throw missingView(R.id.first_title)
        ViewBindings.findChildViewById<View>(rootView, R.id.first_line)
            ?: throw missingView(R.id.first_line)
        val secondLayout = ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.second_layout)
            ?: throw missingView(R.id.second_layout)
        val secondIcon = ViewBindings.findChildViewById<AppCompatImageView>(rootView, R.id.second_icon)
            ?: throw missingView(R.id.second_icon)
        ViewBindings.findChildViewById<TextView>(rootView, R.id.second_title)
            ?: throw missingView(R.id.second_title)
        ViewBindings.findChildViewById<TextView>(rootView, R.id.second_desc)
            ?: throw missingView(R.id.second_desc)
        val thirdLayout = ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.third_layout)
            ?: throw missingView(R.id.third_layout)
        val thirdIcon = ViewBindings.findChildViewById<AppCompatImageView>(rootView, R.id.third_icon)
            ?: throw missingView(R.id.third_icon)
        ViewBindings.findChildViewById<TextView>(rootView, R.id.third_title)
            ?: throw missingView(R.id.third_title)
        ViewBindings.findChildViewById<TextView>(rootView, R.id.third_desc)
            ?: throw missingView(R.id.third_desc)
        val fourthLayout = ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.fourth_layout)
            ?: throw missingView(R.id.fourth_layout)
        // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
        val rootLayout = rootView as ConstraintLayout
        binding =
            ActivityGeneralSettingBinding(
                rootLayout,
                backButton,
                firstLayout,
                firstIcon,
                secondLayout,
                secondIcon,
                thirdLayout,
                thirdIcon,
                fourthLayout
            )

        setContentView(rootLayout)

        ViewCompat.setOnApplyWindowInsetsListener(binding.root, ActivityInsetsListener(this, 0))
        binding.fourthLayout.updatePadding(left = CarUtils.getScreenWidth(), right = CarUtils.getScreenDpi())
        binding.backButton.setOnClickListener(BackNavigationClickListener(this, 0))
        // Rows get handler indices out of visual order (second row 0, third row 1, first row 2),
        // the same pairing of index to row that updateThemeIcons uses for ordinals.
        binding.secondLayout.setOnClick(true, GeneralSettingClickHandler(this, 0))
        binding.thirdLayout.setOnClick(true, GeneralSettingClickHandler(this, 1))
        binding.firstLayout.setOnClick(true, GeneralSettingClickHandler(this, 2))

        // theme_mode defaults to 0 when unset; a stored id with no entry in ThemeMode.byId yields
        // null, and the cast then throws, ending onCreate.
        val preferences = SharedPref.pref
        val theme = preferences.getInt("theme_mode", 0)
        updateThemeIcons(SharedPref.ThemeMode.byId[theme] as SharedPref.ThemeMode)
    }

    companion object {
        /**
         * Icons change first, then the choice is saved. UiModeManager.setApplicationNightMode
         * exists only from API 31, so older devices rely on AppCompatDelegate alone, whose setting
         * applies process-wide.
         */
        fun setLightTheme(activity: GeneralSettingActivity, view: View) {
            val theme = SharedPref.ThemeMode.LIGHT

            activity.updateThemeIcons(theme)
            SharedPref.setThemeMode(theme)
            // If the service lookup returns null, only the AppCompat call below takes effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val uiModeManager = activity.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
                uiModeManager?.setApplicationNightMode(UiModeManager.MODE_NIGHT_NO)
            }
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }

        /**
         * Pairs the platform MODE_NIGHT_AUTO with AppCompat MODE_NIGHT_FOLLOW_SYSTEM.
         */
        fun setFollowSystemTheme(activity: GeneralSettingActivity, view: View) {
            val theme = SharedPref.ThemeMode.FOLLOW_SYSTEM
            activity.updateThemeIcons(theme)
            SharedPref.setThemeMode(theme)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val uiModeManager = activity.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
                uiModeManager?.setApplicationNightMode(UiModeManager.MODE_NIGHT_AUTO)
            }
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }

        /**
         * Follows the same sequence as the light setter; across the three setters only the enum
         * value and the two night-mode constants differ.
         */
        fun setDarkTheme(activity: GeneralSettingActivity, view: View) {
            val theme = SharedPref.ThemeMode.DARK

            activity.updateThemeIcons(theme)
            SharedPref.setThemeMode(theme)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val uiModeManager = activity.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
                uiModeManager?.setApplicationNightMode(UiModeManager.MODE_NIGHT_YES)
            }
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }
    }


}
