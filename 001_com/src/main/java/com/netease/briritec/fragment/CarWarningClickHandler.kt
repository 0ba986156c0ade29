/*
 * Handles clicks on the car launch warning screen. The actionType chooses one of three actions:
 * leaving the activity, dismissing the warning, or toggling the don't-remind checkbox.
 */
package com.netease.briritec.fragment

import android.view.View
import com.netease.briritec.utils.SharedPref
import com.netease.filmlytv.fragment.CarWarningFragment

class CarWarningClickHandler(
    private val fragment: CarWarningFragment,
    private val actionType: Int
) : (View) -> Unit {

    override fun invoke(v: View) {
        when (actionType) {
            0 -> fragment.activity?.finish()
            1 -> {
                // The ignore preference is saved only when the box is ticked. This happens before
                // the fragment removes itself from its parent manager.
                if (fragment.binding.dontRemindCheck.isChecked) {
                    SharedPref.editor()
                        .putBoolean("car_launch_warning_ignored", true)
                        .apply()
                }
                val transaction = fragment.parentFragmentManager.beginTransaction()
                transaction.remove(fragment)
                transaction.commit()
            }
            else -> fragment.binding.dontRemindCheck.toggle()
        }
    }
}
