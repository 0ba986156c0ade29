/*
 * Point cut bound to @VoiceAutoRefresh; invoke receives the annotation as anno, whose delay
 * defaults to 500 and whose isAutoRefresh defaults to true.
 */
package com.telvetia.viewcmd.aspect

import com.flyjingfish.android_aop_annotation.ProceedJoinPoint
import com.flyjingfish.android_aop_annotation.base.BasePointCut

class VoiceAutoRefreshCut : BasePointCut<VoiceAutoRefresh> {

    override fun invoke(joinPoint: ProceedJoinPoint, anno: VoiceAutoRefresh): Any? {
        joinPoint.proceed()
        throw NullPointerException()
    }

}
