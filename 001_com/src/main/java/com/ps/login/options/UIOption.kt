/*
 * Parcelable UI settings carrying toolbar margins in pixels, each defaulting to 0.
 */
package com.ps.login.options

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UIOption(
    val toolbarOption: ToolbarOption = ToolbarOption(),
) : Parcelable {
    /**
     * LoginUIOptionBuilder.toolbar does not pass marginBottomPx, so it stays 0 there.
     */
    @Parcelize
    data class ToolbarOption(
        val marginStartPx: Int = 0,
        val marginTopPx: Int = 0,
        val marginEndPx: Int = 0,
        val marginBottomPx: Int = 0 //TODO 暂未使用
    ) : Parcelable
}
