/*
 * Routes a click by type and ignores the argument: 0 goes back, 1 reuses the save button's click,
 * and any other type saves the initial source with overwrite turned off.
 */
package com.netease.briritec.activity

class SmbConfigCallback(private val activity: SmbConfigActivity, private val type: Int) :
    Function1<Any, Unit> {
    override fun invoke(v: Any) {
        when (type) {
            0 -> activity.onBackPressedDispatcher.onBackPressed()
            1 -> activity.binding.saveButton.performClick()
            else -> activity.saveConfig(activity.initialSource, overwrite = false)
        }
    }
}
