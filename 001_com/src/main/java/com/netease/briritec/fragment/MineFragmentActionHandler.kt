/*
 * Callback for the Mine fragment chosen by mode: mode 0 takes an Int top value and lays out the
 * coordinator and header around it, mode 1 takes the clicked View and opens the QR scanner,
 * routing guests through login first. The parameter is cast to the type its mode expects, so a
 * mismatched argument throws ClassCastException.
 */
package com.netease.briritec.fragment

import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.netease.briritec.R
import com.netease.briritec.activity.LoginGuideActivity
import com.netease.briritec.activity.LoginWrapper
import com.netease.briritec.activity.MainTabConfigurator
import com.netease.briritec.activity.QrcodeScanActivity
import com.netease.briritec.base.UserManager
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.utils.CarUtils

class MineFragmentActionHandler (private val fragment: MineFragment, private val mode: Int) : (Any) -> Unit { 
    override fun invoke(parameter: Any) { 
        when (mode) { 
            0 -> { //0
                val top = parameter as Int
                // Top padding is top plus the app_padding_side dimension, e.g. top 24 with a 16 px
                // dimension gives 40 px; the other sides are kept.
                fragment.binding.coordinatorLayout.setPadding(
                    fragment.binding.coordinatorLayout.paddingLeft,
                    top + fragment.resources.getDimensionPixelOffset(R.dimen.app_padding_side),
                    fragment.binding.coordinatorLayout.paddingRight,
                    fragment.binding.coordinatorLayout.paddingBottom
                )
                val mainListVerticalConstraintLayout = fragment.binding.headerContainer.layoutParams as ConstraintLayout.LayoutParams
                mainListVerticalConstraintLayout.topMargin = MainTabConfigurator.addCarOffset(CarUtils, top)
                // Reassigning layoutParams makes the view request a new layout with the changed
                // margin.
                fragment.binding.headerContainer.layoutParams = mainListVerticalConstraintLayout
                val coordinatorParams = fragment.binding.coordinatorLayout.layoutParams as ConstraintLayout.LayoutParams
                coordinatorParams.topMargin = CarUtils.getScreenHeight()
                fragment.binding.coordinatorLayout.layoutParams = coordinatorParams
            }
            else -> { //1
                val view = parameter as View
                val intent = Intent(view.context, QrcodeScanActivity::class.java)
                if (UserManager.isGuest()) {
                    // Guests go through LoginWrapper with source "qr_code"; the cast requires the
                    // fragment to be attached to a FilmlyActivity.
                    LoginWrapper(
                        fragment.activity as FilmlyActivity,
                        "qr_code",
                        LoginGuideActivity.Input(null, "qr_code", true),
                        LoginResultHandler(1)
                    ).start()
                } else view.context.startActivity(intent)
            }
        }
    }
}
