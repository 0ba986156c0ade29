/*
 * Lets the user pick a cache size limit from a popup centred in the anchor's window, with the
 * current size checked. The primary constructor takes the current size and a listener. The
 * secondary one reads "playback_cache_max_size" from SharedPref and wraps the listener so that a
 * pick is stored before the listener runs. sizeOptions is computed once, at construction. Each
 * showAtMiddle call builds a fresh window, and each row gets its own CacheSizeClickListener
 * carrying this popup, the binding and that row's size.
 */
package com.netease.briritec.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.netease.briritec.R
import com.netease.briritec.databinding.PopupCacheSizeBinding
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.DeviceUtils
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.StringUtils

class CacheSizePopup(
    context: Context,
    anchor: View,
    private val cacheSize: Long,
    internal val listener: (Long) -> Any?,
) {
    /** PlaybackSettingActivity's form: the stored size (5 GiB when none) is checked; a pick is stored, then [listener] runs. */
    constructor(context: Context, listener: (Long) -> Any?) :
        this(context, View(context), SharedPref.pref.getLong("playback_cache_max_size", 5L * 1024 * 1024 * 1024), { size: Long ->
            SharedPref.editor().putLong("playback_cache_max_size", size).apply()
            listener(size)
        })

    /**
     * Supported car brands get two fixed choices, 500 MiB and 1 GiB. Otherwise the GiB steps are
     * kept only if strictly below DeviceUtils.getTotalStorage(), and Long.MAX_VALUE is always
     * appended. With 16 GiB total, the options are 2, 5 and 10 GiB plus unlimited.
     */
    internal val sizeOptions: List<Long> = run {
        val total = DeviceUtils.getTotalStorage()
        if (AppUtils.isSupportedCarBrand()) {
            listOf(500 * 1024 * 1024L, 1024 * 1024 * 1024L)
        } else {
            listOf(2L, 5L, 10L, 20L, 50L)
                .map { it * 1024 * 1024 * 1024 }
                .filter { it < total }
                .toMutableList()
                .apply { add(Long.MAX_VALUE) }
        }
    }
    /**
     * Replaced on every showAtMiddle call; the earlier window is not dismissed here.
     */
    internal var popupWindow: PopupWindow? = null

    /** Shows one row per size option in a popup centred in the anchor's window; a row click goes to [listener]. */
    fun showAtMiddle(anchor: View) {
        val inflater = LayoutInflater.from(anchor.context)
        val binding = PopupCacheSizeBinding.inflate(inflater)
        binding.contentLayout.removeAllViews()
        sizeOptions.forEach { size ->
            val row = inflater.inflate(R.layout.item_cache_size, binding.contentLayout, false)
            row.findViewById<TextView>(R.id.cacheSizeText).text = formatSize(anchor.context, size)
            // Only an exact match gets the check, so a stored size that is not among the options
            // leaves every row unchecked.
            row.findViewById<View>(R.id.cacheSizeCheckIcon).visibility = if (size == cacheSize) View.VISIBLE else View.GONE
            row.setOnClickListener(CacheSizeClickListener(this, binding, size))
            binding.contentLayout.addView(row)
        }
        // -2 is WRAP_CONTENT for both dimensions, and the final true makes the window focusable.
        popupWindow = PopupWindow(binding.root, -2, -2, true).apply {
            setBackgroundDrawable(ColorDrawable(0))
            isOutsideTouchable = true
            showAtLocation(anchor, Gravity.CENTER, 0, 0)
        }
    }

    companion object {
        /**
         * Long.MAX_VALUE shows "unlimited" instead of a size. An unformattable size becomes an empty
         * string.
         */
        fun formatSize(context: Context, size: Long): String = when (size) {
            Long.MAX_VALUE -> context.getString(R.string.cache_size_unlimited)
            else -> StringUtils.formatFileSize(size) ?: ""
        }
    }
}
