/*
 * Lists three view kinds as string constants, and isValid accepts only an exact, case-sensitive
 * match to one of them.
 */
package com.netease.briritec.model

@Retention(AnnotationRetention.SOURCE)
annotation class ViewType {
    companion object {
        const val TEXTURE_VIEW = "textureView"
        const val SURFACE_VIEW = "surfaceView"
        const val SURFACE_CONTROL = "surfaceControl"
        fun isValid(value: String) = listOf(TEXTURE_VIEW, SURFACE_VIEW, SURFACE_CONTROL)
            .contains(value)
    }
}
