/*
 * Collects the accepted renderer strings; isValid returns true only for an exact, case-sensitive
 * match with one of the three constants.
 */
package com.netease.briritec.model

@Retention(AnnotationRetention.SOURCE)
annotation class Renderer {
    companion object {
        const val DIRECT = "direct"
        const val GLES2 = "gles2"
        const val SOFT_GLES2 = "soft_gles2"
        fun isValid(value :String) : Boolean{
            return listOf(DIRECT, SOFT_GLES2, GLES2).contains(value)
        }
    }
}
