/*
 * Picks a centered dialog or a bottom sheet for the device type, then sizes and pads the content
 * to match. onCreateDialog builds the dialog. onStart caps the car window's width. onViewCreated
 * either rounds the view and caps its height through CenterHeightPreDrawListener, or adds the
 * bottom system-bar inset as padding. Each of the three steps calls AppUtils.isCarDevice() on its
 * own. Subclasses hook in through the open ratios, getSheetContentView and configureDialog.
 */
package com.netease.briritec.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.shape.Shapeable
import com.netease.briritec.utils.AppUtils
import com.ps.framework.utils.UIUtils

/**
 * 适配抽象层
 *
 * 车机方向：居中显示的 AppCompatDialog，限制 window 宽度与内容高度
 * 手机方向：BottomSheetDialog + BottomSheetBehavior
 */
abstract class BaseAdaptiveDialogFragment : DialogFragment() {

    /** 车机方向的宽度上限（dp） */
    val maxWidthDp: Int = 600

    /** 车机方向弹框 view 高度上限占屏幕高度的比例（0~1） */
    open val centerHeightRatio: Float = 0.6f

    /** 手机方向 BottomSheet 最大高度占屏幕高度的比例，为 null 时不限制 */
    open val bottomSheetHeightRatio: Float?
        get() = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (AppUtils.isCarDevice()) {
            return AppCompatDialog(requireContext(), 2131952368).apply {
                window?.setGravity(Gravity.CENTER)
            }
        }

        // configureDialog runs only on the bottom-sheet path and only after the behavior settings
        // below. A subclass override can therefore replace any of them.
        return BottomSheetDialog(requireContext(), 2131952367).apply {
            behavior.skipCollapsed = false
            // A peek height larger than the sheet lets the collapsed state show the whole sheet.
            // The sheet can still be dragged down to hide.
            behavior.peekHeight = Int.MAX_VALUE
            behavior.isHideable = true
            bottomSheetHeightRatio?.let { ratio ->
                behavior.maxHeight = (resources.displayMetrics.heightPixels * ratio).toInt()
            }
            configureDialog(this)
        }
    }

    override fun onStart() {
        // Once super.onStart has run, the dialog is showing, so the layout set here applies to its
        // window.
        super.onStart()
        if (AppUtils.isCarDevice()) {
            val maxWidth = UIUtils.dipToPx(requireContext(), maxWidthDp.toFloat())
            val screenWidth = resources.displayMetrics.widthPixels
            // The width is the smaller of the screen width and the cap. For example, a 1200-px cap
            // on a 1080-px screen gives 1080. The height follows the content.
            dialog?.window?.setLayout(
                minOf(screenWidth, maxWidth),
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (AppUtils.isCarDevice()) {
            // 给 view 设置圆角，无背景时使用 BottomSheet 样式的背景色
            if (view is Shapeable) {
                // Rounding is applied only to views that implement Shapeable. Other views keep
                // their shape and background untouched.
                val radius = UIUtils.dipToPx(requireContext(),12f).toFloat()
                view.shapeAppearanceModel = ShapeAppearanceModel.Builder().setAllCornerSizes(radius).build()
                if (view.background == null) {
                    // The color is read in two steps. The attribute in the first array names a
                    // style resource, and that style's backgroundTint gives the color. The color
                    // defaults to 0 if the tint is missing.
                    val themedContext = ContextThemeWrapper(requireContext(), 2131952367)
                    val styleArray = themedContext.obtainStyledAttributes(intArrayOf(2130968711))
                    val tintArray = themedContext.obtainStyledAttributes(
                        styleArray.getResourceId(0, 0),
                        intArrayOf(android.R.attr.backgroundTint)
                    )
                    val color = tintArray.getColor(0, 0)
                    tintArray.recycle()
                    styleArray.recycle()
                    view.background = ColorDrawable(color)
                }
            }
            // 监听 view 高度变化，当超过屏幕高度比例上限时固定高度使其居中
            val screenHeight = resources.displayMetrics.heightPixels
            // With the default 0.6 on a 2000-px-tall screen, any view taller than 1200 px is
            // pinned to 1200 px.
            val maxHeight = (screenHeight * centerHeightRatio).toInt()
            view.viewTreeObserver.addOnPreDrawListener(
                CenterHeightPreDrawListener(view, maxHeight)
            )
        } else {
            val content = getSheetContentView(view)
            if (content != null) {
                // The bottom padding is captured once, outside the listener. Each inset dispatch
                // then adds the inset to the same base instead of stacking onto earlier results.
                val originalPaddingBottom = content.paddingBottom
                ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
                    val bottomInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
                    content.setPadding(
                        content.paddingLeft,
                        content.paddingTop,
                        content.paddingRight,
                        originalPaddingBottom + bottomInset
                    )
                    // Returning the insets unconsumed lets child views still receive them.
                    insets
                }
            } else {
                ViewCompat.setOnApplyWindowInsetsListener(view, InsetsAndResultListener(view))
            }
        }
    }

    /**
     * 仅在手机（BottomSheet）模式下生效。返回需要应用 bottom inset padding 的实际内容 View。
     * 若不覆盖返回 null，则使用 root view。
     */
    open fun getSheetContentView(view: View): View? = null

    /**
     * 子类可覆盖此方法来对 BottomSheetDialog 进行额外配置
     */
    open fun configureDialog(dialog: BottomSheetDialog) {
    }
}
