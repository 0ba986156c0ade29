package com.ps.common.components.textfield

import android.widget.EditText
import android.widget.FrameLayout

/**
 * Search style input component
 */
class PSSearchEditText protected constructor() : FrameLayout(null) {
    /**
     * Each slot holds at most one listener, and setting a new one replaces the previous one.
     */
    private var positiveClickListener: OnPositiveClickListener? = null
    private var negativeClickListener: OnNegativeClickListener? = null

    fun getEditText(): EditText {
        return null!!
    }

    /**
     * Replaces any listener set earlier.
     */
    fun setOnPositiveClickListener(listener: OnPositiveClickListener) {
        positiveClickListener = listener
    }

    fun setOnNegativeClickListener(listener: OnNegativeClickListener) {
        negativeClickListener = listener
    }

    /**
     * Lightweight interface for callbacks when the positive button on the input box is clicked */
    interface OnPositiveClickListener

    /**
     * Lightweight interface for callbacks when the negative button on the input box is clicked */
    interface OnNegativeClickListener

    companion object {}
}
