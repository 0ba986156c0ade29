/*
 * Click and count callbacks for the Mine header, chosen by mode: create-album dialog, VIP count
 * text, or account-center login.
 */
package com.netease.briritec.fragment

import android.view.View
import com.netease.briritec.activity.LoginWrapper
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.dialog.CreateAlbumsDialogFragment

class MineHeaderActionHandler (private val fragment: MineFragment, private val mode: Int) : (Any) -> Unit { 
    override fun invoke(parameter: Any) { 
        when (mode) { 
            0 -> { //0
                val view = parameter as View
                CreateAlbumsDialogFragment().show(fragment.parentFragmentManager, null)
            }
            1 -> { //1
                val count = parameter as Int
                // Negative counts are ignored and keep the previous text; 0 is shown as "0".
                if (count >= 0) {
                    fragment.binding.vipText.text = count.toString()
                }
            }
            else -> { //2
                val view = parameter as View
                // Needs the fragment attached to a FilmlyActivity; the clicked view goes to the
                // callback for navigation.
                LoginWrapper(fragment.activity as FilmlyActivity, "account_center", null, MineHeaderLoginCallback(fragment, view)).start()
            }
        }
    }
}
