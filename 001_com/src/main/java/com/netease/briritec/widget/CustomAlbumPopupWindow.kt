/*
 * PopupWindow whose content is the inflated WindowCustomAlbumBinding root, with a 3 dp elevation.
 * Callers fill the public binding, then size and show the window themselves.
 */
package com.netease.briritec.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.PopupWindow
import com.netease.briritec.databinding.WindowCustomAlbumBinding
import com.netease.briritec.utils.ContextUtils

class CustomAlbumPopupWindow(context: Context) :
    PopupWindow(context, null, 0) {
    companion object {
        const val ZERO = 0
    }

    val binding = WindowCustomAlbumBinding.inflate(LayoutInflater.from(context))

    init {
        contentView = binding.root

        elevation = ContextUtils.dpToPx(context, 3F).toFloat()
    }
}
