package com.netease.briritec.widget

import android.content.Context
import android.view.View
import android.widget.PopupWindow
import com.netease.briritec.R
import com.netease.briritec.activity.setting.PlaybackSettingClickHandler
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.DeviceUtils
import com.netease.briritec.utils.StringUtils

class CacheSizePopup(
    context: Context,
    anchor: View,
    private val cacheSize: Long,
    internal val listener: PlaybackSettingClickHandler,
) {
    /**
     * Car devices get fixed choices of 500 MiB and 1 GiB. Other devices keep only the 2–50 GiB
     * choices below total storage. Long.MAX_VALUE is always added last.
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
    internal var popupWindow: PopupWindow? = null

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
