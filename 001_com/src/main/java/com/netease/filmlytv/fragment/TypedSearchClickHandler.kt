/*
 * Handles the click actions of the typed search filter header. Action 0 resets the filter panel
 * and shows the filter description. The fallback action refreshes the filter. Action 1 either
 * hides the description or slides the filter header into view.
 */
package com.netease.filmlytv.fragment

import com.netease.briritec.fragment.TypedSearchFragment

import android.animation.ObjectAnimator
import android.view.View

/** Click actions of the typed search filter header; [action] selects which one. */
class TypedSearchClickHandler(
    val fragment: TypedSearchFragment,
    val action: Int,
) : Function1<Any?, Unit> {
    override fun invoke(view: Any?) {
        view as View
        // Actions 0 and the fallback return inside the when, so only action 1 reaches this test,
        // which uses isFilterExpanded as its condition.
        if (when (action) {
                0 -> {
                    val companion = TypedSearchFragment.Companion
                    fragment.resetFilterPanel()
                    fragment.binding.filterDesc.setVisibility(View.VISIBLE)
                    fragment.binding.filterDescShadow.setVisibility(View.VISIBLE)
                    return
                }

                1 -> {
                    val companion = TypedSearchFragment.Companion
                    fragment.isFilterExpanded()
                }

                else -> {
                    val companion = TypedSearchFragment.Companion
                    fragment.refreshFilter()
                    return
                }
            }
        ) {
            // When the filter is expanded, the description is hidden and the steps that show the
            // header are skipped.
            val recyclerView = fragment.binding.recyclerView
            recyclerView.p0(0)
            fragment.binding.filterDesc.setVisibility(View.GONE)
            return
        }
        // A click while a filter animation is running is ignored, which leaves that animation
        // alone.
        if (fragment.isFilterAnimating()) {
            return
        }
        val filterAdapter = fragment.headerAdapter
        filterAdapter.setExpanded(false)
        fragment.binding.container.addView(fragment.binding.header)

        fragment.binding.collapse.setVisibility(View.VISIBLE)
        fragment.binding.filterShadow.setVisibility(View.VISIBLE)

        fragment.binding.collapse.setVisibility(View.VISIBLE)
        fragment.binding.filterShadow.setVisibility(View.VISIBLE)
        // The header starts one full height above its rest position and slides to translationY 0
        // in 200 ms; a 120 px header moves from -120 to 0.
        val headerExpandAnimator = ObjectAnimator.ofFloat(
            fragment.binding.header,
            "translationY",
            -fragment.binding.header.height.toFloat(),
            0f,
        )

        headerExpandAnimator.duration = 200L
        headerExpandAnimator.start()

        // onFilterPanelShown runs right after the animation starts, not when it ends.
        fragment.onFilterPanelShown()
    }
}
