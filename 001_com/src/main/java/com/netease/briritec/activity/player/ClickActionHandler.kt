/*
 * Wraps a PlayerActionFunction as a (View) -> Unit click callback; every type value runs the same
 * action and ignores the view.
 */
package com.netease.briritec.activity.player

import android.view.View

class ClickActionHandler(
    private val action: PlayerActionFunction,
    private val type: Int
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        when (type) {
            0 -> action()
            else -> action()
        }
    }
}
