/*
 * Bare PopupWindow subclass; callers set its content and showing.
 */
package com.netease.briritec.widget

import android.widget.PopupWindow

class DownloadErrorTipPopupWindow : PopupWindow()
