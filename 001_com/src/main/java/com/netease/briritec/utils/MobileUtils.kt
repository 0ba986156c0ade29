package com.netease.briritec.utils

import android.content.Context
import android.telephony.TelephonyManager
import com.ps.framework.utils.getAppContext

/** The mobile carrier that analytics and feedback reports name. */
object MobileUtils {
    private fun telephony(): TelephonyManager? =
        getAppContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

    /** The registered network's MCC+MNC, e.g. "46000"; null without a mobile network. */
    @JvmStatic
    fun getOperator(): String? = telephony()?.networkOperator?.takeIf { it.isNotEmpty() }

    /** The registered network's carrier name; null without a mobile network. */
    @JvmStatic
    fun getOperatorName(): String? = telephony()?.networkOperatorName?.takeIf { it.isNotEmpty() }
}
