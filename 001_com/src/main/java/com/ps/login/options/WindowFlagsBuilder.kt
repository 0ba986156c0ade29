/*
 * Collects window flag integers; each addSecureFlag call appends FLAG_SECURE again, even if
 * already present.
 */
package com.ps.login.options

@LoginUIOptionDsl
class WindowFlagsBuilder {
    val windowFlags = mutableListOf<Int>()

    fun addSecureFlag() {
        windowFlags.add(android.view.WindowManager.LayoutParams.FLAG_SECURE) // 防止截屏
    }
}
