/*
 * Decides once, just before the button container first draws, whether the dialog's buttons sit in
 * a row or a stack, and passes that orientation to PSDefaultDialog.arrangeButtons. One button
 * gives a row and three or more give a stack. With exactly two, a label too wide for its share of
 * the row makes both stack.
 */
package com.ps.common.components.dialog

import android.text.Layout
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.core.view.children
import com.ps.common.components.R
import com.ps.common.components.button.PSButton

class DialogPreDrawListener(private val dialog: PSDefaultDialog) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean = with(dialog) {
        binding.buttonContainer.viewTreeObserver.removeOnPreDrawListener(this@DialogPreDrawListener)
        with(binding.buttonContainer) {
            when (childCount) {
                0    -> {}
                1    -> dialog.arrangeButtons(LinearLayout.HORIZONTAL)
                2    -> {
                    var doVerticalArrange = false
                    children.forEach {
                        if (it !is PSButton) return@forEach
                        val btnTextWidth = Layout.getDesiredWidth(it.text, it.paint)
                        // Integer pixels are halved before scaling, e.g. width 1000 and padding_l
                        // 40 give (960 / 2) * 0.8 = 384.
                        val maxButtonTextWidth = (measuredWidth - dialog.context.resources.getDimensionPixelSize(R.dimen.padding_l)) / 2 * 0.8f
                        if (btnTextWidth > maxButtonTextWidth) {
                            doVerticalArrange = true
                            return@forEach
                        }
                    }
                    dialog.arrangeButtons(if (doVerticalArrange) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL)
                }
                else -> dialog.arrangeButtons(LinearLayout.VERTICAL)
            }
        }
        // Returning false cancels this frame so the rearranged buttons are measured again before
        // anything is drawn.
        false
    }

}
