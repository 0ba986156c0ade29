/*
 * Holds the keyboard's key strings in a Leanback adapter whose presenter builds one square
 * focusable TextView per key and reports that key's string to the listener on click. setKeys
 * replaces the whole list. The click listener is set on bind and cleared on unbind, so a recycled
 * cell only reports the key it currently shows.
 */
package com.netease.briritec.widget

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.Presenter
import com.netease.briritec.utils.ContextUtils

/**
 * The keys of the on-screen search keyboard, each shown as a focusable 38dp cell that types its
 * text through the listener.
 */
class KeyboardRowPresenter(listener: KeyboardRowListener) : ArrayObjectAdapter(KeyPresenter(listener)) {

    fun interface KeyboardRowListener {
        fun onKey(key: String)
    }

    /**
     * Clears before adding at index 0, so the adapter holds exactly the given keys in their order;
     * an empty list leaves no keys.
     */
    fun setKeys(keys: List<String>) {
        clear()
        addAll(0, keys)
    }

    private class KeyPresenter(private val listener: KeyboardRowListener) : Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
            val size = ContextUtils.dpToPx(parent.context, 38F)
            val key = TextView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(size, size)
                gravity = Gravity.CENTER
                isFocusable = true
                isClickable = true
            }
            return ViewHolder(key)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
            val key = item as String
            (viewHolder.view as TextView).text = key
            viewHolder.view.setOnClickListener { listener.onKey(key) }
        }

        override fun onUnbindViewHolder(viewHolder: ViewHolder) {
            viewHolder.view.setOnClickListener(null)
        }
    }

    /**
     * 26 letters plus 10 digits make 36 keys, which is six full rows of six.
     */
    companion object {
        /** The keys in six columns: the letters, then the digits. */
        val KEYS: List<String> = ('a'..'z').map { it.toString() } + ('0'..'9').map { it.toString() }
    }
}
