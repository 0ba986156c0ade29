/*
 * Defines the integer role codes 1 and 2; isValid accepts only these two and rejects every other
 * integer, including 0.
 */
package com.netease.briritec.model

@Retention(AnnotationRetention.SOURCE)
annotation class RoleType {
    companion object {
        const val DIRECTOR = 1
        const val ACTOR = 2

        private val supportedList = arrayOf(DIRECTOR, ACTOR)
        fun isValid(role: Int): Boolean {
            return role in supportedList
        }
    }
}
