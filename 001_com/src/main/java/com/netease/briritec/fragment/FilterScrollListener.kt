/*
 * Keeps the filter bar and its description in step with scrolling of the search results. Large
 * drag scrolls collapse the filter bar, and bringing the header's top back into view expands it
 * again. After every scroll, and whenever scrolling goes idle, the description's visibility and
 * alpha are recomputed from where the header container sits. Any vertical scroll also hides the
 * keyboard of the activity's tv_keyboard field.
 */
package com.netease.briritec.fragment

import android.view.View
import android.view.ViewConfiguration
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.R
import com.netease.briritec.utils.hideSoftInput

class FilterScrollListener(private val fragment: TypedSearchFragment) : RecyclerView.OnScrollListener() {
    /**
     * The fragment must have a context at construction, or the !! throws.
     */
    private val touchSlop = ViewConfiguration.get(fragment.context!!).scaledTouchSlop

    private fun updateFilterDescription() {
        if (fragment.isHeaderAttached()) {
            val headerAdapter = fragment.headerAdapter
            if (headerAdapter.container.top < 0) {
                fragment.binding.filterDesc.run { visibility = View.VISIBLE }
                // Fade the description in as the header scrolls out of view
                val process = (fragment.headerAdapter.container.top * -1 + fragment.binding.filterDesc.height) / fragment.binding.secondLinearLayout.height.toFloat()
                val lowerBounded = if (process < 0) 0.00f else process
                val clamped = if (lowerBounded > 1) 1.00f else lowerBounded
                fragment.binding.filterDesc.alpha = clamped
                fragment.binding.filterDescShadow.visibility = if (clamped < 1) View.GONE else View.VISIBLE
            } else {
                fragment.binding.filterDesc.run { visibility = View.GONE }
            }
            return
        }
        if (fragment.isFilterCollapsed()) {
            fragment.binding.filterDesc.run { visibility = View.GONE }
            return
        }
        fragment.binding.filterDesc.run { visibility = View.VISIBLE }
        fragment.binding.filterDescShadow.run { visibility = View.VISIBLE }
        fragment.binding.filterDesc.run { alpha = 1.00f }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            updateFilterDescription()
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Integer division: with a touch slop of 16, any dy above 4 pixels counts.
        if (kotlin.math.abs(dy) > touchSlop / 4) {
            if (!fragment.isFilterCollapsed() && fragment.binding.refreshRecyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                fragment.collapseFilterBar()
            }
        }
        if (fragment.headerAdapter.container.top >= 0 && fragment.isFilterCollapsed()) {
            fragment.expandFilterBar()
        }
        updateFilterDescription()
        if (dy != 0) {
            (fragment.requireActivity().findViewById(R.id.tv_keyboard) as EditText?)?.run { hideSoftInput(this) }
        }
    }
}
