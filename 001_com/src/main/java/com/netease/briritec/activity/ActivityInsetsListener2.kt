/*
 * Resizes and repositions the views of five screens from one window-insets callback, with the
 * integer kind choosing the screen: 0, 1, 2 and 3 each cast the stored activity to one screen
 * class, and any other value casts it to WebViewActivity. Header views take the status-bar or
 * system-bar top inset. Content views take the navigation-bar or system-bar bottom inset. The IME
 * bottom inset either pads the root, switching which views show, or becomes the web container's
 * bottom margin. For kind 2, display-cutout rects that overlap the favorite or share button widen
 * that button's start or end margin.
 */
package com.netease.briritec.activity

import android.graphics.Rect
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.netease.briritec.R
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.getThemeDimension
import com.ps.framework.utils.UIUtils
import kotlin.math.max

/**
 * Applies the window insets to the toolbar, content and bottom views of the activity selected by [kind].
 */
class ActivityInsetsListener2 (
    val activity: FilmlyActivity,
    val kind: Int
) : OnApplyWindowInsetsListener {
    /**
     * Each call recomputes every value from the incoming insets and assigns it directly instead of
     * adding to it, so repeated dispatches give the same layout. The insets come back unchanged.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            0 -> {
                // Smart cast: from here on, activity has the SmbConfigActivity type in this
                // branch. If kind does not match the activity's real class, the cast throws
                // ClassCastException.
                activity as SmbConfigActivity

                // Only the top padding comes from the insets. Left and right take the two CarUtils
                // values, and the bottom padding stays as it is.
                activity.binding.footerLayout.setPadding(
                    CarUtils.getScreenWidth(),
                    insets.getInsets(WindowInsetsCompat.Type.statusBars()).top,
                    CarUtils.getScreenDpi(),
                    activity.binding.footerLayout.paddingBottom
                )
                val layoutParams0 =
                    activity.binding.footerLayout.layoutParams as ConstraintLayout.LayoutParams
                // The footer grows by the status-bar height so its content sits below the bar. For
                // example, a theme dimension of 56 and a top inset of 24 give a height of 80.
                layoutParams0.height =
                    activity.getThemeDimension().toInt() + insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                layoutParams0.topMargin = CarUtils.getScreenHeight()
                activity.binding.footerLayout.layoutParams = layoutParams0
                activity.binding.formLayout.setPadding(
                    activity.binding.formLayout.paddingLeft,
                    activity.binding.formLayout.paddingTop,
                    activity.binding.formLayout.paddingRight,
                    insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                )
                // The IME bottom inset is 0 while the keyboard is hidden and about the keyboard's
                // height while it shows.
                val bottomPadding = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                activity.binding.root.setPadding(
                    activity.binding.root.paddingLeft,
                    activity.binding.root.paddingTop,
                    activity.binding.root.paddingRight,
                    bottomPadding
                )
                // While the keyboard is up, the form is removed from layout and the title takes
                // its place. INVISIBLE, unlike GONE, keeps the title's space reserved when the
                // keyboard is down.
                if (bottomPadding > 0) {
                    activity.binding.formLayout.visibility = View.GONE
                    activity.binding.titleText.visibility = View.VISIBLE
                } else {
                    activity.binding.formLayout.visibility = View.VISIBLE
                    activity.binding.titleText.visibility = View.INVISIBLE
                }
            }

            1 -> {
                activity as VideoDescActivity
                // Despite its name, statusInsets holds all system bars, so its bottom includes the
                // navigation bar used below.
                val statusInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val layoutParams3 =
                    activity.binding.bottomLayout.layoutParams as ConstraintLayout.LayoutParams
                // The top margin is whatever MainTabConfigurator.addCarOffset returns for the
                // CarUtils object and the system-bar top inset.
                layoutParams3.topMargin = MainTabConfigurator.addCarOffset(CarUtils, statusInsets.top)
                activity.binding.bottomLayout.layoutParams = layoutParams3
                activity.binding.scrollView.setPadding(
                    activity.binding.scrollView.paddingLeft,
                    activity.binding.scrollView.paddingTop,
                    activity.binding.scrollView.paddingRight,
                    statusInsets.bottom
                )
            }

            2 -> {
                activity as VideoDetailActivity
                // displayCutout is null when there is no cutout; both checks below then take their
                // else branch.
                val cutoutInsets = insets.displayCutout
                val statusInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

                val tag = "VideoDetailActivity"
                val padding = activity.resources.getDimensionPixelOffset(R.dimen.content_horizontal_padding)
                // increaseTag only labels the two log lines, so a reader can match lines written
                // during the same pass.
                val increaseTag = System.currentTimeMillis().hashCode()
                val favoriteRect = Rect()
                val shareRect = Rect()
                // getGlobalVisibleRect returns false when the view has no visible on-screen area.
                // In that case its cutout loop below never records a width.
                val shareRectVisibility = activity.binding.shareImage.getGlobalVisibleRect(shareRect)
                val favoriteRectVisibility = activity.binding.favoriteButton.getGlobalVisibleRect(favoriteRect)
                // The overlap search runs only when the cutout reserves space on the left.
                // Otherwise the start margin is just the left system-bar inset.
                if (cutoutInsets != null && cutoutInsets.safeInsetLeft != 0) {
                    // -1 marks that no cutout rect has overlapped the favorite button yet.
                    var maxWidth0 = -1
                    for (rect in cutoutInsets.boundingRects) {
                        if (favoriteRectVisibility) {
                            val intersectRect = Rect(rect)
                            // Rect.intersect overwrites its receiver, so the cutout rect is copied
                            // first. The width kept is the full cutout rect's width, not the width
                            // of the overlap.
                            if (intersectRect.intersect(favoriteRect)) {
                                maxWidth0 = max(maxWidth0, rect.width())
                            }
                        }
                    }

                    // With no overlapping rect, the favorite button keeps the margin it already
                    // had.
                    if (maxWidth0 != -1) {
                        Ln.logError(
                            tag,
                            "cutout, increase back margin start $increaseTag: $maxWidth0"
                        )
                        val layoutParams =
                            activity.binding.favoriteButton.layoutParams as ConstraintLayout.LayoutParams
                        // For example, an overlapping cutout 90 px wide and a left inset of 0 give
                        // a start margin of 90.
                        layoutParams.marginStart = maxWidth0 + statusInsets.left
                        activity.binding.favoriteButton.layoutParams = layoutParams
                    }
                } else {
                    val layoutParams =
                        activity.binding.favoriteButton.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.marginStart = statusInsets.left
                    activity.binding.favoriteButton.layoutParams = layoutParams
                }

                // This mirrors the left-side logic for the share button, using the right safe
                // inset and marginEnd.
                if (cutoutInsets != null && cutoutInsets.safeInsetRight != 0) {
                    var maxWidth1 = -1
                    for (rect in cutoutInsets.boundingRects) {
                        if (shareRectVisibility) {
                            val intersectRect = Rect(rect)
                            if (intersectRect.intersect(shareRect)) {
                                maxWidth1 = max(maxWidth1, rect.width())
                            }
                        }
                    }

                    if (maxWidth1 != -1) {
                        Ln.logError(
                            tag,
                            "cutout, increase more margin end $increaseTag: $maxWidth1"
                        )
                        val layoutParams =
                            activity.binding.shareImage.layoutParams as ConstraintLayout.LayoutParams
                        // Unlike the favorite button's start margin, the end margin also includes
                        // the content_horizontal_padding dimension. For example, 16 + 90 + 0 gives
                        // 106.
                        layoutParams.marginEnd = padding + maxWidth1 + statusInsets.right
                        activity.binding.shareImage.layoutParams = layoutParams
                    }
                } else {
                    val layoutParams =
                        activity.binding.shareImage.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.marginEnd = padding + statusInsets.right
                    activity.binding.shareImage.layoutParams = layoutParams
                }

                // The scroll view is padded at the bottom so its last content can scroll clear of
                // the navigation bar.
                activity.binding.scrollView.setPadding(
                    activity.binding.scrollView.paddingLeft,
                    activity.binding.scrollView.paddingTop,
                    activity.binding.scrollView.paddingRight,
                    statusInsets.bottom
                )
                // The bar's top padding adds the system-bar top inset to
                // CarUtils.getScreenHeight(), and its height below uses the same sum.
                activity.binding.bottomBar.setPadding(
                    CarUtils.getScreenWidth(),
                    statusInsets.top + CarUtils.getScreenHeight(),
                    CarUtils.getScreenDpi(),
                    activity.binding.bottomBar.paddingBottom
                )
                val bottomBarLayout =
                    activity.binding.bottomBar.layoutParams as ConstraintLayout.LayoutParams
                // For example, a top inset of 24, 44 dp at 2x density (88 px) and a CarUtils value
                // of 0 give a height of 112.
                bottomBarLayout.height = statusInsets.top + UIUtils.dipToPx(activity, 44f) +
                        CarUtils.getScreenHeight()
                activity.binding.bottomBar.layoutParams = bottomBarLayout
            }

            3 -> {
                // This branch follows the same steps as kind 0, with titleText as the header,
                // confirmButton as the padded content and messageText shown while the keyboard is
                // up.
                activity as WebDAVConfigActivity

                activity.binding.titleText.setPadding(
                    CarUtils.getScreenWidth(),
                    insets.getInsets(WindowInsetsCompat.Type.statusBars()).top,
                    CarUtils.getScreenDpi(),
                    activity.binding.titleText.paddingBottom
                )
                val lp = activity.binding.titleText.layoutParams as ConstraintLayout.LayoutParams
                lp.height = activity.getThemeDimension().toInt() +
                        insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                lp.topMargin = CarUtils.getScreenHeight()
                activity.binding.titleText.layoutParams = lp
                activity.binding.confirmButton.setPadding(
                    activity.binding.confirmButton.paddingLeft,
                    activity.binding.confirmButton.paddingTop,
                    activity.binding.confirmButton.paddingRight,
                    insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                )
                val bottomPadding = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                activity.binding.root.setPadding(
                    activity.binding.root.paddingLeft,
                    activity.binding.root.paddingTop,
                    activity.binding.root.paddingRight,
                    bottomPadding
                )
                if (bottomPadding > 0) {
                    activity.binding.confirmButton.visibility = View.GONE
                    activity.binding.messageText.visibility = View.VISIBLE
                } else {
                    activity.binding.confirmButton.visibility = View.VISIBLE
                    activity.binding.messageText.visibility = View.INVISIBLE
                }
            }

            else -> {
                // Every kind other than 0 to 3 reaches this branch, so any unexpected value is
                // treated as WebViewActivity.
                activity as WebViewActivity

                val statusInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                val layoutParams2 =
                    activity.binding.toolbar.layoutParams as ConstraintLayout.LayoutParams
                layoutParams2.topMargin = MainTabConfigurator.addCarOffset(CarUtils, statusInsets.top)
                activity.binding.toolbar.layoutParams = layoutParams2

                // The keyboard inset takes priority. For example, IME 800 and nav 48 give 800,
                // while IME 0 and nav 48 give 48.
                val navInsets = if (insets.getInsets(WindowInsetsCompat.Type.ime()).bottom > 0) {
                    insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                } else {
                    insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                }
                val layoutParams =
                    activity.binding.webContainer.layoutParams as ConstraintLayout.LayoutParams
                // A bottom margin, rather than padding, shrinks the web container itself so that
                // its bottom edge sits above the keyboard or navigation bar.
                layoutParams.bottomMargin = navInsets
                activity.binding.webContainer.layoutParams = layoutParams
            }
        }


        return insets
    }
}
