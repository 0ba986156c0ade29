/*
 * Builds a pull-to-refresh header for SmartRefreshLayout around one inflated icon view held by a
 * view binding. The refresh layout drives it through its callbacks: onMoving fades the icon in as
 * the header is pulled, onStartAnimator sets it spinning once the refresh begins, and onFinish
 * stops the spin. The header sits fixed behind the content, which slides down to reveal it. The
 * other callbacks do nothing, and horizontal drag and auto-open are both declined.
 */
package com.netease.briritec.widget

import android.annotation.SuppressLint

class FileTreeRefreshHeader @JvmOverloads constructor(
    context: android.content.Context, attrs: android.util.AttributeSet? = null
) : android.widget.FrameLayout(context, attrs), com.scwang.smart.refresh.layout.api.RefreshHeader {

    private val binding: com.netease.briritec.databinding.MergeFileTreeRefreshHeaderBinding

    init {
        // The layout is inflated straight into this view first, and the binding is made
        // afterwards, because bind looks up child views that exist only once inflation has run.
        android.view.View.inflate(context, com.netease.briritec.R.layout.merge_file_tree_refresh_header, this)
        binding = com.netease.briritec.databinding.MergeFileTreeRefreshHeaderBinding.bind(this)
    }

    @SuppressLint("RestrictedApi")
    override fun onFinish(layout: com.scwang.smart.refresh.layout.api.RefreshLayout, success: Boolean): Int {
        // Stops the spin started in onStartAnimator(), leaving the icon at rest.
        binding.refreshIcon.clearAnimation()
        // SmartRefreshLayout reads this return value as the milliseconds to wait before it
        // retracts the header, so 0 closes the header at once.
        return 0
    }

    @SuppressLint("RestrictedApi")
    override fun onInitialized(kernel: com.scwang.smart.refresh.layout.api.RefreshKernel, height: Int, extendHeight: Int) {}

    @SuppressLint("RestrictedApi")
    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        // The drag percent is the offset divided by the header height, so it passes 1 when the
        // user pulls beyond the header. Clamping keeps alpha valid: 0.3 gives alpha 0.3, and 1.4
        // gives 1.
        binding.refreshIcon.alpha = percent.coerceIn(0f, 1f)
    }

    @SuppressLint("RestrictedApi")
    override fun onReleased(layout: com.scwang.smart.refresh.layout.api.RefreshLayout, height: Int, extendHeight: Int) {}

    @SuppressLint("RestrictedApi")
    override fun onStartAnimator(layout: com.scwang.smart.refresh.layout.api.RefreshLayout, height: Int, extendHeight: Int) {
        // 开始旋转动画
        binding.refreshIcon.clearAnimation()
        // One full turn with the pivot at half the icon's own width and height, so the icon spins
        // about its centre.
        val rotateAnimation = android.view.animation.RotateAnimation(
            0f, 360f,
            android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
            android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f
        )
        // Each turn takes 400 ms and repeats until onFinish clears it. The linear interpolator
        // keeps the speed constant, with no easing at the join between turns.
        rotateAnimation.duration = 400
        rotateAnimation.repeatCount = android.view.animation.Animation.INFINITE
        rotateAnimation.interpolator = android.view.animation.LinearInterpolator()
        binding.refreshIcon.startAnimation(rotateAnimation)
    }

    @SuppressLint("RestrictedApi")
    override fun onStateChanged(layout: com.scwang.smart.refresh.layout.api.RefreshLayout, oldState: com.scwang.smart.refresh.layout.constant.RefreshState, newState: com.scwang.smart.refresh.layout.constant.RefreshState) {}

    @SuppressLint("RestrictedApi")
    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {}

    override fun getSpinnerStyle(): com.scwang.smart.refresh.layout.constant.SpinnerStyle {
        // FixedBehind keeps the header still behind the content, and the content moves down to
        // uncover it.
        return com.scwang.smart.refresh.layout.constant.SpinnerStyle.FixedBehind
    }

    override fun getView(): FileTreeRefreshHeader {
        return this
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean = false

    @SuppressLint("RestrictedApi")
    override fun setPrimaryColors(vararg colors: Int) {}

}
