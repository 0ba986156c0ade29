package com.ps.library.skeleton

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat

/**
 * A placeholder shown inside a container while its content loads. show() adds the skeleton view
 * (given, or inflated from the layout) to the container, which must be a ViewGroup, and makes the
 * container visible; hide() removes it again. The colour tints every [SkeletonView] block in it.
 */
class ViewSkeletonScreen private constructor(private val builder: Builder) {

    private var shownView: View? = null

    fun show() {
        if (shownView != null) return
        val container = builder.view as? ViewGroup ?: return
        val skeleton = builder.skeletonView
            ?: LayoutInflater.from(container.context).inflate(builder.rootViewLayoutId, container, false)
        builder.colorRes?.let { res -> tint(skeleton, ContextCompat.getColor(container.context, res)) }
        (skeleton.parent as? ViewGroup)?.removeView(skeleton)
        container.addView(skeleton)
        container.visibility = View.VISIBLE
        shownView = skeleton
    }

    fun hide() {
        val skeleton = shownView ?: return
        (skeleton.parent as? ViewGroup)?.removeView(skeleton)
        shownView = null
    }

    private fun tint(view: View, color: Int) {
        if (view is SkeletonView) view.blockColor = color
        if (view is ViewGroup) for (i in 0 until view.childCount) tint(view.getChildAt(i), color)
    }

    /** Collects the placeholder layout (or view) and its colour; the several setter names are the callers'. */
    class Builder(val view: View) {
        @LayoutRes
        var rootViewLayoutId: Int = 0
        var skeletonView: View? = null
        @ColorRes
        var colorRes: Int? = null

        fun load(@LayoutRes layoutId: Int) = apply { rootViewLayoutId = layoutId }
        fun layoutId(@LayoutRes layoutId: Int) = load(layoutId)
        fun setSkeletonResId(@LayoutRes layoutId: Int) = load(layoutId)

        fun color(@ColorRes color: Int) = apply { colorRes = color }
        fun shimmerColor(@ColorRes color: Int) = color(color)
        fun setHighlightColorResId(@ColorRes color: Int) = color(color)
        fun setSkeletonMaskColorRes(@ColorRes color: Int) = color(color)

        /** Builds the screen and shows it at once. */
        fun show(): ViewSkeletonScreen = ViewSkeletonScreen(this).also { it.show() }
        fun build(): ViewSkeletonScreen = show()
    }
}
