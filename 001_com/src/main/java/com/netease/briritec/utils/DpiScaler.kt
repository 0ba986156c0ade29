package com.netease.briritec.utils

import androidx.annotation.Keep

/**
 * DPI缩放控制器。
 */
@Keep
object DpiScaler {

    /**
     * 原始DPI值
     */
    var originDpi: Int? = null

    /** Records the display's own density once, before any car density override replaces it. */
    fun setOriginDpi(dpi: Int) {
        if (originDpi == null) {
            originDpi = dpi
        }
    }

}
