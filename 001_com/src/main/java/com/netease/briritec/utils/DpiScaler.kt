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

}
