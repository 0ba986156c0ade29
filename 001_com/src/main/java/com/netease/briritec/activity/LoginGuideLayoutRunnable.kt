/*
 * Switches the main container between two constraint setups picked by index. Index 0 drops the top
 * margin, anchors the container below bottomPlaceholder and to the parent bottom, and hides the
 * top image. Any other index anchors it 40 dp below logoImage and unsets the bottom constraint.
 */
package com.netease.briritec.activity

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.updateLayoutParams
import com.netease.briritec.R
import com.ps.framework.utils.UIUtils

class LoginGuideLayoutRunnable(
    private val activity: LoginGuideActivity,
    private val index: Int
) : Runnable {
    override fun run() {
        when (index) {
            0 -> {
                activity.binding.mainContainer.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    topMargin = 0
                    topToBottom = R.id.bottomPlaceholder
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
                // isInvisible keeps the image's space in the layout.
                activity.binding.topImage.isInvisible = true
            }
            else -> {
                activity.binding.mainContainer.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    topMargin = UIUtils.dipToPx(activity, 40.0f)
                    topToBottom = R.id.logoImage
                    bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                }
            }
        }
    }
}
