/*
 * Defines int codes for gesture kinds as constants on a source-retained annotation, which also
 * tags int parameters that take these codes. Helpers give each code a name and check whether a
 * code is supported.
 */
package com.netease.briritec.model

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Gesture type constants
 */
@Retention(AnnotationRetention.SOURCE)
annotation class GestureType {
    companion object {
        const val PAUSE = 1

        const val PLAY = 2

        const val BRIGHTNESS = 3

        const val VOLUME = 4

        const val DOUBLE_SPEED = 5

        const val FORWARD = 6

        const val BACKWARD = 7

        private val supportedList =
            arrayOf(PAUSE, PLAY, BRIGHTNESS, VOLUME, DOUBLE_SPEED, FORWARD, BACKWARD)

        /**
         * Any code outside 1 to 7 maps to an empty string.
         */
        fun getName(@GestureType gestureType: Int): String {
            return when (gestureType) {
                PAUSE -> "pause"
                PLAY -> "play"
                BRIGHTNESS -> "brightness"
                VOLUME -> "volume"
                DOUBLE_SPEED -> "double_speed"
                FORWARD -> "forward"
                BACKWARD -> "backward"
                else -> ""
            }
        }

        /**
         * Linear scan of supportedList, so 0 or 8, for example, returns false.
         */
        fun isValid(@GestureType gestureType: Int): Boolean {
            return gestureType in supportedList
        }
    }
}
