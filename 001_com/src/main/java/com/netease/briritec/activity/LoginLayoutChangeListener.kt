/*
 * Reacts to layout changes on a login screen by switching between a roomy and a compact
 * arrangement of its views, with kind choosing which activity it casts to. Kinds 0 and 1 show or
 * hide an image and rebuild a vertical constraint chain with a ConstraintSet at a 560dp height
 * threshold. Kind 2 measures the logo's aspect ratio and then either calls setActivityTransition
 * or posts a LoginGuideLayoutRunnable. Any other kind rewires four views' ConstraintLayout params
 * at a 360dp threshold. The cast in each branch throws ClassCastException if kind does not match
 * the activity passed in.
 */
package com.netease.briritec.activity

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import androidx.constraintlayout.widget.ConstraintSet
import com.netease.briritec.R
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.log.Ln
import com.ps.framework.utils.UIUtils

// Shared layout-change handler of the login screens; kind picks the screen.
class LoginLayoutChangeListener(val activity: FilmlyActivity, val kind: Int) :
    View.OnLayoutChangeListener {
    /**
     * Called after a layout pass of the view this listener is attached to; the new and old bounds
     * are in pixels relative to that view's parent, so right minus left gives a width.
     */
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        when (kind) {
            0 -> {
                (activity as AuthActivity).apply {
                    // Despite their names, these hold the new width and height of the observed
                    // view v, not of iconImage.
                    val imageWidth = right - left
                    val imageHeight = bottom - top
                    // Only a change in size goes further; a pass that merely moves the view or
                    // repeats the same size returns here.
                    if (imageWidth == oldRight - oldLeft && imageHeight == oldBottom - oldTop) {
                        return
                    }
                    // This is the pixel width the image gets when it is shown, read from a
                    // dimension resource.
                    val targetWidth = resources.getDimensionPixelSize(R.dimen.sdk_login_width)
                    // Worked case: if 560dp comes to 1120 px and the view grows to 1300 px tall,
                    // the image is shown; if the view then shrinks to 1000 px, the else branch
                    // hides it.
                    if (imageHeight > UIUtils.dipToPx(v.context, 560f)) {
                        // If the image is already visible at the target width, an earlier pass has
                        // done the work, so the constraint set is not rebuilt.
                        if (binding.iconImage.visibility == View.VISIBLE &&
                            binding.iconImage.width == targetWidth
                        ) {
                            return
                        }
                        Ln.logError("AuthActivity", "display sdk login image")
                        binding.iconImage.visibility = View.VISIBLE
                        // The width is fixed and the height follows from the dimension ratio
                        // string, so the image keeps the same proportions on every screen that
                        // shows it.
                        binding.iconImage.layoutParams =
                            (binding.iconImage.layoutParams as LayoutParams).apply {
                                width = targetWidth
                                dimensionRatio = "1350:1155"
                            }
                        // Cloning copies the layout's current constraints, so applyTo changes only
                        // the connections named here. Those connections form a top-to-bottom chain
                        // of scroll_view, sdk_view and button_layout between the parent's edges,
                        // with cancel_button pinned to the top.
                        ConstraintSet().apply {
                            clone(binding.contentLayout)
                            connect(R.id.cancel_button, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                            connect(R.id.scroll_view, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                            connect(R.id.scroll_view, ConstraintSet.BOTTOM, R.id.sdk_view, ConstraintSet.TOP)
                            connect(R.id.sdk_view, ConstraintSet.TOP, R.id.scroll_view, ConstraintSet.BOTTOM)
                            connect(R.id.sdk_view, ConstraintSet.BOTTOM, R.id.button_layout, ConstraintSet.TOP)
                            connect(R.id.button_layout, ConstraintSet.TOP, R.id.sdk_view, ConstraintSet.BOTTOM)
                            connect(R.id.button_layout, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                            // The scroll view's default height mode gets the same value in both
                            // the show and hide paths, so toggling the image does not change how
                            // that height is resolved.
                            getConstraint(R.id.scroll_view).layout.heightDefault = 2
                            applyTo(binding.contentLayout)
                        }
                    } else if (imageHeight <= UIUtils.dipToPx(v.context, 560f)) {
                        // Hiding happens only once: after iconImage is GONE, later shrinks skip
                        // all of this.
                        if (binding.iconImage.visibility == View.VISIBLE) {
                            Ln.logError("AuthActivity", "hide sdk login image")
                            binding.iconImage.visibility = View.GONE
                            // Clearing the ratio keeps the width set by the show path, but the
                            // height is no longer derived from it.
                            binding.iconImage.layoutParams =
                                (binding.iconImage.layoutParams as LayoutParams).apply {
                                    dimensionRatio = null
                                }
                            // In this set sdk_view is anchored only to the parent's top and left
                            // out of the links, so the chain runs straight from scroll_view to
                            // button_layout.
                            ConstraintSet().apply {
                                clone(binding.contentLayout)
                                connect(R.id.cancel_button, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                                connect(R.id.sdk_view, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                                connect(R.id.scroll_view, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                                connect(R.id.scroll_view, ConstraintSet.BOTTOM, R.id.button_layout, ConstraintSet.TOP)
                                connect(R.id.button_layout, ConstraintSet.TOP, R.id.scroll_view, ConstraintSet.BOTTOM)
                                connect(R.id.button_layout, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                                getConstraint(R.id.scroll_view).layout.heightDefault = 2
                                applyTo(binding.contentLayout)
                            }
                        }
                    }
                }
            }
            // This branch repeats kind 0 step for step on GuangyaLoginActivity's binding, and only
            // the log tag differs, so the two branches stay in step only if they are edited
            // together.
            1 -> {
                (activity as GuangyaLoginActivity).apply {
                    val imageWidth = right - left
                    val imageHeight = bottom - top
                    if (imageWidth == oldRight - oldLeft && imageHeight == oldBottom - oldTop) {
                        return
                    }
                    val targetWidth = resources.getDimensionPixelSize(R.dimen.sdk_login_width)
                    if (imageHeight > UIUtils.dipToPx(v.context, 560f)) {
                        if (binding.iconImage.visibility == View.VISIBLE &&
                            binding.iconImage.width == targetWidth
                        ) {
                            return
                        }
                        Ln.logError("GuangyaLoginActivity", "display sdk login image")
                        binding.iconImage.visibility = View.VISIBLE
                        binding.iconImage.layoutParams =
                            (binding.iconImage.layoutParams as LayoutParams).apply {
                                width = targetWidth
                                dimensionRatio = "1350:1155"
                            }
                        // This builds the same three-view chain as the kind 0 show path:
                        // scroll_view, sdk_view, then button_layout.
                        ConstraintSet().apply {
                            clone(binding.contentLayout)
                            connect(R.id.cancel_button, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                            connect(R.id.scroll_view, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                            connect(R.id.scroll_view, ConstraintSet.BOTTOM, R.id.sdk_view, ConstraintSet.TOP)
                            connect(R.id.sdk_view, ConstraintSet.TOP, R.id.scroll_view, ConstraintSet.BOTTOM)
                            connect(R.id.sdk_view, ConstraintSet.BOTTOM, R.id.button_layout, ConstraintSet.TOP)
                            connect(R.id.button_layout, ConstraintSet.TOP, R.id.sdk_view, ConstraintSet.BOTTOM)
                            connect(R.id.button_layout, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                            getConstraint(R.id.scroll_view).layout.heightDefault = 2
                            applyTo(binding.contentLayout)
                        }
                    } else if (imageHeight <= UIUtils.dipToPx(v.context, 560f)) {
                        if (binding.iconImage.visibility == View.VISIBLE) {
                            Ln.logError("GuangyaLoginActivity", "hide sdk login image")
                            binding.iconImage.visibility = View.GONE
                            binding.iconImage.layoutParams =
                                (binding.iconImage.layoutParams as LayoutParams).apply {
                                    dimensionRatio = null
                                }
                            ConstraintSet().apply {
                                clone(binding.contentLayout)
                                connect(R.id.cancel_button, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                                connect(R.id.sdk_view, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                                connect(R.id.scroll_view, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                                connect(R.id.scroll_view, ConstraintSet.BOTTOM, R.id.button_layout, ConstraintSet.TOP)
                                connect(R.id.button_layout, ConstraintSet.TOP, R.id.scroll_view, ConstraintSet.BOTTOM)
                                connect(R.id.button_layout, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                                getConstraint(R.id.scroll_view).layout.heightDefault = 2
                                applyTo(binding.contentLayout)
                            }
                        }
                    }
                }
            }
            // Unlike kinds 0 and 1, this branch ignores both the old bounds and v's bounds and
            // reads sizes from the binding instead, so its work is repeated on every layout pass.
            2 -> {
                (activity as LoginGuideActivity).apply {
                    // A zero width or height means the logo has not been laid out yet; skipping
                    // that case keeps the division below from giving an infinite or NaN ratio.
                    if (binding.logoImage.width != 0 && binding.logoImage.height != 0) {
                        // Example: a logo 800 px wide and 600 px tall gives a ratio of about 1.33.
                        val aspectRatio = binding.logoImage.width.toFloat() / binding.logoImage.height
                        // Both conditions must hold: the ratio lies in the fixed range and the
                        // root is taller than 680dp. The 800 by 600 logo on a tall root passes
                        // this first test.
                        if (aspectRatio.toDouble() in 0.5494505494505494..1.9607843137254901 &&
                                binding.rootLayout.height > UIUtils.dipToPx(activity, 680f)) {
                            setActivityTransition(aspectRatio)
                        } else if (binding.rootLayout.height > UIUtils.dipToPx(activity, 680f)) {
                            // A logo wider than 600dp still gets the transition despite its ratio;
                            // narrower logos fall through to the runnable.
                            if (binding.logoImage.width > UIUtils.dipToPx(activity, 600f)) {
                                setActivityTransition(aspectRatio)
                            } else if (binding.logoImage.visibility != View.INVISIBLE) {
                                binding.buttonRow.post(LoginGuideLayoutRunnable(this, 0))
                            }
                        } else if (binding.logoImage.visibility != View.INVISIBLE) {
                            binding.buttonRow.post(LoginGuideLayoutRunnable(this, 0))
                        }
                    }
                }
            }
            else -> {
                (activity as M115LoginActivity).apply {
                    // A change to any edge goes further, including a pure move; a pass with
                    // identical bounds leaves all params untouched.
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        // With content height below 360dp the screen switches to a compact
                        // arrangement with the logo beside the text; at or above it, the screen
                        // uses a stacked arrangement.
                        if (binding.contentLayout.height < UIUtils.dipToPx(activity, 360f)) {
                            // The title is placed to the right of the logo with its bottom at the
                            // logo's top, a fixed 324dp width and no end margin.
                            binding.titleText.layoutParams = (binding.titleText.layoutParams as LayoutParams).apply {
                                width = UIUtils.dipToPx(activity, 324f)
                                marginStart = UIUtils.dipToPx(activity, 40f)
                                marginEnd = 0
                                bottomToTop = R.id.logo_image
                                bottomToBottom = LayoutParams.UNSET
                                startToEnd = R.id.logo_image
                                startToStart = LayoutParams.UNSET
                                verticalBias = 0.5f
                            }
                            binding.hintText.layoutParams = (binding.hintText.layoutParams as LayoutParams).apply {
                                bottomToTop = R.id.logo_image
                            }
                            // The logo is held to the parent's top and bottom and sits to the left
                            // of hint_text; topToBottom is unset so the logo no longer hangs below
                            // the title.
                            binding.logoImage.layoutParams = (binding.logoImage.layoutParams as LayoutParams).apply {
                                topMargin = 0
                                bottomToBottom = LayoutParams.PARENT_ID
                                endToStart = R.id.hint_text
                                endToEnd = LayoutParams.UNSET
                                topToTop = LayoutParams.PARENT_ID
                                topToBottom = LayoutParams.UNSET
                            }
                            // The button stretches between hint_text's start and end edges, sits
                            // below the logo and is held to the parent's bottom.
                            binding.loginButton.layoutParams = (binding.loginButton.layoutParams as LayoutParams).apply {
                                width = LayoutParams.MATCH_CONSTRAINT
                                topMargin = UIUtils.dipToPx(activity, 12f)
                                bottomToBottom = LayoutParams.PARENT_ID
                                endToEnd = R.id.hint_text
                                startToStart = R.id.hint_text
                                topToBottom = R.id.logo_image
                            }
                        } else {
                            // Each constraint set by one branch is either UNSET or reassigned by
                            // the other, so switching back and forth leaves no stale anchor from
                            // the other arrangement. Here the title spans the parent with 24dp
                            // side margins.
                            binding.titleText.layoutParams = (binding.titleText.layoutParams as LayoutParams).apply {
                                width = LayoutParams.MATCH_CONSTRAINT
                                marginStart = UIUtils.dipToPx(activity, 24f)
                                marginEnd = UIUtils.dipToPx(activity, 24f)
                                bottomToTop = LayoutParams.UNSET
                                bottomToBottom = LayoutParams.PARENT_ID
                                startToEnd = LayoutParams.UNSET
                                startToStart = LayoutParams.PARENT_ID
                                verticalBias = 0.08f
                            }
                            // Only bottomToTop is toggled for hintText; its other params stay as
                            // they were.
                            binding.hintText.layoutParams = (binding.hintText.layoutParams as LayoutParams).apply {
                                bottomToTop = LayoutParams.UNSET
                            }
                            // The logo now hangs 40dp below the title and is held to the parent's
                            // end instead of hint_text.
                            binding.logoImage.layoutParams = (binding.logoImage.layoutParams as LayoutParams).apply {
                                topMargin = UIUtils.dipToPx(activity, 40f)
                                bottomToBottom = LayoutParams.UNSET
                                endToStart = LayoutParams.UNSET
                                endToEnd = LayoutParams.PARENT_ID
                                topToTop = LayoutParams.UNSET
                                topToBottom = R.id.title_text
                            }
                            // The button gets a fixed 324dp width between the parent's start and
                            // end, 40dp below the title.
                            binding.loginButton.layoutParams = (binding.loginButton.layoutParams as LayoutParams).apply {
                                width = UIUtils.dipToPx(activity, 324f)
                                topMargin = UIUtils.dipToPx(activity, 40f)
                                bottomToBottom = LayoutParams.UNSET
                                endToEnd = LayoutParams.PARENT_ID
                                startToStart = LayoutParams.PARENT_ID
                                topToBottom = R.id.title_text
                            }
                        }
                    }
                }
            }
        }
    }
}
