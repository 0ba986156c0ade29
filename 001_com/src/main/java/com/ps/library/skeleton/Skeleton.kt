package com.ps.library.skeleton

import android.view.View

/**
 * Entry point of the skeleton (loading placeholder) screens: `Skeleton.bind(container)` returns a
 * builder; its show()/build() puts the placeholder layout into the container.
 */
object Skeleton {
    @JvmStatic
    fun bind(view: View): ViewSkeletonScreen.Builder = ViewSkeletonScreen.Builder(view)
}
