package com.ps.common.components.theme

import android.content.res.TypedArray
import androidx.annotation.ColorInt

/**
 * Attribute lookups scan fallbackArrays in order, and the first array that has a value wins.
 * themeArray is never read here; it is held only so recycle() releases it too.
 */
class PSComponentStyle(
    internal val themeArray: TypedArray,
    internal val fallbackArrays: Array<TypedArray>
) {
    /** Retrieve a boolean value for the attribute at [index] or return [defaultValue] if not found. */
    fun getBoolean(index: Int, defaultValue: Boolean): Boolean {
        // An array that lacks the attribute is skipped, not read for its default. Only the last
        // resort returns defaultValue.
        for (array in fallbackArrays) {
            if (array.hasValue(index)) {
                return array.getBoolean(index, defaultValue)
            }
        }
        return defaultValue
    }

    /**
     * Retrieve a color value for the attribute at [index] or return [defaultValue] if not found.
     */
    @ColorInt
    fun getColor(index: Int, defaultValue: Int): Int {
        for (array in fallbackArrays) {
            if (array.hasValue(index)) {
                return array.getColor(index, defaultValue)
            }
        }
        return defaultValue
    }

    /** Retrieve a dimensional value for the attribute at [index] or return [defaultValue] if not found. */
    fun getDimension(defaultValue: Float, index: Int): Float {
        for (array in fallbackArrays) {
            if (array.hasValue(index)) {
                return array.getDimension(index, defaultValue)
            }
        }
        return defaultValue
    }

    /** Retrieve an integer value for the attribute at [index] or return [defaultValue] if not found. */
    fun getInt(index: Int, defaultValue: Int): Int {
        for (array in fallbackArrays) {
            if (array.hasValue(index)) {
                return array.getInt(index, defaultValue)
            }
        }
        return defaultValue
    }

    /** Retrieve a text value for the attribute at [index] or return "" if not found. */
    fun getText(index: Int): CharSequence {
        for (array in fallbackArrays) {
            if (array.hasValue(index)) {
                return array.getText(index)
            }
        }
        return ""
    }

    /** Release this style's resources. */
    fun recycle() {
        themeArray.recycle()
        for (array in fallbackArrays) {
            array.recycle()
        }
    }

}
