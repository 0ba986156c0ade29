/*
 * An image view that keeps a checked flag and shows it through the state_checked drawable state,
 * accessibility events and saved instance state. Every change goes through setChecked. It ignores
 * the call when the view is not checkable or the value is unchanged. Otherwise it refreshes the
 * drawable state, announces the change and notifies the listener. The click listener set in init
 * toggles the state, so replacing that listener removes tap-to-toggle.
 */
package com.ps.library.checkable

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.Checkable

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.customview.view.AbsSavedState

/**
 * Implements [Checkable] on [ImageView].
 */
class CheckableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : androidx.appcompat.widget.AppCompatImageView(context, attrs), Checkable {

    /**
     * Changed only in setChecked, so a view made non-checkable keeps whatever state it had.
     */
    private var checked = false
    /**
     * When false, setChecked, toggle, clicks and state restore all leave checked untouched.
     */
    private var checkable = true
    /**
     * When false, setPressed calls are dropped, so no pressed drawable state appears.
     */
    private var pressable = true

    /**
     * Called only after a real change, never for ignored or repeated values.
     */
    var onCheckedChangeListener: OnCheckedChangeListener? = null

    override fun setChecked(checked: Boolean) {
        if (!checkable || this.checked == checked) {
            return
        }
        this.checked = checked
        // This leads to onCreateDrawableState, which adds state_checked for selectors to match.
        refreshDrawableState()
        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED)

        onCheckedChangeListener?.onCheckedChanged(this, checked)
    }

    override fun isChecked() = checked
    override fun toggle() = setChecked(!isChecked)

    /**
     * When checked, reserves one extra slot, so extraSpace 0 becomes 1, and mergeDrawableStates
     * writes state_checked into it.
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        if (isChecked) {
            return View.mergeDrawableStates(
                super.onCreateDrawableState(extraSpace + checkedStateSet.size),
                checkedStateSet
            )
        } else {
            return super.onCreateDrawableState(extraSpace)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        // Parent state is restored first. The checked value then passes through setChecked, so it
        // is dropped if the view is not checkable at that time.
        super.onRestoreInstanceState(state.superState)
        setChecked(state.checked)
    }

    override fun onSaveInstanceState(): Parcelable {
        return SavedState(super.onSaveInstanceState()!!).also { it.checked = isChecked }
    }

    override fun setPressed(pressed: Boolean) {
        if (pressable) {
            super.setPressed(pressed)
        }
    }

    /**
     * The accessibility node's checkable flag follows this value, so services are told of the
     * change. Setting the same value does nothing.
     */
    fun setCheckable(checkable: Boolean) {
        if (this.checkable != checkable) {
            this.checkable = checkable
            sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED)
        }
    }

    fun setPressable(pressable: Boolean) {
        this.pressable = pressable
    }

    /**
     * Writes checked as an int after the parent's data, and the Parcel constructor reads it back
     * in that same order, with 1 meaning true.
     */
    class SavedState : AbsSavedState {
        constructor(source: Parcel, loader: ClassLoader?) : super(source, loader) {
            checked = source.readInt() == 1
        }

        constructor(superState: Parcelable) : super(superState)

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(if (checked) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.ClassLoaderCreator<SavedState> {
                override fun createFromParcel(source: Parcel): SavedState {
                    // Without a class loader, null is passed to AbsSavedState.
                    return SavedState(source, null)
                }

                override fun createFromParcel(source: Parcel, loader: ClassLoader): SavedState {
                    return SavedState(source, loader)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }

        var checked = false
    }

    interface OnCheckedChangeListener {
        fun onCheckedChanged(view: CheckableImageView, checked: Boolean)
    }

    companion object {
        /**
         * The single state merged in while checked.
         */
        private val checkedStateSet = intArrayOf(android.R.attr.state_checked)
    }

    init {
        // make screen-reader announce current check state
        ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityEvent(host: View, event: AccessibilityEvent) {
                super.onInitializeAccessibilityEvent(host, event)
                // Reports the current flag so screen readers announce checked or unchecked.
                event.isChecked = checked
            }

            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.unwrap().apply {
                    isCheckable = checkable
                    isChecked = checked
                }
            }
        })
        setOnClickListener {
            // The property assignment calls setChecked, so the checkable guard and the listener
            // both apply.
            this.isChecked = !this.isChecked
        }
    }
}
