/*
 * PopupWindow whose content is the inflated LayoutEditAlbumTipBinding root. Callers set its size,
 * background and position.
 */
package com.netease.briritec.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.PopupWindow
import com.netease.briritec.databinding.LayoutEditAlbumTipBinding

class EditAlbumTipPopupWindow(context: Context) : PopupWindow(context, null, 0) {
    val binding = LayoutEditAlbumTipBinding.inflate(LayoutInflater.from(context))

    init {
        contentView = binding.root
    }
}
