/*
 * Navigation helpers for login fragments. They push or pop destinations on the fragment's
 * NavController with shared slide animations. When nothing is left to pop, they notify the
 * holder's callback through onExit and finish the host activity.
 */
@file:JvmName("NavigatorKt")

package com.ps.login.ext

import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.ps.login.R
import com.ps.login.callback.LoginUICallbackHolder
import com.ps.login.navigator.WebInfo
import com.ps.login.numberauth.CarrierInfo

internal fun Fragment.finishActivity() {
    requireActivity().finish()
}

fun Fragment.popOrExit() {
    // popBackStack returns false when nothing could be popped, and only then is the flow left
    // entirely.
    if (!findNavController().popBackStack()) {
        LoginUICallbackHolder.callback?.onExit()
        finishActivity()
    }
}

internal fun Fragment.onCarrierBack(carrierInfo: CarrierInfo?) {
    val list = findNavController().currentBackStack.value
    // With no carrier info and a stack of exactly three entries whose second route is
    // MobileNumberAuth, back closes the activity instead of popping.
    if (carrierInfo == null && list.size == 3 && list[1].destination.route == "MobileNumberAuth") {
        LoginUICallbackHolder.callback?.onExit()
        finishActivity()
        return
    }
    popOrExit()
}

fun Fragment.navigateTo(route: String) {
    findNavController().navigate(route) {
        anim {
            enter = R.anim.bga_pp_slide_in_right
            exit = R.anim.bga_pp_slide_out_left
            popEnter = R.anim.bga_pp_slide_in_left
            popExit = R.anim.bga_pp_slide_out_right
        }
    }
}

fun Fragment.navigateToWeb(webInfo: WebInfo) {
    findNavController().navigate(webInfo) {
        anim {
            enter = R.anim.bga_pp_slide_in_right
            exit = R.anim.bga_pp_slide_out_left
            popEnter = R.anim.bga_pp_slide_in_left
            popExit = R.anim.bga_pp_slide_out_right
        }
    }
}

fun Fragment.systemPopBack() {
    // Registered with the fragment as lifecycle owner, so onExit fires on every back press before
    // the pop is tried.
    requireActivity().onBackPressedDispatcher.addCallback(this) {
        LoginUICallbackHolder.callback?.onExit()

        if (!findNavController().popBackStack()) {
            requireActivity().finish()
        }
    }
}
