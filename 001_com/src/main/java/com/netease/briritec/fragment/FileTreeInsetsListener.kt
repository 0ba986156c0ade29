package com.netease.briritec.fragment

import android.view.View
import android.widget.FrameLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.netease.briritec.activity.MainTabConfigurator
import com.netease.briritec.utils.CarUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class FileTreeInsetsListener(private val fragment: FileTreeFragment) : OnRefreshListener, OnApplyWindowInsetsListener {

    /** Pulling the library's list fetches its scrape info again; the pull ends when it answers. */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        val node = fragment.currentNode
        if (node != null) fragment.fetchScrapedMsg(node, FileTreeClickHandler(fragment, 3)) else FileTreeClickHandler(fragment, 5).invoke(null)
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Handle display cutout (notch/camera)
        insets.displayCutout?.let { cutout ->
            // The root keeps clear of a side cutout.
            fragment.binding.root.post {
                fragment.binding.root.setPadding(cutout.safeInsetLeft, fragment.binding.root.paddingTop, cutout.safeInsetRight, fragment.binding.root.paddingBottom)
            }
        }

        // Apply window insets to content
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        fragment.binding.contentFrame.apply {
            val top = MainTabConfigurator.addCarOffset(CarUtils, systemInsets.top)
            // Left and right are not taken from the insets (they become root margins below); the
            // current bottom padding is kept.
            setPadding(paddingLeft, top, paddingRight, paddingBottom)
        }
        fragment.binding.root.apply {
            // Side insets become margins on the root instead of padding.
            with((layoutParams as FrameLayout.LayoutParams)) {
                leftMargin = systemInsets.left
                rightMargin = systemInsets.right
            }
            // Reassigning the same params makes the changed margins take effect by requesting a
            // new layout.
            layoutParams = layoutParams
        }
        // Stored on the fragment even in edit mode, so the value is current when it is applied
        // later.
        fragment.bottomPadding = systemInsets.bottom
        // In edit mode the list and toolbar keep their existing bottom padding.
        if (!fragment.hasEditFlag()) {
            fragment.binding.fileList.setPadding(
                fragment.binding.fileList.paddingLeft,
                fragment.binding.fileList.paddingTop,
                fragment.binding.fileList.paddingRight,
                fragment.bottomPadding
            )
            fragment.binding.toolbar.setPadding(
                fragment.binding.toolbar.paddingLeft,
                fragment.binding.toolbar.paddingTop,
                fragment.binding.toolbar.paddingRight,
                fragment.bottomPadding
            )
        }
        // Insets are returned as received, not consumed.
        return insets
    }
}
