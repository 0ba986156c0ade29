/*
 * Adjusts settings screens for the system bars when window insets are dispatched. The status bar's
 * top inset goes through MainTabConfigurator.addCarOffset with CarUtils and becomes one view's top
 * margin. On two screens, the navigation bar's bottom inset also becomes bottom padding. The kind
 * given at construction picks the screen class the activity is cast to and the views that change,
 * so kind and activity must agree.
 */
package com.netease.briritec.activity.setting

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import com.netease.briritec.R
import com.netease.briritec.activity.MainTabConfigurator
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.utils.CarUtils

// Applies status bar and navigation bar insets to a settings screen; kind selects the screen.
class ActivityInsetsListener(val activity: FilmlyActivity, val kind: Int) : OnApplyWindowInsetsListener {
    /**
     * Runs on each inset dispatch and sets margins and padding to the current values instead of
     * adding to them, so repeated dispatches do not stack up; the insets are returned without
     * being consumed.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            0 -> {
                (activity as GeneralSettingActivity).apply {
                    binding.fourthLayout.apply {
                        // updateLayoutParams casts the view's layout params to
                        // ConstraintLayout.LayoutParams, so this view must sit directly inside a
                        // ConstraintLayout.
                        updateLayoutParams<ConstraintLayout.LayoutParams> {
                            topMargin = MainTabConfigurator.addCarOffset(CarUtils, insets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
                        }
                    }
                }
            }
            1 -> {
                (activity as LoginDevicesDetailActivity).apply {
                    // Looked up by id: the detail screen's binding has no scrollView/footerLayout fields (absent views are skipped).
                    binding.root.findViewById<View>(R.id.scrollView)?.apply {
                        updateLayoutParams<ConstraintLayout.LayoutParams> {
                            topMargin = MainTabConfigurator.addCarOffset(CarUtils, insets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
                        }
                    }

                    binding.root.findViewById<View>(R.id.footerLayout)?.apply {
                        // Only the bottom padding changes: a 48 px navigation bar gives 48 px of
                        // bottom padding, and left, top and right keep their values.
                        setPadding(paddingLeft, paddingTop, paddingRight, insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
                    }
                }
            }
            2 -> {
                (activity as LoginDevicesSettingActivity).apply {
                    binding.footerLayout.apply {
                        updateLayoutParams<ConstraintLayout.LayoutParams> {
                            topMargin = MainTabConfigurator.addCarOffset(CarUtils, 
                                insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                            )
                        }
                    }
                }
            }
            3 -> {
                (activity as PlaybackAndDownloadSettingActivity).apply {
                    binding.contentLayout.apply {
                        updateLayoutParams<ConstraintLayout.LayoutParams> {
                            topMargin = MainTabConfigurator.addCarOffset(CarUtils, 
                                insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                            )
                        }
                    }
                    binding.scrollView.apply {
                        setPadding(paddingLeft, paddingTop, paddingRight, insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
                    }
                }
            }
            else -> {
                (activity as SettingActivity).apply {
                    // Every kind outside 0 to 3, negative values included, is handled as the
                    // SettingActivity screen.
                    binding.aboutLayout.apply {
                        updateLayoutParams<ConstraintLayout.LayoutParams> {
                            topMargin = MainTabConfigurator.addCarOffset(CarUtils, insets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
                        }
                    }
                }
            }
        }
        return insets
    }
}
