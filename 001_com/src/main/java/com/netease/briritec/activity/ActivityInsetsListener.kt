/*
 * Applies window insets to one screen's views. The integer type, fixed at construction, selects a
 * routine. That routine casts the held activity to its concrete class, reads its view binding, and
 * writes status-bar, navigation-bar, system-bar, IME or display-cutout insets into paddings,
 * margins, heights, minimum heights or visibilities. The only state is the two constructor values:
 * each routine recomputes from the insets it receives and assigns absolute values, so repeated
 * dispatches overwrite rather than accumulate. A type code must be paired with the matching
 * activity class, or the cast throws ClassCastException on the first dispatch.
 */
package com.netease.briritec.activity

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsCompat.Type
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.R
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.log.Ln
import com.netease.filmlytv.activity.EmbyVideoDetailActivity
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.getThemeDimension
import com.ps.framework.utils.UIUtils
import kotlin.math.max

/**
 * activity is the screen whose binding gets edited. type picks its routine: codes 0 to 28 each
 * name one routine, and any other value selects the ResourceLibEditSearchActivity routine.
 */
class ActivityInsetsListener(val activity: FilmlyActivity, val type: Int) :
    OnApplyWindowInsetsListener {
    /**
     * Every branch except 23 edits the views in place and then returns the same insets object it
     * received, so nothing is consumed here.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (type) {

            0 -> {
                insetAboutActivity(view, insets)
                return insets
            }

            1 -> {
                insetAlbumListActivity(view, insets)
                return insets
            }

            2 -> {
                insetAppUpdateActivity(view, insets)
                return insets
            }

            3 -> {
                insetAuthActivity(view, insets)
                return insets
            }

            4 -> {
                insetCategoryActivity(view, insets)
                return insets
            }

            5 -> {
                insetCategoryAllActivity(view, insets)
                return insets
            }

            6 -> {
                insetContactActivity(view, insets)
                return insets
            }

            7 -> {
                insetCreateAlbumActivity(view, insets)
                return insets
            }

            8 -> {
                insetCustomAliasActivity(view, insets)
                return insets
            }

            9 -> {
                insetDetailDownloadActivity(view, insets)
                return insets
            }

            10 -> {
                insetDownloadManageActivity(view, insets)
                return insets
            }

            11 -> {
                insetEditAlbumActivity(view, insets)
                return insets
            }

            12 -> {
                insetEditMatchActivity(view, insets)
                return insets
            }

            13 -> {
                insetEditSearchActivity(view, insets)
                return insets
            }

            14 -> {
                insetEmbyListActivity(view, insets)
                return insets
            }

            15 -> {
                insetEmbyVideoDetailActivity(view, insets)
                return insets
            }

            16 -> {
                insetFeedbackActivity(view, insets)
                return insets
            }

            17 -> {
                insetFileTreeActivity(view, insets)
                return insets
            }

            18 -> {
                insetGlobalSearchActivity(view, insets)
                return insets
            }

            19 -> {
                insetGuangyaLoginActivity(view, insets)
                return insets
            }

            20 -> {
                insetLoginGuideActivity(view, insets)
                return insets
            }

            21 -> {
                insetLoginSelectActivity(view, insets)
                return insets
            }

            22 -> {
                insetM115LoginActivity(view, insets)
                return insets
            }

            23 -> {
                // This cast throws ClassCastException unless the activity is a MainActivity. Its
                // result is not stored, but it lets this.activity be passed as a MainActivity on
                // the next line.
                this.activity as MainActivity
                // This is the only branch whose return value comes from elsewhere: the listener
                // returns whatever MainActivity.applyWindowInsets returns.
                return MainActivity.applyWindowInsets(this.activity, view, insets)
            }

            24 -> {
                insetSourceListActivity(view, insets)
                return insets
            }

            25 -> {
                // applyNewSourceConfigInsets and applyRecentPlayedInsets both return the insets
                // they were given. That value is dropped here, and the same object is returned on
                // the next line.
                applyNewSourceConfigInsets(view, insets)
                return insets
            }

            26 -> {
                insetQrCodeFeedbackActivity(view, insets)
                return insets
            }

            27 -> {
                applyRecentPlayedInsets(view, insets)
                return insets
            }

            28 -> {
                applyEditMatchInsets(view, insets)
                return insets
            }

            else -> {
                // Any code outside 0 to 28, negatives included, lands here, so the activity must
                // then be a ResourceLibEditSearchActivity.
                insetEditSearchLibActivity(view, insets)
                return insets
            }
        }
    }

    /**
     * Moves contentLayout below the status bar, lifts the list's end above the navigation bar,
     * pads the root for a right-side system bar, and gives fragmentContainer a minimum height.
     */
    private fun insetCategoryAllActivity(view: View, insets: WindowInsetsCompat) {
        this.activity as CategoryAllActivity
        activity.also {
            // The theme dimension is truncated to whole pixels; it is later added to the
            // status-bar top to size fragmentContainer.
            val defaultTopMargin = activity.getThemeDimension().toInt()
            val statusTypeTop = insets.getInsets(Type.statusBars()).top
            val binding = it.binding
            val contentLayout = binding.contentLayout
            // This cast requires contentLayout's parent to be a ConstraintLayout; any other parent
            // type throws ClassCastException.
            val layoutParams = contentLayout.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = MainTabConfigurator.addCarOffset(CarUtils, insets.getInsets(Type.statusBars()).top)
            // Reassigning layoutParams, rather than only mutating the object, makes the view
            // request a new layout so the new margin is applied.
            contentLayout.layoutParams = layoutParams
            val recyclerView = binding.recyclerView
            // Bottom padding is the navigation-bar bottom plus UIUtils.dipToPx(activity, 4f). For
            // example, a 48 px bar and a dipToPx result of 10 give 58, while the other three sides
            // keep their current padding.
            recyclerView.setPadding(
                recyclerView.paddingLeft,
                recyclerView.paddingTop,
                recyclerView.paddingRight,
                insets.getInsets(Type.navigationBars()).bottom + UIUtils.dipToPx(activity, 4f)
            )
            val recyclerLayoutParams = recyclerView.layoutParams as CoordinatorLayout.LayoutParams
            // The recycler's top margin comes straight from CarUtils.getScreenHeight(), with no
            // inset added.
            recyclerLayoutParams.topMargin = CarUtils.getScreenHeight()
            recyclerView.layoutParams = recyclerLayoutParams
            val rootLayout = binding.root
            // Only the right padding changes, following the system-bars right inset; it becomes 0
            // whenever no system bar reports a right inset.
            rootLayout.setPadding(
                rootLayout.paddingLeft,
                rootLayout.paddingTop,
                insets.getInsets(Type.systemBars()).right,
                rootLayout.paddingBottom
            )
            // Example: a status top of 63 and a theme dimension of 168.0 give a minimum height of
            // 231, which the container keeps even with no content.
            binding.fragmentContainer.minimumHeight = statusTypeTop + defaultTopMargin
        }

    }

    /**
     * Pads NewSourceActivity's container on the sides and top, and gives its list room above the
     * navigation bar.
     */
    private fun insetSourceListActivity(view: View, insets: WindowInsetsCompat) {
        this.activity as NewSourceActivity
        activity.also {
            val binding = it.binding
            val container = binding.container
            // Left and right padding come from CarUtils.getScreenWidth() and
            // CarUtils.getScreenDpi(). The top is the status-bar top passed through
            // MainTabConfigurator.addCarOffset, and the existing bottom padding is kept.
            container.setPadding(CarUtils.getScreenWidth(), MainTabConfigurator.addCarOffset(CarUtils, insets.getInsets(Type.statusBars()).top), CarUtils.getScreenDpi(), container.paddingBottom)
            val listView = binding.listView
            // updatePadding replaces only the named side, so the other three paddings stay.
            // Example: a dipToPx(32f) of 84 with a 48 px navigation bar gives 132.
            listView.updatePadding(bottom = UIUtils.dipToPx(activity, 32f) + insets.getInsets(Type.navigationBars()).bottom)
        }

    }

    /**
     * Sets contentLayout's top margin, the cover image's top and end margins, the list's bottom
     * padding, and the root's right padding for EmbyAlbumListActivity.
     */
    private fun insetEmbyListActivity(view: View, insets: WindowInsetsCompat) {
        activity as EmbyAlbumListActivity
        activity.also {
            val windowInsetsType = Type.statusBars()
            val binding = it.binding
            val contentLayout = binding.contentLayout
            val layoutParams = contentLayout.layoutParams as ConstraintLayout.LayoutParams
            // The status-bar top is read once per call through the shared windowInsetsType and
            // passed through MainTabConfigurator.addCarOffset.
            layoutParams.topMargin = MainTabConfigurator.addCarOffset(CarUtils, insets.getInsets(windowInsetsType).top)
            contentLayout.layoutParams = layoutParams
            val coverImage = binding.coverImage
            val coverLayoutParams =
                coverImage.layoutParams as ConstraintLayout.LayoutParams
            // The cover image's top margin adds CarUtils.getScreenHeight() to the raw status-bar
            // top, without the addCarOffset step used for contentLayout above.
            coverLayoutParams.topMargin = insets.getInsets(windowInsetsType).top + CarUtils.getScreenHeight()
            // getDimensionPixelSize rounds spacing_md to whole pixels and returns at least 1 for a
            // nonzero dimension.
            val dimension = activity.resources.getDimensionPixelSize(R.dimen.spacing_md)
            // The end margin is spacing_md plus CarUtils.getScreenDpi(); for example, 32 and 0
            // give 32.
            coverLayoutParams.marginEnd = dimension + CarUtils.getScreenDpi()
            coverImage.layoutParams = coverLayoutParams
            val recyclerView = binding.recyclerView
            recyclerView.setPadding(
                recyclerView.paddingLeft,
                recyclerView.paddingTop,
                recyclerView.paddingRight,
                insets.getInsets(Type.navigationBars()).bottom + UIUtils.dipToPx(activity, 4f)
            )
            val rootLayout = binding.root
            rootLayout.setPadding(
                rootLayout.paddingLeft,
                rootLayout.paddingTop,
                insets.getInsets(Type.systemBars()).right,
                rootLayout.paddingBottom
            )
        }

    }
    /**
     * Performs the same steps as insetCategoryAllActivity, on CategoryAlbumListActivity's binding,
     * with the same casts on contentLayout and recyclerView.
     */
    private fun insetCategoryActivity(view: View, insets: WindowInsetsCompat) {
        activity as CategoryAlbumListActivity
        activity.also {
            val basicHeight = activity.getThemeDimension().toInt()
            val typeTop = Type.statusBars()
            val statusTop = insets.getInsets(typeTop).top
            val binding = it.binding
            val contentLayout = binding.contentLayout
            val layoutParams = contentLayout.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = MainTabConfigurator.addCarOffset(CarUtils, insets.getInsets(typeTop).top)
            contentLayout.layoutParams = layoutParams
            val recyclerView = binding.recyclerView
            recyclerView.setPadding(
                recyclerView.paddingLeft,
                recyclerView.paddingTop,
                recyclerView.paddingRight,
                insets.getInsets(Type.navigationBars()).bottom + UIUtils.dipToPx(activity, 4f)
            )
            val recyclerLayoutParams = recyclerView.layoutParams as CoordinatorLayout.LayoutParams
            recyclerLayoutParams.topMargin = CarUtils.getScreenHeight()
            recyclerView.layoutParams = recyclerLayoutParams
            val rootLayout = binding.root
            rootLayout.setPadding(
                rootLayout.paddingLeft,
                rootLayout.paddingTop,
                insets.getInsets(Type.systemBars()).right,
                rootLayout.paddingBottom
            )
            // The minimum height is status top plus the truncated theme dimension, as in the
            // category-all routine.
            binding.fragmentContainer.minimumHeight = statusTop + basicHeight
        }

    }

    /**
     * Only the bottom padding of shapeableLayout changes, set to the system-bars bottom; left, top
     * and right are kept.
     */
    private fun insetAppUpdateActivity(view: View, insets: WindowInsetsCompat) {
        activity as AppUpgradeActivity
        activity.also {
            val binding = it.binding
            val shapeableLayout = binding.shapeableLayout
            shapeableLayout.setPadding(
                shapeableLayout.paddingLeft,
                shapeableLayout.paddingTop,
                shapeableLayout.paddingRight,
                insets.getInsets(Type.systemBars()).bottom
            )
        }

    }

    /**
     * Sets footerLayout's top margin first. It then pads either authLayout or inputLayout at the
     * bottom, depending on whether authLayout is visible.
     */
    private fun insetAuthActivity(view: View, insets: WindowInsetsCompat) {
        activity as AuthActivity
        activity.also {
            val binding = it.binding
            val footerLayout = binding.footerLayout
            val layoutParams =
                footerLayout.layoutParams as ConstraintLayout.LayoutParams
            // The footer margin is the status-bar top passed through
            // MainTabConfigurator.addCarOffset, and it is applied on every dispatch, whichever
            // branch follows.
            layoutParams.topMargin = MainTabConfigurator.addCarOffset(CarUtils, insets.getInsets(Type.statusBars()).top)
            footerLayout.layoutParams = layoutParams
            // While authLayout is visible, only it is padded, by the system-bars bottom. The
            // branch not taken leaves its view's padding as it was last set.
            if (binding.authLayout.visibility == View.VISIBLE) {
                val authLayout = binding.authLayout
                authLayout.setPadding(
                    authLayout.paddingLeft,
                    authLayout.paddingTop,
                    authLayout.paddingRight,
                    insets.getInsets(Type.systemBars()).bottom
                )
            } else {
                // 输入法未弹出时取系统栏底部高度
                var bottomInsets = insets.getInsets(Type.ime()).bottom
                // Example: with the keyboard open and an IME bottom of 800, the value is 800. With
                // it closed, an IME bottom of 0 and a system-bars bottom of 48 give 48.
                if (bottomInsets == 0) {
                    bottomInsets = insets.getInsets(Type.systemBars()).bottom
                }
                // On Android TV builds, inputLayout keeps its padding, so the bottomInsets
                // computed above goes unused there.
                if (!APPBuildConfig.isAndroidTv()) {
                    val inputLayout = binding.inputLayout
                    inputLayout.setPadding(
                        inputLayout.paddingLeft,
                        inputLayout.paddingTop,
                        inputLayout.paddingRight,
                        bottomInsets
                    )
                }
            }
        }

    }

    /**
     * The top margin is the raw status-bar top, without addCarOffset. The cast requires
     * contentLayout's parent to be a LinearLayout.
     */
    private fun insetM115LoginActivity(view: View, insets: WindowInsetsCompat) {
        activity as M115LoginActivity
        activity.also {
            val binding = it.binding
            val rootLayout = binding.contentLayout
            val layoutParams =
                rootLayout.layoutParams as LinearLayout.LayoutParams
            layoutParams.topMargin =
                insets.getInsets(Type.statusBars()).top
            rootLayout.layoutParams = layoutParams
        }

    }

    /**
     * Same as the M115 routine, but it moves footerLayout, whose parent must be a
     * ConstraintLayout.
     */
    private fun insetGuangyaLoginActivity(view: View, insets: WindowInsetsCompat) {
        activity as GuangyaLoginActivity
        activity.also {
            val binding = it.binding
            val footerLayout = binding.footerLayout
            val layoutParams =
                footerLayout.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin =
                insets.getInsets(Type.statusBars()).top
            footerLayout.layoutParams = layoutParams
        }

    }
    /**
     * Sizes contentLayout so that a band of the theme dimension remains below the status bar and
     * CarUtils' value. It also lifts the list above the navigation bar and pads the root's right
     * side.
     */
    private fun insetAlbumListActivity(view: View, insets: WindowInsetsCompat) {
        activity as AlbumListActivity
        activity.also {
            val basicHeight = activity.getThemeDimension().toInt()
            val statusTop = insets.getInsets(Type.statusBars()).top
            // This value is read once and used for both contentLayout's top padding and its
            // height, so the two always agree within one call.
            val height = CarUtils.getScreenHeight()
            val binding = it.binding
            val contentLayout = binding.contentLayout
            contentLayout.setPadding(
                contentLayout.paddingLeft,
                statusTop + height,
                contentLayout.paddingRight,
                contentLayout.paddingBottom
            )
            // No cast is needed here, because only height, a field of ViewGroup.LayoutParams,
            // changes.
            val contentLayoutParams = contentLayout.layoutParams
            // Height is the top padding plus basicHeight, so basicHeight is left below the
            // padding. Example: height 0, statusTop 63 and basicHeight 168 give padding 63 and
            // height 231.
            contentLayoutParams.height = height + statusTop + basicHeight
            contentLayout.layoutParams = contentLayoutParams
            val recyclerView = binding.recyclerView
            recyclerView.setPadding(
                recyclerView.paddingLeft,
                recyclerView.paddingTop,
                recyclerView.paddingRight,
                insets.getInsets(Type.navigationBars()).bottom + UIUtils.dipToPx(
                    activity,
                    4f
                )
            )
            val recyclerLayoutParams = recyclerView.layoutParams
            // This statement only casts: it throws unless the parent is a CoordinatorLayout, and
            // it smart-casts recyclerLayoutParams so topMargin can be set below.
            recyclerLayoutParams as CoordinatorLayout.LayoutParams
            recyclerLayoutParams.topMargin = CarUtils.getScreenHeight()
            recyclerView.layoutParams = recyclerLayoutParams
            val rootLayout = binding.root
            rootLayout.setPadding(
                rootLayout.paddingLeft, rootLayout.paddingTop,
                insets.getInsets(Type.systemBars()).right,
                rootLayout.paddingBottom
            )
            // The minimum height leaves out CarUtils' value, which contentLayout's height does
            // include.
            binding.fragmentContainer.minimumHeight = statusTop + basicHeight
        }

    }

    /**
     * Moves contentContainer below the status bar and raises confirmButton above the navigation
     * bar.
     */
    private fun insetLoginSelectActivity(view: View, insets: WindowInsetsCompat) {
        activity as LoginSelectActivity
        activity.also {
            val binding = it.binding
            val listLayout = binding.contentContainer
            // MarginLayoutParams is enough here, so any parent that supports margins works, not
            // only one layout class.
            val layoutParams = listLayout.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = MainTabConfigurator.addCarOffset(CarUtils, insets.getInsets(Type.statusBars()).top)
            listLayout.layoutParams = layoutParams
            val confirmLayout = binding.confirmButton
            val confirmLayoutParams =
                confirmLayout.layoutParams as ViewGroup.MarginLayoutParams
            // The confirm button's bottom margin is the navigation-bar bottom plus dipToPx(16f);
            // for example, 48 and 42 give 90.
            confirmLayoutParams.bottomMargin =
                insets.getInsets(Type.navigationBars()).bottom + UIUtils.dipToPx(activity, 16f)
            confirmLayout.layoutParams = confirmLayoutParams
        }

    }

    /**
     * Pads the root left, right and bottom from the system bars while keeping its top. It then
     * shifts frame down and pads its sides.
     */
    private fun insetLoginGuideActivity(view: View, insets: WindowInsetsCompat) {
        activity as LoginGuideActivity
        activity.also {
            val binding = it.binding
            val rootLayout = binding.root
            // All three sides come from one systemBars read, so left, right and bottom describe
            // the same inset state.
            val landscapeListInsets = insets.getInsets(Type.systemBars())
            val left = landscapeListInsets.left
            val right = landscapeListInsets.right
            val bottom = landscapeListInsets.bottom
            rootLayout.setPadding(left, rootLayout.paddingTop, right, bottom)
            val frame = binding.frame
            val layoutParams = frame.layoutParams as ConstraintLayout.LayoutParams
            // frame's top margin is the status-bar top passed through
            // MainTabConfigurator.addCarOffset.
            layoutParams.topMargin = MainTabConfigurator.addCarOffset(CarUtils, insets.getInsets(Type.statusBars()).top)
            frame.layoutParams = layoutParams
            // Its padding is set after its margin, and the two do not interact.
            frame.setPadding(
                CarUtils.getScreenWidth(),
                frame.paddingTop,
                CarUtils.getScreenDpi(),
                frame.paddingBottom
            )
        }
    }
    /**
     * Moves contentLayout below the status bar and gives contentScroll bottom padding equal to the
     * navigation-bar bottom.
     */
    private fun insetAboutActivity(view: View, insets: WindowInsetsCompat) {
        activity as AboutUsActivity
        activity.also {
            val binding = it.binding
            val contentLayout = binding.contentLayout
            val layoutParams = contentLayout.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = MainTabConfigurator.addCarOffset(CarUtils, insets.getInsets(Type.statusBars()).top)
            contentLayout.layoutParams = layoutParams
            val contentScroll = binding.contentScroll
            contentScroll.setPadding(
                contentScroll.paddingLeft,
                contentScroll.paddingTop,
                contentScroll.paddingRight,
                insets.getInsets(Type.navigationBars()).bottom
            )
        }

    }
    /**
     * Only the root's top padding changes, to the status-bar top passed through addCarOffset. This
     * routine sets no bottom or side insets.
     */
    private fun insetGlobalSearchActivity(view: View, insets: WindowInsetsCompat) {
        activity as GlobalSearchActivity
        activity.also {
            val rootLayout = it.binding.root
            val statusBar = insets.getInsets(Type.statusBars())
            rootLayout.setPadding(
                rootLayout.paddingLeft,
                MainTabConfigurator.addCarOffset(CarUtils, statusBar.top),
                rootLayout.paddingRight,
                rootLayout.paddingBottom
            )
        }
    }

    /**
     * Sizes and pads binding.m for the status bar, pads binding.o for the navigation bar, and lets
     * the root's bottom padding follow the keyboard, hiding binding.o while it is open.
     */
    private fun insetCreateAlbumActivity(view: View, insets: WindowInsetsCompat) {
        activity as CreateAlbumActivity
        activity.also {
            val binding = it.binding
            val contentLayout = binding.m
            // The top padding is the raw status-bar top. The height set below adds the theme
            // dimension to that same top, so the theme dimension is what remains below the
            // padding.
            contentLayout.setPadding(
                CarUtils.getScreenWidth(),
                insets.getInsets(Type.statusBars()).top,
                CarUtils.getScreenDpi(),
                contentLayout.paddingBottom
            )
            val layoutParams = contentLayout.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.height = activity.getThemeDimension()
                .toInt() + insets.getInsets(Type.statusBars()).top
            // The top margin from CarUtils.getScreenHeight() is separate from the height, so it
            // shifts the view without resizing it.
            layoutParams.topMargin = CarUtils.getScreenHeight()
            contentLayout.layoutParams = layoutParams
            val bottomInsets = insets.getInsets(Type.navigationBars()).bottom
            val footerLayout = binding.o
            // Example: a navigation bottom of 48 and a dipToPx(16f) of 42 give 90; with no
            // navigation bar the padding is just 42.
            footerLayout.setPadding(
                footerLayout.paddingLeft, footerLayout.paddingTop,
                footerLayout.paddingRight,
                if (bottomInsets > 0) bottomInsets + UIUtils.dipToPx(activity, 16f)
                else UIUtils.dipToPx(activity, 16f)
            )
            // The root's bottom padding equals the IME height, so its children are laid out above
            // the keyboard; it drops back to 0 when the keyboard closes.
            val imeBottom = insets.getInsets(Type.ime()).bottom
            val rootLayout = binding.root
            rootLayout.setPadding(
                rootLayout.paddingLeft, rootLayout.paddingTop,
                rootLayout.paddingRight,
                imeBottom
            )
            // binding.o is GONE, taking no space, while the IME bottom is positive, and VISIBLE
            // again once it returns to 0.
            if (imeBottom > 0) {
                footerLayout.visibility = View.GONE
            } else {
                footerLayout.visibility = View.VISIBLE
            }
        }

    }
    /**
     * This works on CreateAlbumActivity's binding, so the activity paired with code 8 must be a
     * CreateAlbumActivity.
     */
    private fun insetCustomAliasActivity(view: View, insets: WindowInsetsCompat) {
        activity as CreateAlbumActivity
        activity.also {
            val statusTopInsets = insets.getInsets(Type.statusBars()).top
            val binding = it.binding
            val contentLayout = binding.m
            contentLayout.setPadding(
                CarUtils.getScreenWidth(),
                MainTabConfigurator.addCarOffset(CarUtils, statusTopInsets),
                CarUtils.getScreenDpi(),
                contentLayout.paddingBottom
            )
            val layoutParams = contentLayout.layoutParams as ConstraintLayout.LayoutParams
            // Height is the theme dimension plus the status top plus CarUtils.getScreenHeight(),
            // while the top padding uses the status top passed through addCarOffset.
            layoutParams.height = activity.getThemeDimension()
                .toInt() + statusTopInsets + CarUtils.getScreenHeight()
            contentLayout.layoutParams = layoutParams
            val coverLayout = binding.o
            // The bottom padding is the bare navigation-bar bottom, without the 16f extra that the
            // create-album routine adds.
            coverLayout.setPadding(
                coverLayout.paddingLeft,
                coverLayout.paddingTop,
                coverLayout.paddingRight,
                insets.getInsets(Type.navigationBars()).bottom
            )
            val imeBottom =
                insets.getInsets(Type.ime()).bottom
            val rootLayout = binding.root
            rootLayout.setPadding(
                rootLayout.paddingLeft, rootLayout.paddingTop,
                rootLayout.paddingRight,
                imeBottom
            )
            // With the IME up, binding.o is GONE and binding.l VISIBLE. With it down, binding.o is
            // VISIBLE and binding.l INVISIBLE, which hides binding.l but keeps its space in the
            // layout.
            if (imeBottom > 0) {
                coverLayout.visibility = View.GONE
                val nameText = binding.l
                nameText.visibility = View.VISIBLE
            } else {
                coverLayout.visibility = View.VISIBLE
                val nameText = binding.l
                nameText.visibility = View.INVISIBLE
            }
        }

    }

    /**
     * Sets contentLayout's top margin to the raw status-bar top, without addCarOffset, and pads
     * downloadRecyclerView's bottom by the navigation-bar bottom.
     */
    private fun insetDownloadManageActivity(view: View, insets: WindowInsetsCompat) {
        activity as DownloadManageActivity
        activity.also {
            val binding = it.binding
            val contentLayout = binding.contentLayout
            val layoutParams = contentLayout.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = insets.getInsets(Type.statusBars()).top
            contentLayout.layoutParams = layoutParams
            val footerLayout = binding.downloadRecyclerView
            footerLayout.setPadding(
                footerLayout.paddingLeft,
                footerLayout.paddingTop,
                footerLayout.paddingRight,
                insets.getInsets(Type.navigationBars()).bottom
            )
        }

    }

    /**
     * Sets footerLayout's top margin to the raw status-bar top and pads infoLayout's bottom by the
     * system-bars bottom.
     */
    private fun insetDetailDownloadActivity(view: View, insets: WindowInsetsCompat) {
        activity as DetailDownloadActivity
        activity.also {
            val binding = it.binding
            val footerLayout = binding.footerLayout
            val layoutParams = footerLayout.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = insets.getInsets(Type.statusBars()).top
            footerLayout.layoutParams = layoutParams
            val landscapeInfoInsets = insets.getInsets(Type.systemBars())
            val bottom = landscapeInfoInsets.bottom
            val infoLayout = binding.infoLayout
            infoLayout.setPadding(
                infoLayout.paddingLeft, infoLayout.paddingTop,
                infoLayout.paddingRight,
                bottom
            )
        }

    }

    /**
     * Uses margins, not padding, on both views: the toolbar's top margin and webContainer's bottom
     * margin follow the bars, so the views themselves move rather than their content.
     */
    private fun insetFeedbackActivity(view: View, insets: WindowInsetsCompat) {
        this.activity as FeedbackActivity
        this.activity.also {
            val binding = it.binding
            val toolbar = binding.toolbar
            val layoutParams = toolbar.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = insets.getInsets(Type.statusBars()).top
            toolbar.layoutParams = layoutParams
            val webContainer = binding.webContainer
            val layoutParams1 = webContainer.layoutParams as ConstraintLayout.LayoutParams
            layoutParams1.bottomMargin =
                insets.getInsets(Type.navigationBars()).bottom
            webContainer.layoutParams = layoutParams1
        }

    }

    /**
     * Only bottomLayout's top margin changes, to the status-bar top passed through addCarOffset.
     */
    private fun insetQrCodeFeedbackActivity(view: View, insets: WindowInsetsCompat) {
        activity as QrCodeFeedbackActivity
        activity.also {
            val binding = it.binding
            val bottomLayout = binding.bottomLayout
            val layoutParams =
                bottomLayout.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = MainTabConfigurator.addCarOffset(CarUtils, insets.getInsets(Type.statusBars()).top)
            bottomLayout.layoutParams = layoutParams
        }

    }

    /**
     * emptyLayout's bottom padding is dipToPx(10f) plus the system-bars bottom; for example, 26
     * and 48 give 74.
     */
    private fun insetFileTreeActivity(view: View, insets: WindowInsetsCompat) {
        activity as FileTreeActivity
        activity.also {
            val binding = it.binding
            val emptyLayout = binding.emptyLayout
            emptyLayout.setPadding(
                emptyLayout.paddingLeft, emptyLayout.paddingTop,
                emptyLayout.paddingRight,
                UIUtils.dipToPx(activity, 10f) + insets.getInsets(Type.systemBars()).bottom
            )
        }

    }

    /**
     * Pads contentLayout for the status bar, pads the list and the confirm bar for the system-bars
     * bottom, and pads the root's right side.
     */
    private fun insetEditSearchActivity(view: View, insets: WindowInsetsCompat) {
        activity as EditSearchActivity
        activity.also {
            val binding = it.binding
            val statusTop = insets.getInsets(Type.statusBars()).top
            val contentLayout = binding.contentLayout
            contentLayout.setPadding(contentLayout.paddingLeft, MainTabConfigurator.addCarOffset(CarUtils, statusTop), contentLayout.paddingRight, contentLayout.paddingBottom)
            // The system-bars bottom is also stored on the activity as collapsedPadding. That
            // store must run before confirmRoot's padding below, which reads
            // activity.collapsedPadding back.
            val collapsedPadding = (insets.getInsets(Type.systemBars()).bottom).also { activity.collapsedPadding = it }
            val recyclerView = binding.recyclerView
            // The bottom padding is detail_recycler_bottom_padding, truncated by
            // getDimensionPixelOffset, plus collapsedPadding; for example, 40 and 48 give 88.
            recyclerView.setPadding(
                recyclerView.paddingLeft,
                recyclerView.paddingTop,
                recyclerView.paddingRight,
                activity.resources.getDimensionPixelOffset(R.dimen.detail_recycler_bottom_padding) + collapsedPadding
            )
            val confirmRoot = binding.confirmLayout.root
            // The confirm bar's bottom is collapsedPadding plus dipToPx(16f), so it sits that far
            // above the window's bottom edge inside its own padding.
            confirmRoot.setPadding(
                confirmRoot.paddingLeft,
                confirmRoot.paddingTop,
                confirmRoot.paddingRight,
                activity.collapsedPadding + UIUtils.dipToPx(activity, 16f)
            )
            val rootLayout = binding.root
            val navigationRight = insets.getInsets(Type.systemBars()).right
            rootLayout.setPadding(rootLayout.paddingLeft, rootLayout.paddingTop, navigationRight, rootLayout.paddingBottom)
        }

    }

    /**
     * The top comes from systemBars rather than statusBars, passed through addCarOffset. The
     * confirm bar's bottom padding is the system-bars bottom plus dipToPx(16f).
     */
    private fun insetEditMatchActivity(view: View, insets: WindowInsetsCompat) {
        activity as EditMatchActivity
        activity.also {
            val binding = it.binding
            val contentLayout = binding.contentLayout
            val topInsets = insets.getInsets(Type.systemBars()).top
            contentLayout.setPadding(contentLayout.paddingLeft, MainTabConfigurator.addCarOffset(CarUtils, topInsets), contentLayout.paddingRight, contentLayout.paddingBottom)
            val rootLayout = binding.confirmLayout.root
            val systemSafePadding = insets.getInsets(Type.systemBars()).bottom
            rootLayout.setPadding(
                rootLayout.paddingLeft,
                rootLayout.paddingTop,
                rootLayout.paddingRight,
                systemSafePadding + UIUtils.dipToPx(activity, 16f)
            )
        }

    }

    /**
     * The root gets a bottom margin, not padding, so the whole root ends above the system bars.
     * The cast needs the root's parent to use MarginLayoutParams.
     */
    private fun insetEditSearchLibActivity(view: View, insets: WindowInsetsCompat) {
        activity as ResourceLibEditSearchActivity
        activity.also {
            val binding = it.binding
            val contentLayout = binding.contentLayout
            contentLayout.setPadding(
                contentLayout.paddingLeft,
                MainTabConfigurator.addCarOffset(CarUtils, insets.getInsets(Type.statusBars()).top),
                contentLayout.paddingRight,
                contentLayout.paddingBottom
            )
            val rootLayout = binding.root
            val layoutParams = rootLayout.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin =
                insets.getInsets(Type.systemBars()).bottom
            rootLayout.layoutParams = layoutParams
        }

    }

    /**
     * Same steps as insetEditSearchLibActivity, except the top comes from systemBars. It returns
     * the received insets, and the dispatcher discards that value.
     */
    private fun applyEditMatchInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        activity as ResourceLibEditMatchActivity
        activity.also {
            val binding = it.binding
            val contentLayout = binding.contentLayout
            contentLayout.setPadding(
                contentLayout.paddingLeft,
                MainTabConfigurator.addCarOffset(CarUtils, insets.getInsets(Type.systemBars()).top),
                contentLayout.paddingRight,
                contentLayout.paddingBottom
            )
            val rootLayout = binding.root
            val layoutParams = rootLayout.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin =
                insets.getInsets(Type.systemBars()).bottom
            rootLayout.layoutParams = layoutParams
        }
        return insets
    }

    /**
     * Widens the favorite and share buttons' side margins past any display cutout they overlap. It
     * then pads scrollView for the system-bars bottom and sizes bottomBar from the system-bars
     * top.
     */
    private fun insetEmbyVideoDetailActivity(view: View, insets: WindowInsetsCompat) {
        activity as EmbyVideoDetailActivity
        activity.also {
            val binding = it.binding
            val displayCutout = insets.displayCutout
            val systemPadding =
                insets.getInsets(Type.systemBars())
            val systemRight = systemPadding.right
            val systemLeft = systemPadding.left
            // hash is used only in the two log messages below.
            val hash = System.currentTimeMillis().hashCode()
            val myRect: Rect = Rect()
            // getGlobalVisibleRect fills the rect with the button's visible area and returns false
            // when no part of it is visible. That flag gates the overlap tests below.
            val myHasRect: Boolean = binding.shareImage.getGlobalVisibleRect(myRect)
            val favRect: Rect = Rect()
            val favHasRect: Boolean = binding.favoriteButton.getGlobalVisibleRect(favRect)
            // 按与按钮重叠的最宽刘海区域加大边距
            if (displayCutout == null || displayCutout.safeInsetLeft == 0) {
                // With no cutout, or none reported on the left, the favorite button's start margin
                // is just the system-bars left inset.
                binding.favoriteButton.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    marginStart = systemLeft
                }
            } else {
                // Folds from -1 to the widest cutout rect that overlaps the favorite button.
                // Rect(rect) copies the rect because intersect overwrites its receiver with the
                // overlap. Example: rects of width 80 and 120, only the 120 one overlapping, give
                // 120.
                val largestCutoutWidth = displayCutout.boundingRects
                    .fold(-1) { t, rect ->
                        if (favHasRect && Rect(rect).intersect(favRect)) max(t, rect.width())
                        else t
                    }
                // A result of -1 means no rect overlapped, or the button had no visible area. The
                // margin then keeps its previous value instead of being reset to systemLeft.
                if (largestCutoutWidth != -1) {
                    Ln.logError("EmbyVideoDetailActivity", "cutout, increase back margin start $hash: $largestCutoutWidth")
                    // Example: an overlap width of 120 and a systemLeft of 0 give marginStart 120.
                    binding.favoriteButton.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        marginStart = largestCutoutWidth + systemLeft
                    }
                }
            }
            // spacing_md, read with getDimensionPixelOffset, is shareImage's base end margin in
            // every branch that sets it.
            val captureShareSize = activity.resources.getDimensionPixelOffset(R.dimen.spacing_md)
            if (displayCutout == null || displayCutout.safeInsetRight == 0) {
                binding.shareImage.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    marginEnd = captureShareSize + systemRight
                }
            } else {
                // Mirrors the left side for shareImage, gated on the right safe inset and on
                // shareImage's visible rect.
                val largestCutoutWidth = displayCutout.boundingRects
                    .fold(-1) { t, rect ->
                        if (myHasRect && Rect(rect).intersect(myRect)) max(t, rect.width())
                        else t
                    }
                if (largestCutoutWidth != -1) {
                    Ln.logError("VideoDetailActivity", "cutout, increase more margin end $hash: $largestCutoutWidth")
                    binding.shareImage.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        // Example: spacing 32, cutout width 120 and systemRight 0 give marginEnd
                        // 152.
                        marginEnd = captureShareSize + largestCutoutWidth + systemRight
                    }
                }
            }
            val systemBars = insets.getInsets(Type.systemBars())
            val systemTop = systemBars.top
            val systemBottom = systemBars.bottom
            val scrollView = binding.scrollView
            scrollView.setPadding(
                scrollView.paddingLeft,
                scrollView.paddingTop,
                scrollView.paddingRight,
                systemBottom
            )
            val bottomBar = binding.bottomBar
            // bottomBar's left and right padding come from CarUtils.getScreenWidth() and
            // getScreenDpi(); its top padding is CarUtils.getScreenHeight() plus the system-bars
            // top.
            bottomBar.setPadding(CarUtils.getScreenWidth(), CarUtils.getScreenHeight() + systemTop, CarUtils.getScreenDpi(), bottomBar.paddingBottom)
            val layoutParams = bottomBar.layoutParams as ConstraintLayout.LayoutParams
            // Height is the top padding plus dipToPx(44f), leaving that amount for content.
            // Example: 0, 63 and 115 give padding 63 and height 178.
            layoutParams.height = CarUtils.getScreenHeight() + UIUtils.dipToPx(activity, 44f) + systemTop
            bottomBar.layoutParams = layoutParams
        }

    }
    /**
     * Only contentLayout's top margin changes, to the status-bar top passed through addCarOffset;
     * the parent must be a ConstraintLayout.
     */
    private fun insetContactActivity(view: View, insets: WindowInsetsCompat) {
        activity as ContactActivity
        activity.also {
            val binding = it.binding
            val contentLayout = binding.contentLayout
            val layoutParams = contentLayout.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = MainTabConfigurator.addCarOffset(CarUtils, insets.getInsets(Type.statusBars()).top)
            contentLayout.layoutParams = layoutParams
        }

    }
    /**
     * Reads systemBars once: its top feeds the container's padding and height, and its bottom
     * feeds the recycler's padding.
     */
    private fun insetEditAlbumActivity(view: View, insets: WindowInsetsCompat) {
        activity as EditAlbumActivity
        activity.also {
            val systemInsets = insets.getInsets(Type.systemBars())
            val statusTopInsets = systemInsets.top
            val insetsBottom = systemInsets.bottom
            val binding = it.binding
            val container = binding.container
            container.setPadding(
                CarUtils.getScreenWidth(),
                MainTabConfigurator.addCarOffset(CarUtils, statusTopInsets),
                CarUtils.getScreenDpi(),
                container.paddingBottom
            )
            val layoutParams = container.layoutParams as ConstraintLayout.LayoutParams
            // Height is CarUtils.getScreenHeight() plus dipToPx(44f) plus the raw system top,
            // while the top padding above passes that top through addCarOffset.
            layoutParams.height = CarUtils.getScreenHeight() + (UIUtils.dipToPx(activity, 44f) + statusTopInsets)
            container.layoutParams = layoutParams
            val recyclerView = binding.recyclerView
            recyclerView.setPadding(
                recyclerView.paddingLeft,
                recyclerView.paddingTop,
                recyclerView.paddingRight,
                insetsBottom
            )
        }

    }

    /**
     * Moves containerFrame below the status bar, pads the list, content and root for the
     * navigation and system bars, and raises toolbarLayout's bottom margin.
     */
    private fun applyRecentPlayedInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        activity as RecentPlayedActivity
        activity.also {
            val binding = it.binding
            val containerFrame = binding.containerFrame
            val layoutParams = containerFrame.layoutParams as ConstraintLayout.LayoutParams
            val paddingTop = insets.getInsets(Type.statusBars()).top
            layoutParams.topMargin = MainTabConfigurator.addCarOffset(CarUtils, paddingTop)
            containerFrame.layoutParams = layoutParams
            val listView = binding.listView
            listView.setPadding(
                listView.paddingLeft,
                listView.paddingTop,
                listView.paddingRight,
                insets.getInsets(Type.navigationBars()).bottom
            )
            // listView and contentLayout both get the navigation-bar bottom as their bottom
            // padding.
            val contentLayout = binding.contentLayout
            contentLayout.setPadding(
                contentLayout.paddingLeft,
                contentLayout.paddingTop,
                contentLayout.paddingRight,
                insets.getInsets(Type.navigationBars()).bottom
            )
            val rootLayout = binding.root
            rootLayout.setPadding(
                rootLayout.paddingLeft, rootLayout.paddingTop,
                insets.getInsets(Type.systemBars()).right,
                rootLayout.paddingBottom
            )
            val toolbarLayout = binding.toolbarLayout
            val layoutParams1 = toolbarLayout.layoutParams as ConstraintLayout.LayoutParams
            // The toolbar's bottom margin is window_corner_radius plus the navigation-bar bottom;
            // for example, 24 and 48 give 72.
            layoutParams1.bottomMargin = activity.resources.getDimensionPixelSize(R.dimen.window_corner_radius) + insets.getInsets(Type.navigationBars()).bottom
            toolbarLayout.layoutParams = layoutParams1
        }
        return insets
    }

    /**
     * Pads and moves btnBack, pads btnConfirm above the navigation bar, and lets the root's bottom
     * padding follow the keyboard, swapping btnConfirm for tvSave while the keyboard is open.
     */
    private fun applyNewSourceConfigInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        activity as NewSourceConfigActivity
        activity.also {
            val binding = it.binding
            val switchLayout = binding.btnBack
            // Left and right padding come from CarUtils.getScreenWidth() and getScreenDpi(); top
            // and bottom are kept.
            switchLayout.setPadding(
                CarUtils.getScreenWidth(),
                switchLayout.paddingTop,
                CarUtils.getScreenDpi(),
                switchLayout.paddingBottom
            )
            val layoutParams = switchLayout.layoutParams as ConstraintLayout.LayoutParams
            // btnBack's top margin is CarUtils.getScreenHeight() plus the raw status-bar top,
            // without addCarOffset.
            layoutParams.topMargin = CarUtils.getScreenHeight() + insets.getInsets(Type.statusBars()).top
            switchLayout.layoutParams = layoutParams
            val bottomInsets: Int = insets.getInsets(Type.navigationBars()).bottom
            val cardLayout = binding.btnConfirm
            // Example: a navigation bottom of 48 and a dipToPx(16f) of 42 give 90; with no
            // navigation bar the padding is 42.
            cardLayout.setPadding(
                cardLayout.paddingLeft,
                cardLayout.paddingTop,
                cardLayout.paddingRight,
                if (bottomInsets > 0) UIUtils.dipToPx(activity, 16f) + bottomInsets else UIUtils.dipToPx(
                    activity,
                    16f
                )
            )
            val imeBottom = insets.getInsets(Type.ime()).bottom
            val rootLayout = binding.root
            // The root's bottom padding equals the IME height, so its children are laid out above
            // the keyboard and return to full height when it closes.
            rootLayout.setPadding(
                rootLayout.paddingLeft, rootLayout.paddingTop,
                rootLayout.paddingRight,
                imeBottom
            )
            // With the IME up, btnConfirm is GONE and tvSave VISIBLE. With it down, btnConfirm is
            // VISIBLE and tvSave INVISIBLE, which keeps tvSave's space in the layout.
            if (imeBottom > 0) {
                cardLayout.visibility = View.GONE
                val toggleText = binding.tvSave
                toggleText.visibility = View.VISIBLE
            } else {
                cardLayout.visibility = View.VISIBLE
                val toggleText = binding.tvSave
                toggleText.visibility = View.INVISIBLE
            }
        }
        return insets
    }
}
